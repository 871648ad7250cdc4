/*
 * Dagger factory that builds a MetrixStorage from the JSON adapter provider and the private
 * "metrix_store" shared preferences; each get() call makes a new instance.
 */
package ir.dorravo.storage

import android.content.Context
import dagger.internal.Factory
import ir.dorravo.providers.core.JsonAdapterProvider
import javax.inject.Provider

internal class ClockService(
        private val moshiProvider: Provider<JsonAdapterProvider>,
        private val contextProvider: Provider<Context>
) : Factory<MetrixStorage> {
    override fun get(): MetrixStorage {
        return MetrixStorage(moshiProvider.get(), contextProvider.get().getSharedPreferences("metrix_store", Context.MODE_PRIVATE))
    }
}
