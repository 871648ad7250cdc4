package ir.dorravo.providers.session

import io.reactivex.rxjava3.core.Completable
import java.util.concurrent.Callable

internal class SessionStartTask(
    private val sessionFlow: SessionProvider,
    private val sessionName: String,
) : Callable<Any> {
    override fun call(): Any {
        return when {
            // An empty flow starts a new session. The start event gets the stored flag, which is
            // then cleared, so only the first session reports true.
            sessionFlow.sessionFlow.isEmpty() -> {
                sessionFlow.addActivity(sessionName)
                sessionFlow.eventCourier.sendSessionStartEvent(sessionFlow.firstSession)
                sessionFlow.firstSession = false
                Unit
            }
            sessionFlow.sessionFlow.last().name != sessionName -> {
                sessionFlow.addActivity(sessionName)
                Unit
            }
            // For the same activity again, restart its timer instead of adding a duplicate entry.
            sessionFlow.sessionFlow.last().name == sessionName -> {
                sessionFlow.sessionFlow.last().apply {
                    startTime = sessionFlow.timeProvider.now()
                    sessionFlow.sessionFlow.markDirty()
                }
                Unit
            }
            else -> {
                Completable.complete()
            }
        }
    }
}
