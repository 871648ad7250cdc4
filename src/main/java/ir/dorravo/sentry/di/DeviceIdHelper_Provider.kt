/*
 * Supplies the DeviceIdHelper by asking CoreComponentHolder.coreComponent for it on every get
 * call.
 */
package ir.dorravo.sentry.di

import ir.dorravo.sentry.CoreComponentHolder
import ir.dorravo.utils.common.DeviceIdHelper
import ir.dorravo.utils.common.di.Provider

internal object DeviceIdHelper_Provider : Provider<DeviceIdHelper> {


    override fun get() = CoreComponentHolder.coreComponent.deviceIdHelper()
}
