/*
 * Serializable record of one exception, whose type, value, module and stack trace are each
 * optional and default to null.
 */
package ir.dorravo.sentry.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class ExceptionModel(
    @Json(name = "type")
    val type: String? = null,
    @Json(name = "value")
    val value: String? = null,
    @Json(name = "module")
    val module: String? = null,
    @Json(name = "stacktrace")
    val stacktrace: StackTraceModel? = null
)
