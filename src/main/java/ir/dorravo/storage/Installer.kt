/*
 * Dagger factory that builds a new Hash on each get call, from a Context and a TelephonyManager
 * taken from their two providers.
 */
package ir.dorravo.storage

import android.content.Context
import android.telephony.TelephonyManager
import dagger.internal.Factory
import javax.inject.Provider

internal class Installer(
    private val contextProvider: Provider<Context>,
    private val telephonyProvider: Provider<TelephonyManager>
) : Factory<Hash> {
    override fun get() = Hash(contextProvider.get(), telephonyProvider.get())
}
