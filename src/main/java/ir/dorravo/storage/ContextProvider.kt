/*
 * Dagger factory that builds a new CacheStore from the provided Context on every get call.
 */
package ir.dorravo.storage

import android.content.Context
import dagger.internal.Factory
import javax.inject.Provider

internal class ContextProvider(private val contextProvider: Provider<Context>) : Factory<CacheStore> {
    override fun get() = CacheStore(contextProvider.get())
}
