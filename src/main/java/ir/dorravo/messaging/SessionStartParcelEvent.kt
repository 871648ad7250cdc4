/*
 * Holds a session-start event as an immutable value whose Kotlin time property travels under the
 * JSON key "timestamp", and asks Moshi to generate an adapter for it.
 */
package ir.dorravo.messaging

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import ir.dorravo.providers.runtime.ParcelEvent
import ir.dorravo.storage.Time

@JsonClass(generateAdapter = true)
data class SessionStartParcelEvent(
    @Json(name = "type")
    override val type: EventType,

    @Json(name = "id")
    override val id: String,

    @Json(name = "sessionId")
    val sessionId: String,

    @Json(name = "sessionNum")
    val sessionNum: Int,

    @Json(name = "timestamp")
    override val time: Time
) : ParcelEvent()
