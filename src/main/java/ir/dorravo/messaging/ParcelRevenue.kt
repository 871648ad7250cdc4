/*
 * Defines a revenue event that Moshi reads from and writes to JSON through a generated adapter.
 * The JSON key timestamp maps to the time property that it overrides from ParcelEvent.
 */
package ir.dorravo.messaging

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import ir.dorravo.providers.runtime.ParcelEvent
import ir.dorravo.storage.Time

/**
 * orderId is the only nullable field; every other field needs a value.
 */
@JsonClass(generateAdapter = true)
internal data class ParcelRevenue(
    @Json(name = "type") override val type: EventType,
    @Json(name = "id") override val id: String,
    @Json(name = "sessionId") val sessionId: String,
    @Json(name = "sessionNum") val sessionNum: Int,
    @Json(name = "timestamp") override val time: Time,
    @Json(name = "name") val name: String,
    @Json(name = "revenue") val revenue: Double,
    @Json(name = "orderId") val orderId: String?,
    @Json(name = "currency") val currency: RevenueCurrency,
) : ParcelEvent()
