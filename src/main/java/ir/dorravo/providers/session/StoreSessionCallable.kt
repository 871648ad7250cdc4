/*
 * Hands the current sessionFlow and last activity pause time to eventCourier to record a session
 * stop.
 */
package ir.dorravo.providers.session

import java.util.concurrent.Callable

internal class StoreSessionCallable(val owner: SessionProvider) : Callable<Unit> {
    override fun call() {
        owner.eventCourier.trackSessionStop(owner.sessionFlow, owner.activityPauseTime)
    }
}
