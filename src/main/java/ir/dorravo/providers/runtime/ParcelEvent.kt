package ir.dorravo.providers.runtime

import ir.dorravo.messaging.EventType
import ir.dorravo.storage.Time

/**
 * Base of the events as a parcel carries them to the server.
 */
abstract class ParcelEvent {
    abstract val type: EventType

    abstract val id: String

    abstract val time: Time

    open val eventType: EventType get() = type

    open val eventId: String get() = id

    open val timestamp: Time get() = time

    /**
     * Only the id is compared, against that of another parcel event.
     */
    override fun equals(other: Any?) = other is ParcelEvent && eventId == other.eventId

    /**
     * Hashes only the id, matching equals, so sets and maps deduplicate events by id.
     */
    override fun hashCode() = eventId.hashCode()
}
