/*
 * Holds a server reply's status, description, user id and timestamp; all four are required,
 * non-null, and read from JSON keys of the same names.
 */
package ir.dorravo.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import ir.dorravo.storage.Time

@JsonClass(generateAdapter = true)
data class ResponseModel(
    @Json(name = "status")
    val status: String,
    @Json(name = "description")
    val description: String,
    @Json(name = "userId")
    val userId: String,
    @Json(name = "timestamp")
    val timestamp: Time
)
