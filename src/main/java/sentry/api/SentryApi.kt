package sentry.api

import ir.dorravo.sentry.model.SentryEventModel
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Path

internal interface SentryApi {

    /**
     * The query is fixed in the path, so every event carries stacktrace.app.packages=ir.dorravo.
     */
    @POST("api/{projectNumber}/store/?stacktrace.app.packages=ir.dorravo")
    fun postEvent(
        @HeaderMap headers: Map<String, String>,
        @Path("projectNumber") projectNumber: String,
        @Body sentryEvent: SentryEventModel,
    ): Call<Any>

}
