/*
 * Supplies the MetrixStorage by asking CoreComponentHolder.coreComponent for it on every get call.
 */
package ir.dorravo.sentry.di

import ir.dorravo.internal.MetrixStorage
import ir.dorravo.sentry.CoreComponentHolder
import ir.dorravo.utils.common.di.Provider

internal object MetrixStorage_Provider : Provider<MetrixStorage> {


    override fun get() = CoreComponentHolder.coreComponent.metrixStorage()
}
