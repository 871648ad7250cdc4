/*
 * Holds optional user identifiers; each is read and written under the key named in its @Json
 * annotation.
 */
package ir.dorravo.sentry.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UserModel(
    @Json(name = "id") val id: String? = null,
    @Json(name = "AdvertisementId") val adId: String? = null,
    @Json(name = "AndroidId") val androidId: String? = null
)
