/*
 * Logs a successful session flow update on activity resume, including the id, number and last
 * entry of owner.owner.sessionFlow. last() throws on an empty list, so this only works after the
 * update has left at least one entry.
 */
package ir.dorravo.providers.session

import io.reactivex.rxjava3.functions.Action
import ir.dorravo.utils.log.Mlog

internal class SessionUpdateLogger(
    private val owner: ActivityStartFunction,
) : Action {
    override fun run() {
        Mlog.info(
            "Session",
            "SessionFlow was updated due to activity resume",
            "Session Id" to owner.owner.sessionIdProvider.sessionId,
            "Session Number" to owner.owner.sessionIdProvider.sessionNumber,
            "Last Activity" to owner.owner.sessionFlow.last()
        )
    }
}
