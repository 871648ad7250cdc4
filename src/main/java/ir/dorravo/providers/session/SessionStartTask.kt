/*
 * Decides how one resumed activity changes the session flow. An empty flow starts a session by
 * adding the entry and sending a start event. A resume with a different name appends a new entry.
 * A resume with the same name restarts timing on the existing entry. Each of these branches
 * returns Unit.
 */
package ir.dorravo.providers.session

import io.reactivex.rxjava3.core.Completable
import java.util.concurrent.Callable

internal class SessionStartTask(
    private val sessionProvider: SessionProvider,
    private val activityName: String,
) : Callable<Any> {
    override fun call(): Any {
        return when {
            sessionProvider.sessionFlow.isEmpty() -> {
                sessionProvider.addActivity(activityName)
                // firstSession is read before it is cleared, so only the first session start event
                // sent with this storage carries true.
                sessionProvider.eventCourier.sendSessionStartEvent(sessionProvider.firstSession)
                sessionProvider.firstSession = false
                Unit
            }
            sessionProvider.sessionFlow.last().name != activityName -> {
                sessionProvider.addActivity(activityName)
                Unit
            }
            sessionProvider.sessionFlow.last().name == activityName -> {
                sessionProvider.sessionFlow.last().apply {
                    // Resetting startTime makes the next updateLastActivity count only from this
                    // resume. For example, a pause and then a resume of the same activity does not
                    // add the time spent away.
                    startTime = sessionProvider.timeProvider.now()
                    sessionProvider.sessionFlow.markDirty()
                }
                Unit
            }
            else -> {
                Completable.complete()
            }
        }
    }
}
