/*
 * Dagger factory that wraps a CacheStore from its provider in a new ConfigStore on each get call.
 */
package ir.dorravo.storage

import dagger.internal.Factory
import javax.inject.Provider

internal class PreferenceStore(private val cacheProvider: Provider<CacheStore>) : Factory<ConfigStore> {
    override fun get() = ConfigStore(cacheProvider.get())
}
