/*
 * Dagger Factory returning the TelephonyManager system service from the application context.
 */
package ir.dorravo.di

import android.content.Context
import android.telephony.TelephonyManager
import dagger.internal.Factory
import javax.inject.Provider

class TelephonyManagerFactory(
    @JvmField val module: AppModule,
    @JvmField val contextProvider: Provider<Context>,
) : Factory<TelephonyManager> {
    /**
     * Null, not an exception, when the service is absent or of another type.
     */
    override fun get(): TelephonyManager? = contextProvider.get().applicationContext
        .getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
}
