package ir.dorravo

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The user's attribution as the server gives it: the tracker that the user is attributed to and
 * the state of that attribution.
 */
@JsonClass(generateAdapter = true)
data class AttributionData(
    @Json(name = "trackerToken")
    val trackerToken: String? = null,
    @Json(name = "attributionStatus")
    val attributionStatus: String? = null
)
