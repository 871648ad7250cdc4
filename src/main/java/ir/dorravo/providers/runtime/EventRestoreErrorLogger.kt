/*
 * Error callback that logs a failed event restore under the Event tag, with the cause wrapped in
 * an EventRestoreException.
 */
package ir.dorravo.providers.runtime

import ir.dorravo.messaging.EventRestoreException
import ir.dorravo.utils.log.Mlog

internal object EventRestoreErrorLogger : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        Mlog.error("Event", EventRestoreException("Restoring events failed", it))
    }
}
