/*
 * Dagger factory that builds a new Locale from the provided Context on each get call.
 */
package ir.dorravo.storage

import android.content.Context
import dagger.internal.Factory
import javax.inject.Provider

internal class ApiKeys(private val contextProvider: Provider<Context>) : Factory<Locale> {
    override fun get() = Locale(contextProvider.get())
}
