/*
 * Holds a session-stop event: session identifiers, a send priority, an optional list of screen
 * names serialized as "flow" and a duration, with time stored under "timestamp" and a generated
 * Moshi adapter.
 */
package ir.dorravo.messaging

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import ir.dorravo.providers.runtime.BaseEvent
import ir.dorravo.storage.Time

@JsonClass(generateAdapter = true)
data class SessionStopEvent(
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

    @Json(name = "flow")
    val screenFlow: List<String>?,

    @Json(name = "duration")
    val duration: Long
) : BaseEvent()
