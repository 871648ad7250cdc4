package ir.dorravo.messaging

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import ir.dorravo.providers.runtime.ParcelEvent
import ir.dorravo.storage.Time

@JsonClass(generateAdapter = true)
data class SystemParcelEvent(
    /**
     * The type of this parcel event
     */
    @Json(name = "type")
    override val type: EventType,
    /**
     * Id of this event
     */
    @Json(name = "id")
    override val id: String,
    /**
     * Timestamp of this event
     */
    @Json(name = "timestamp")
    override val time: Time,
    /**
     * Name of this event
     */
    @Json(name = "name")
    val messageName: MetrixMessage,
    /**
     * Data of this event
     */
    @Json(name = "data")
    val data: Map<String, String>
) : ParcelEvent()
