/*
 * Implements SentryComponent by handing each accessor to its matching provider's get(), so the
 * component keeps no state of its own. Setup goes builder(), then withCoreComponent, which stores
 * the core component in CoreComponentHolder, then create(). withCoreComponent must come first,
 * because the holder's field is lateinit and create() never checks it.
 */
package app.sentry

import ir.dorravo.di.CoreComponent
import ir.dorravo.sentry.DataProvider_Provider
import ir.dorravo.sentry.GlobalDataProvider_Provider
import ir.dorravo.sentry.SentryLogHandler_Provider
import ir.dorravo.sentry.Sentry_Provider
import ir.dorravo.sentry.di.ApplicationInfoHelper_Provider
import ir.dorravo.sentry.di.CommonDeviceInfoHelper_Provider
import ir.dorravo.sentry.di.Context_Provider
import ir.dorravo.sentry.di.DeviceIdHelper_Provider
import ir.dorravo.sentry.di.MessageStore_Provider
import ir.dorravo.sentry.di.MetrixConfig_Provider
import ir.dorravo.sentry.di.MetrixMoshi_Provider
import ir.dorravo.sentry.di.MetrixStorage_Provider
import ir.dorravo.sentry.di.SentryComponent
import ir.dorravo.sentry.di.TaskScheduler_Provider

class SentryComponentImpl : SentryComponent {
    /**
     * Every accessor calls its provider again on each invocation rather than caching what get()
     * returned.
     */
    override fun context() = Context_Provider.get()

    override fun metrixMoshi() = MetrixMoshi_Provider.get()

    override fun applicationInfoHelper() = ApplicationInfoHelper_Provider.get()

    override fun commonDeviceInfoHelper() = CommonDeviceInfoHelper_Provider.get()

    override fun taskScheduler() = TaskScheduler_Provider.get()

    override fun metrixStorage() = MetrixStorage_Provider.get()

    override fun deviceIdHelper() = DeviceIdHelper_Provider.get()

    override fun messageStore() = MessageStore_Provider.get()

    override fun metrixConfig() = MetrixConfig_Provider.get()

    override fun sentryLogHandler() = SentryLogHandler_Provider.get()

    override fun dataProvider() = DataProvider_Provider.get()

    override fun globalDataProvider() = GlobalDataProvider_Provider.get()

    override fun sentry() = Sentry_Provider.get()

    class SentryComponentBuilder {
        // Writes into the global holder rather than into this builder, so a later call from any
        // builder replaces the value for the whole process.
        fun withCoreComponent(coreComponent: CoreComponent): SentryComponentBuilder {
            CoreComponentHolder.coreComponent = coreComponent
            return this
        }

        // Returns a new instance on each call; since it has no fields, all instances behave the
        // same.
        fun create(): SentryComponentImpl = SentryComponentImpl()
    }

    class SentryComponentBuilderFactory {
        companion object {
            fun builder(): SentryComponentBuilder = SentryComponentBuilder()
        }
    }
}
