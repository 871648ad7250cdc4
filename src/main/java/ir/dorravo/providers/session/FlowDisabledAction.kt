package ir.dorravo.providers.session

import io.reactivex.rxjava3.functions.Action
import ir.dorravo.providers.core.currentTime

internal class FlowDisabledAction(val owner: ActivityUpdateFunction) : Action {
    override fun run() {
        // Runs after success or failure: records the pause time and signals that the session is not
        // started.
        SessionState.sessionStarted = false
        owner.owner.activityPauseTime = currentTime()
        owner.owner.sessionStartedRelay.accept(false)
    }
}
