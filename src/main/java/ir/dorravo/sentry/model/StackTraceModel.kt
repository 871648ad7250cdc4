/*
 * Moshi-serialized stack trace with an optional frame list, null when absent.
 */
package ir.dorravo.sentry.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class StackTraceModel(
    @Json(name = "frames") val frames: List<FrameModel>? = null
)
