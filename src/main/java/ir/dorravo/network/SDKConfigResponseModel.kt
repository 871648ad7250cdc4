/*
 * Pairs a server timestamp with the SDK configuration it carries; both are required and map to
 * keys of the same names.
 */
package ir.dorravo.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import ir.dorravo.internal.SDKConfig
import ir.dorravo.storage.Time

@JsonClass(generateAdapter = true)
data class SDKConfigResponseModel(
    @Json(name = "timestamp")
    val timestamp: Time,
    @Json(name = "config")
    val config: SDKConfig
)
