/*
 * Traces a successful activity-duration update, reporting the session id and number plus the name
 * and duration of the last sessionFlow entry.
 */
package ir.dorravo.providers.session

import io.reactivex.rxjava3.functions.Action
import ir.dorravo.utils.log.Mlog

internal class ActivityDurationLogAction(val owner: ActivityUpdateFunction) : Action {
    override fun run() {
        // Reads the newest sessionFlow entry at completion time.
        Mlog.trace(
            "Session", "Activity duration was updated in the sessionFlow",
            "Session Id" to owner.owner.sessionIdProvider.sessionId,
            "Session Number" to owner.owner.sessionIdProvider.sessionNumber,
            "Activity" to owner.owner.sessionFlow.last().name,
            "Duration" to owner.owner.sessionFlow.last().duration
        )
    }
}
