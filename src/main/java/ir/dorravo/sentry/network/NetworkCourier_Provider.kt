/*
 * Builds one SentryNetworkCourier from the shared Moshi provider on first get and stores it, so
 * later calls return that same instance.
 */
package ir.dorravo.sentry.network

import ir.dorravo.sentry.SentryNetworkCourier
import ir.dorravo.sentry.di.MetrixMoshi_Provider
import ir.dorravo.utils.common.di.Provider

internal object NetworkCourier_Provider : Provider<SentryNetworkCourier> {

    private var instance: SentryNetworkCourier? = null

    override fun get(): SentryNetworkCourier =
        instance ?: SentryNetworkCourier(MetrixMoshi_Provider.get()).apply { instance = this }

}
