/*
 * Serializable record of operating-system details: name, version and rooted default to null, and
 * sdkVersion defaults to 0.
 */
package ir.dorravo.sentry.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class OSModel(
    @Json(name = "name")
    val name: String? = null,
    @Json(name = "version")
    val version: String? = null,
    @Json(name = "sdkVersion")
    val sdkVersion: Int = 0,
    @Json(name = "rooted")
    val rooted: Boolean? = null
)
