/*
 * Starts a fresh session. It clears the flow, assigns a new 16-character random id, increments the
 * session number, empties TimerService's activity stack and stores the adjusted last pause time as
 * the session end time.
 */
package ir.dorravo.providers.session

import io.reactivex.rxjava3.functions.Action
import ir.dorravo.storage.RandomStringGenerator

internal class SessionResetAction(
    private val sessionProvider: SessionProvider,
) : Action {
    override fun run() {
        with(sessionProvider) {
            // Reset session flow
            sessionFlow.clear()

            // Reset session parameters
            sessionIdProvider.sessionId = RandomStringGenerator.randomString(16)
            sessionIdProvider.sessionNumber += 1

            // With the stack empty, the next resumed activity passes TimerService's filter and
            // becomes the first entry again.
            appLifecycleListener.activityStack.clear()

            // Save last session end time
            lastSessionHolder.lastSessionEndTime =
                timeProvider.adjust(activityPauseTime)
        }
    }
}
