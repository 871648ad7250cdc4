/*
 * Supplies the Android Context from CoreComponentHolder.coreComponent each time get is called.
 */
package ir.dorravo.sentry.di

import android.content.Context
import ir.dorravo.sentry.CoreComponentHolder
import ir.dorravo.utils.common.di.Provider

internal object Context_Provider : Provider<Context> {

    override fun get() = CoreComponentHolder.coreComponent.context()
}
