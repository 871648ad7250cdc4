/*
 * Logs a failed activity-duration update as an error, with the session id and number taken from
 * the owning SessionProvider.
 */
package ir.dorravo.providers.session

import io.reactivex.rxjava3.functions.Consumer
import ir.dorravo.session.SessionException
import ir.dorravo.utils.log.Mlog

internal class ActivityDurationErrorConsumer(val owner: ActivityUpdateFunction) : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        // A SessionException adds its additionalInformation pairs to the log entry, while other
        // errors add nothing.
        Mlog.error(
            "Session", "Error trying to update activity duration in sessionFlow: ${throwable.message}",
            "Session Id" to owner.owner.sessionIdProvider.sessionId,
            "Session Number" to owner.owner.sessionIdProvider.sessionNumber,
            *((throwable as? SessionException)?.additionalInformation ?: emptyArray())
        )
    }
}
