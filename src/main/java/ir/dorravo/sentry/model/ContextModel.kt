/*
 * Groups the SDK, app, OS, device and user sections of a report context; each section is optional
 * and null by default.
 */
package ir.dorravo.sentry.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class ContextModel(
    @Json(name = "metrix") val metrix: SdkModel? = null,
    @Json(name = "app") val app: AppModel? = null,
    @Json(name = "os") val os: OSModel? = null,
    @Json(name = "device") val device: DeviceModel? = null,
    @Json(name = "user") val user: UserModel? = null
)
