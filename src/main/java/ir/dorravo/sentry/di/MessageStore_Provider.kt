/*
 * Supplies the MessageStore by asking CoreComponentHolder.coreComponent for it on every get call.
 */
package ir.dorravo.sentry.di

import ir.dorravo.internal.messaging.message.MessageStore
import ir.dorravo.sentry.CoreComponentHolder
import ir.dorravo.utils.common.di.Provider

internal object MessageStore_Provider : Provider<MessageStore> {

    override fun get() = CoreComponentHolder.coreComponent.messageStore()
}
