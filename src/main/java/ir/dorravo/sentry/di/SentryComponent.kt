/*
 * Lists what the Sentry module's component exposes. It covers shared Metrix services such as
 * context, JSON, storage, messaging, configuration and task scheduling. It also covers the
 * module's own log handler, data providers and Sentry instance.
 */
package ir.dorravo.sentry.di

import android.content.Context
import ir.dorravo.internal.MetrixConfig
import ir.dorravo.internal.MetrixMoshi
import ir.dorravo.internal.MetrixStorage
import ir.dorravo.internal.init.MetrixModuleComponent
import ir.dorravo.internal.messaging.message.MessageStore
import ir.dorravo.internal.task.TaskScheduler
import ir.dorravo.sentry.DataProvider
import ir.dorravo.sentry.ReportDataProvider
import ir.dorravo.sentry.Sentry
import ir.dorravo.sentry.SentryLogHandler
import ir.dorravo.utils.common.ApplicationInfoHelper
import ir.dorravo.utils.common.CommonDeviceInfoHelper
import ir.dorravo.utils.common.DeviceIdHelper

internal interface SentryComponent : MetrixModuleComponent {
    /**
     * These nine accessors have the same names as the calls the *_Provider objects in this package
     * make on CoreComponentHolder.coreComponent.
     */
    fun context(): Context
    fun metrixMoshi(): MetrixMoshi
    fun applicationInfoHelper(): ApplicationInfoHelper
    fun deviceIdHelper(): DeviceIdHelper
    fun commonDeviceInfoHelper(): CommonDeviceInfoHelper
    fun taskScheduler(): TaskScheduler
    fun metrixStorage(): MetrixStorage
    fun messageStore(): MessageStore
    fun metrixConfig(): MetrixConfig

    fun sentryLogHandler(): SentryLogHandler

    fun dataProvider(): DataProvider
    fun globalDataProvider(): ReportDataProvider
    fun sentry(): Sentry

}
