package sentry.api

import ir.dorravo.providers.core.JsonAdapterProvider
import ir.dorravo.network.ServiceGenerator
import ir.dorravo.sentry.model.SentryEventModel
import retrofit2.Call

internal class SentryApiClient(moshi: JsonAdapterProvider) {
    private val api = ServiceGenerator.createService(baseUrl, SentryApi::class.java, moshi)

    fun sendEvent(sentryKey: String, projectNumber: String, sentryEventModel: SentryEventModel): Call<Any> {

        // The sentryKey value is sent as sentry_key beside a fixed protocol version 6 and client
        // string.
        val headers = mapOf(
            "X-Sentry-Auth" to "Sentry sentry_version=6," +
                    "sentry_client=sentry-java/1.7.5," +
                    "sentry_key=$sentryKey",
            "Content-Type" to "application/json"
        )
        // The returned Retrofit Call is not yet executed; the caller must execute or enqueue it.
        return api.postEvent(headers, projectNumber, sentryEventModel)
    }

    companion object {
        /** The crash-report server; the system property dorravo.sentry points the SDK elsewhere. */
        val baseUrl: String get() = System.getProperty("dorravo.sentry", "https://sdk-sentry.example/")
    }
}
