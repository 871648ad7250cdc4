/*
 * Supplies the ApplicationInfoHelper by asking CoreComponentHolder.coreComponent for it on every
 * get call.
 */
package ir.dorravo.sentry.di

import ir.dorravo.sentry.CoreComponentHolder
import ir.dorravo.utils.common.ApplicationInfoHelper
import ir.dorravo.utils.common.di.Provider

internal object ApplicationInfoHelper_Provider : Provider<ApplicationInfoHelper> {


    override fun get() = CoreComponentHolder.coreComponent.applicationInfoHelper()
}
