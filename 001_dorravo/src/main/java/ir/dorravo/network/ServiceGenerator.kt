package ir.dorravo.network

import ir.dorravo.providers.core.JsonAdapterProvider
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * Builds the Retrofit services that talk to the SDK's servers. Calls run on OkHttp's own threads.
 */
internal object ServiceGenerator {
    fun <T> createService(baseUrl: String, service: Class<T>, moshi: JsonAdapterProvider): T = Retrofit.Builder()
        .baseUrl(baseUrl)
        .addConverterFactory(MoshiConverterFactory.create(moshi.moshi))
        .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
        .build()
        .create(service)
}
