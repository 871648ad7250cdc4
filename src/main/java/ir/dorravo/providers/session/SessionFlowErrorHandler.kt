/*
 * Logs a failure to update the session flow on activity resume. The log includes the session id
 * and number read through owner.owner.sessionIdProvider, plus any key-value pairs carried by a
 * SessionException.
 */
package ir.dorravo.providers.session

import io.reactivex.rxjava3.functions.Consumer
import ir.dorravo.session.SessionException
import ir.dorravo.utils.log.Mlog

internal class SessionFlowErrorHandler(
    private val owner: ActivityStartFunction,
) : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        // Other throwable types add no extra pairs. For example, the "SessionFlow is empty" error
        // adds one "Activity Name" pair after the two session pairs.
        val extraParams = ((t as? SessionException)?.additionalInformation ?: emptyArray()).toList()
        val logParams = listOf(
            "Session Id" to owner.owner.sessionIdProvider.sessionId,
            "Session Number" to owner.owner.sessionIdProvider.sessionNumber
        ) + extraParams
        Mlog.error("Session", "Error trying to update session flow on activity resume", t, *logParams.toTypedArray())
    }
}
