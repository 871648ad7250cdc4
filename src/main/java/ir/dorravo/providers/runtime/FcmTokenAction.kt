/*
 * When invoked, it records a push token as a SystemEvent with the FCM_TOKEN message name and
 * stores it through the courier's postOffice.
 */
package ir.dorravo.providers.runtime

import ir.dorravo.messaging.MetrixMessage
import ir.dorravo.messaging.SendPriority
import ir.dorravo.messaging.SystemEvent
import ir.dorravo.storage.RandomStringGenerator

internal class FcmTokenAction(
    private val eventCourier: EventSender,
    private val token: String?,
) : () -> Unit {

    override fun invoke() = track()

    fun track() {
        // A null or empty token stores nothing. Otherwise the token becomes the only "token" entry
        // of the event data.
        token?.takeIf { it.isNotEmpty() }?.let {
            eventCourier.postOffice.storeEvent(
                SystemEvent(
                    id = RandomStringGenerator.randomString(12),
                    messageName = MetrixMessage.FCM_TOKEN,
                    time = eventCourier.timeProvider.now(),
                    sendPriority = SendPriority.WHENEVER,
                    data = mapOf("token" to it)
                )
            )
        }
    }
}
