/*
 * Supplies the TaskScheduler by asking CoreComponentHolder.coreComponent for it on every get call.
 */
package ir.dorravo.sentry.di

import ir.dorravo.internal.task.TaskScheduler
import ir.dorravo.sentry.CoreComponentHolder
import ir.dorravo.utils.common.di.Provider

internal object TaskScheduler_Provider : Provider<TaskScheduler> {


    override fun get() = CoreComponentHolder.coreComponent.taskScheduler()
}
