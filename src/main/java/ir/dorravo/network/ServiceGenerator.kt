package ir.dorravo.network

import ir.dorravo.internal.ioThread
import ir.dorravo.providers.core.JsonAdapterProvider
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * Builds the Retrofit services that talk to the SDK's servers. Their calls run on the io thread.
 */
internal object ServiceGenerator {
    fun <T> createService(baseUrl: String, service: Class<T>, moshi: JsonAdapterProvider): T = Retrofit.Builder()
        .baseUrl(baseUrl)
        .addConverterFactory(MoshiConverterFactory.create(moshi.moshi))
        .addCallAdapterFactory(RxJava3CallAdapterFactory.createWithScheduler(ioThread()))
        .build()
        .create(service)
}
