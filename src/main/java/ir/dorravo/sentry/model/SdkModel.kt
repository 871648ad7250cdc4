/*
 * Immutable Moshi-serialized SDK version record whose name defaults to null and code to zero when
 * absent.
 */
package ir.dorravo.sentry.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class SdkModel(
    @Json(name = "versionName") val versionName: String? = null,
    @Json(name = "versionCode") val versionCode: Int = 0
)
