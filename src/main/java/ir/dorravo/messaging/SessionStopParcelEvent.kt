/*
 * Holds one session-stop event for Moshi: seven JSON keys map onto constructor properties, and the
 * ParcelEvent members are served from those same fields.
 */
package ir.dorravo.messaging

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import ir.dorravo.providers.runtime.ParcelEvent
import ir.dorravo.storage.Time

@JsonClass(generateAdapter = true)
data class SessionStopParcelEvent(
    @Json(name = "type") override val type: EventType,
    @Json(name = "id") override val id: String,
    @Json(name = "sessionId") val sessionId: String,
    @Json(name = "sessionNum") val sessionNum: Int,
    @Json(name = "timestamp") override val time: Time,
    @Json(name = "flow") val screenFlow: List<String>?,
    @Json(name = "duration") val duration: Long
) : ParcelEvent() {
    /**
     * Each override reads a stored field, so eventType always equals type and timestamp always
     * equals time.
     */
    override val eventType: EventType
        get() = type
    override val eventId: String
        get() = id
    override val timestamp: Time
        get() = time
}
