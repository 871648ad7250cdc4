/*
 * Holds application details for a report, with every field nullable and null by default, so JSON
 * may carry any subset of keys. Three property names differ from their JSON keys.
 */
package ir.dorravo.sentry.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class AppModel(

    @Json(name = "name")
    val appName: String? = null,

    @Json(name = "appVersionName")
    val appVersion: String? = null,
    @Json(name = "appVersionCode")
    val appVersionCode: Long? = null,

    @Json(name = "packageName")
    val appPackageName: String? = null,
    @Json(name = "targetSdkVersion")
    val targetSdkVersion: Int? = null,
    @Json(name = "minSdkVersion")
    val minSdkVersion: Int? = null
)
