package ir.dorravo.providers.runtime

import ir.dorravo.messaging.EventType
import ir.dorravo.storage.Time

abstract class BaseEvent {
    internal abstract val type: EventType

    internal abstract val storedData: Time

    internal abstract val key: String

    /**
     * Only the key is compared, against that of a stored event.
     */
    override fun equals(other: Any?) = other is StoredEvent && key == other.key

    /**
     * Hashes only the key, matching equals, so sets and maps deduplicate events by key.
     */
    override fun hashCode() = key.hashCode()
}
