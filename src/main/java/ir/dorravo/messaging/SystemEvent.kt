/*
 * Models a system message event that Moshi reads from JSON, carrying a message name, a
 * string-to-string data map and a send priority; BaseEvent reads the event's fields through the
 * overrides below.
 */
package ir.dorravo.messaging

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import ir.dorravo.providers.runtime.BaseEvent
import ir.dorravo.storage.Time

/**
 * Without a "type" key the event is METRIX_MESSAGE. id serves as key.
 */
@JsonClass(generateAdapter = true)
data class SystemEvent(
    @Json(name = "type") override val type: EventType = EventType.METRIX_MESSAGE,
    @Json(name = "id") override val id: String,
    @Json(name = "timestamp") override val time: Time,
    @Json(name = "sendPriority") override val sendPriority: SendPriority,
    @Json(name = "name") val messageName: MetrixMessage,
    @Json(name = "data") val data: Map<String, String>,
) : BaseEvent() {
    override val key: String
        get() = id
    /**
     * sendPriority has no default, so JSON without "sendPriority" fails to parse.
     */
    override val priority: SendPriority
        get() = sendPriority
    /**
     * Mirrors time, which is read from the JSON key "timestamp".
     */
    override val timestamp: Time
        get() = time
}
