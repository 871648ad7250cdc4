/*
 * Marks the session as started in SessionState and pushes true to the owner's sessionStartedRelay.
 */
package ir.dorravo.providers.session

import io.reactivex.rxjava3.functions.Action

internal class FlowEnabledAction(val parent: ActivityStartFunction) : Action {
    override fun run() {
        SessionState.sessionStarted = true
        parent.owner.sessionStartedRelay.accept(true)
    }
}
