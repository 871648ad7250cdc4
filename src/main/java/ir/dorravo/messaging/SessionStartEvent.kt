/*
 * Holds the fields of a session-start event; with generateAdapter set, Moshi serializes it through
 * SessionStartEventJsonAdapter, and the time property uses the JSON key "timestamp".
 */
package ir.dorravo.messaging

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import ir.dorravo.providers.runtime.BaseEvent
import ir.dorravo.storage.Time

@JsonClass(generateAdapter = true)
data class SessionStartEvent(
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
        override val sendPriority: SendPriority
) : BaseEvent()
