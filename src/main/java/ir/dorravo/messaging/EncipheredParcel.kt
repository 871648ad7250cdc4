/*
 * Holds a single string payload that is serialized under the JSON key "data".
 */
package ir.dorravo.messaging

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EncipheredParcel(@Json(name = "data") val data: String)
