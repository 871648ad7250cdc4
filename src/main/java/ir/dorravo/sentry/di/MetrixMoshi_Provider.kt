/*
 * Supplies the MetrixMoshi from CoreComponentHolder.coreComponent each time get is called.
 */
package ir.dorravo.sentry.di

import ir.dorravo.internal.MetrixMoshi
import ir.dorravo.sentry.CoreComponentHolder
import ir.dorravo.utils.common.di.Provider

internal object MetrixMoshi_Provider : Provider<MetrixMoshi> {


    override fun get() = CoreComponentHolder.coreComponent.metrixMoshi()
}
