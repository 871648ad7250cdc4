/*
 * Declares the SDK's three REST endpoints for Retrofit and wraps them in Storage, which supplies
 * the headers for each call. ServiceGenerator builds the service, and each call comes back as a
 * Single. Header values are read at call time, so a signature or user id set later reaches the
 * next request. A config answer also resyncs the Timer's server offset.
 */
package ir.dorravo.providers.network

import io.reactivex.rxjava3.core.Single
import ir.dorravo.AttributionData
import ir.dorravo.HostInfo
import ir.dorravo.SessionManager
import ir.dorravo.messaging.Parcel
import ir.dorravo.network.ResponseModel
import ir.dorravo.network.SDKConfigResponseModel
import ir.dorravo.network.ServiceGenerator
import ir.dorravo.providers.core.GlobalHolder
import ir.dorravo.providers.core.JsonAdapterProvider
import ir.dorravo.providers.core.Timer
import ir.dorravo.providers.runtime.StampedParcel
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST

internal interface MetrixApi {
    @POST("v1/parcels")
    fun sendParcel(@HeaderMap headers: Map<String, String>, @Body parcel: Parcel): Single<ResponseModel>

    @GET("v1/config")
    fun getConfig(@HeaderMap headers: Map<String, String>): Single<SDKConfigResponseModel>

    @GET("v1/attribution")
    fun getAttribution(@HeaderMap headers: Map<String, String>): Single<AttributionData>
}

/**
 * The SDK's server. Every request carries the app's id, its signature once the app gave one, and
 * the user's id once the server gave one.
 */
internal class Storage(
    private val timeProvider: Timer,
    private val userInfoHolder: SessionManager,
    private val authentication: HostInfo,
    val moshi: JsonAdapterProvider
) {
    /**
     * The service is built on first use, so the dorravo.server property is read only once; setting
     * it after the first request no longer changes the target.
     */
    private val api by lazy { ServiceGenerator.createService(baseUrl, MetrixApi::class.java, moshi) }

    fun sendParcel(parcel: StampedParcel): Single<ResponseModel> = api.sendParcel(headers(), parcel)

    /**
     * Only a successful config answer updates the server time offset; a failed call keeps the
     * stored one.
     */
    fun getConfig(): Single<SDKConfigResponseModel> =
        api.getConfig(headers()).doOnSuccess { timeProvider.syncServerTime(it.timestamp) }

    fun getAttribution(): Single<AttributionData> = api.getAttribution(headers())

    /**
     * Headers are rebuilt for each call. With no signature and an empty user id, only
     * X-Application-Id is sent; once both are set, three headers go out.
     */
    private fun headers() = mutableMapOf("X-Application-Id" to GlobalHolder.appId).apply {
        authentication.signatureHeader?.let { put("X-Signature", it) }
        userInfoHolder.userId.takeIf { it.isNotEmpty() }?.let { put("X-User-Id", it) }
    }

    companion object {
        /** The server's address; the system property dorravo.server points the SDK elsewhere. */
        val baseUrl: String get() = System.getProperty("dorravo.server", "https://sdk.example/")
    }
}
