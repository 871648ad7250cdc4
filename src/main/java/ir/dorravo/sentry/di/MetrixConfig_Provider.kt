/*
 * Supplies the MetrixConfig from CoreComponentHolder.coreComponent each time get is called.
 */
package ir.dorravo.sentry.di

import ir.dorravo.internal.MetrixConfig
import ir.dorravo.sentry.CoreComponentHolder
import ir.dorravo.utils.common.di.Provider

internal object MetrixConfig_Provider : Provider<MetrixConfig> {


    override fun get() = CoreComponentHolder.coreComponent.metrixConfig()
}
