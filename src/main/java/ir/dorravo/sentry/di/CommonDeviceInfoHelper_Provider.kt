/*
 * Supplies the CommonDeviceInfoHelper by asking CoreComponentHolder.coreComponent for it on every
 * get call.
 */
package ir.dorravo.sentry.di

import ir.dorravo.sentry.CoreComponentHolder
import ir.dorravo.utils.common.CommonDeviceInfoHelper
import ir.dorravo.utils.common.di.Provider

internal object CommonDeviceInfoHelper_Provider : Provider<CommonDeviceInfoHelper> {

    override fun get() = CoreComponentHolder.coreComponent.commonDeviceInfoHelper()
}
