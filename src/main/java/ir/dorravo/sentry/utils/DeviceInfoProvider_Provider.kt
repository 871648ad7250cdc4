/*
 * Lazily builds one g from the context and common device info helper providers, then returns that
 * same cached instance on every call.
 */
package ir.dorravo.sentry.utils

import ir.dorravo.sentry.di.CommonDeviceInfoHelper_Provider
import ir.dorravo.sentry.di.Context_Provider
import ir.dorravo.sentry.g
import ir.dorravo.utils.common.di.Provider

object DeviceInfoProvider_Provider : Provider<g> {
    private lateinit var instance: g
    override fun get(): g {
        // Only the first call constructs; later calls skip this and reuse it.
        if (!::instance.isInitialized) {
            instance = g(Context_Provider.get(), CommonDeviceInfoHelper_Provider.get())
        }
        return instance
    }
}
