package ir.dorravo.messaging

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import ir.dorravo.providers.runtime.BaseEvent
import ir.dorravo.storage.Time

/**
 * Without a "type" key the event is METRIX_MESSAGE. id serves as key, and values in data may be
 * null.
 */
@JsonClass(generateAdapter = true)
data class SystemEvent(
    @Json(name = "type") override val type: EventType = EventType.METRIX_MESSAGE,
    @Json(name = "id") val id: String,
    @Json(name = "timestamp") val time: Time,
    @Json(name = "sendPriority") val sendPriority: SendPriority,
    @Json(name = "name") val messageName: MetrixMessage,
    @Json(name = "data") val data: Map<String, String?>,
) : BaseEvent() {
    override val key: String
        get() = id
    override val priority: SendPriority
        get() = sendPriority
    override val timestamp: Time
        get() = time
}
