/*
 * Moshi-serialized event payload where only level must be supplied; platform and environment
 * default to "java" and "production", every other field to null, and the exception list uses the
 * key "sentry.interfaces.Exception".
 */
package ir.dorravo.sentry.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class SentryEventModel(
    @Json(name = "platform") val platform: String = "java",
    @Json(name = "level") val level: String,
    @Json(name = "message") val message: String? = null,
    @Json(name = "release") val release: String? = null,
    @Json(name = "contexts") val contexts: ContextModel? = null,
    @Json(name = "tags") val tags: Map<String, Any?>? = null,
    @Json(name = "environment") val environment: String = "production",
    @Json(name = "extra") val extra: Map<String, Any>? = null,
    @Json(name = "sentry.interfaces.Exception") val exception: List<ExceptionModel>? = null
)
