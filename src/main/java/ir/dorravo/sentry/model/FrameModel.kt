/*
 * Serializable record of one stack frame: the strings default to null, inApp to false and
 * lineNumber to 0 when their keys are absent.
 */
package ir.dorravo.sentry.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal class FrameModel(
    @Json(name = "filename")
    val filename: String? = null,
    @Json(name = "module")
    val module: String? = null,
    @Json(name = "in_app")
    val inApp: Boolean = false,
    @Json(name = "function")
    val function: String? = null,
    @Json(name = "lineno")
    val lineNumber: Int = 0,
)
