/*
 * Checks a custom event's attributes through EventSender.validateAttributes. If they pass, it
 * builds a CustomEvent with a fresh 12-character id, the current session id and number, and the
 * current time, and stores it through the courier's postOffice. If they fail, it logs a warning
 * and stores nothing.
 */
package ir.dorravo.providers.runtime

import android.util.Log
import ir.dorravo.messaging.CustomEvent
import ir.dorravo.messaging.EventType
import ir.dorravo.messaging.SendPriority
import ir.dorravo.storage.RandomStringGenerator
import ir.dorravo.utils.log.Mlog

internal class CustomEventAction(
    private val eventCourier: EventSender,
    private val attributes: Map<String, String>?,
    private val slug: String,
) : () -> Unit {

    override fun invoke() = track()

    fun track() {
        // A null attribute map is handled as an empty map, both in validation and in the stored
        // event.
        if (EventSender.validateAttributes(eventCourier, attributes ?: emptyMap())) {
            Mlog.info("Event", "New custom event received", "Slug" to slug, "Attributes" to attributes)
            eventCourier.postOffice.storeEvent(
                CustomEvent(
                    type = EventType.CUSTOM,
                    id = RandomStringGenerator.randomString(12),
                    name = slug,
                    attributes = attributes ?: emptyMap(),
                    sessionId = eventCourier.sessionIdProvider.sessionId,
                    sessionNum = eventCourier.sessionIdProvider.sessionNumber,
                    time = eventCourier.timeProvider.now(),
                    sendPriority = SendPriority.WHENEVER,
                    metrics = emptyMap()
                )
            )
        } else {
            Mlog.warn(
                "Event",
                "Event attributes exceed the limits. The event will be ignored",
                "EventName" to slug
            )
            // The rejection is also written to Android's Log, so it shows in logcat apart from the
            // internal logger.
            Log.w("Metrix", "Event attributes exceed the Metrix limits. The event will be ignored. Event slug: $slug")
        }
    }
}
