package ir.dorravo.messaging

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import ir.dorravo.providers.runtime.ParcelEvent
import ir.dorravo.storage.Time

/**
 * No sendPriority field, unlike CustomEvent; it extends ParcelEvent instead of BaseEvent. The
 * property time is serialized under the key "timestamp".
 */
@JsonClass(generateAdapter = true)
internal data class CustomParcelEvent(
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
        @Json(name = "name")
        val name: String,
        @Json(name = "attributes")
        val attributes: Map<String, String>,
        @Json(name = "metrics")
        val metrics: Map<String, Double>
) : ParcelEvent()
