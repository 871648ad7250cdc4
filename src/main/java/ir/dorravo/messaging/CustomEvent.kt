/*
 * Models a custom event within a session: a name, string attributes and numeric metrics, plus the
 * id, type, time and send priority that BaseEvent declares. Each property is mapped to a JSON key,
 * with time stored under "timestamp".
 */
package ir.dorravo.messaging

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import ir.dorravo.providers.runtime.BaseEvent
import ir.dorravo.storage.Time

/**
 * With generateAdapter set, Moshi uses CustomEventJsonAdapter for this class instead of
 * reflection.
 */
@JsonClass(generateAdapter = true)
internal data class CustomEvent(
        @Json(name = "type")
        override val type: EventType,
        @Json(name = "id")
        override val id: String,
        @Json(name = "sessionId")
        val sessionId: String,
        @Json(name = "sessionNum")
        val sessionNum: Int,
        @Json(name = "timestamp")
        override val time: Time,
        @Json(name = "sendPriority")
        override val sendPriority: SendPriority,
        @Json(name = "name")
        val name: String,
        @Json(name = "attributes")
        val attributes: Map<String, String>,
        @Json(name = "metrics")
        val metrics: Map<String, Double>
) : BaseEvent()
