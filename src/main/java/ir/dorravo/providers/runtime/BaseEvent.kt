package ir.dorravo.providers.runtime

import ir.dorravo.messaging.EventType
import ir.dorravo.messaging.SendPriority
import ir.dorravo.storage.Time

/**
 * Base of all tracked events. Two events are equal when their keys are equal.
 */
abstract class BaseEvent {

    abstract val id: String
    abstract val type: EventType
    abstract val time: Time
    abstract val sendPriority: SendPriority

    open val key: String get() = id
    open val timestamp: Time get() = time
    open val priority: SendPriority get() = sendPriority

    /**
     * Equality and hashing use only key, so events sharing a key collapse into one in sets and
     * maps.
     */
    override fun equals(other: Any?) = other is BaseEvent && other.key == key

    override fun hashCode() = key.hashCode()
}
