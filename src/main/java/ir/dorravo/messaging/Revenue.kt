/*
 * Defines a revenue event as a BaseEvent that Moshi serializes through a generated adapter. It has
 * the same fields as ParcelRevenue plus a sendPriority.
 */
package ir.dorravo.messaging

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import ir.dorravo.providers.runtime.BaseEvent
import ir.dorravo.storage.Time

/**
 * Unlike ParcelRevenue, this class is public, and it adds sendPriority under the JSON key
 * sendPriority.
 */
@JsonClass(generateAdapter = true)
data class Revenue(
    @Json(name = "type") override val type: EventType,
    @Json(name = "id") override val id: String,
    @Json(name = "sessionId") val sessionId: String,
    @Json(name = "sessionNum") val sessionNum: Int,
    @Json(name = "timestamp") override val time: Time,
    @Json(name = "sendPriority") override val sendPriority: SendPriority,
    @Json(name = "name") val name: String,
    @Json(name = "revenue") val revenue: Double,
    @Json(name = "orderId") val orderId: String?,
    @Json(name = "currency") val currency: RevenueCurrency,
) : BaseEvent()
