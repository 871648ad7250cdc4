/*
 * Implements the component by forwarding each accessor to the get method of the matching
 * provider's shared INSTANCE. The class has no fields, so it keeps no state of its own and its
 * accessors can be called in any order or repeatedly. Whether two calls return the same object
 * depends only on the provider.
 */
package ir.dorravo.sentry;

import android.content.Context;

import ir.dorravo.internal.MetrixConfig;
import ir.dorravo.internal.MetrixMoshi;
import ir.dorravo.internal.MetrixStorage;
import ir.dorravo.internal.messaging.message.MessageStore;
import ir.dorravo.internal.task.TaskScheduler;
import ir.dorravo.sentry.di.ApplicationInfoHelper_Provider;
import ir.dorravo.sentry.di.CommonDeviceInfoHelper_Provider;
import ir.dorravo.sentry.di.Context_Provider;
import ir.dorravo.sentry.di.DeviceIdHelper_Provider;
import ir.dorravo.sentry.di.MessageStore_Provider;
import ir.dorravo.sentry.di.MetrixConfig_Provider;
import ir.dorravo.sentry.di.MetrixMoshi_Provider;
import ir.dorravo.sentry.di.MetrixStorage_Provider;
import ir.dorravo.sentry.di.SentryComponent;
import ir.dorravo.sentry.di.TaskScheduler_Provider;
import ir.dorravo.utils.common.ApplicationInfoHelper;
import ir.dorravo.utils.common.CommonDeviceInfoHelper;
import ir.dorravo.utils.common.DeviceIdHelper;

// Resolves every dependency of the component through its singleton provider
public final class SentryComponentImpl implements SentryComponent {
    @Override
    public final Context context() {
        // Nothing is cached here, so every call goes back to the provider.
        return Context_Provider.INSTANCE.get();
    }

    @Override
    public final MetrixMoshi metrixMoshi() {
        return MetrixMoshi_Provider.INSTANCE.get();
    }

    @Override
    public final ApplicationInfoHelper applicationInfoHelper() {
        return ApplicationInfoHelper_Provider.INSTANCE.get();
    }

    @Override
    public final DeviceIdHelper deviceIdHelper() {
        return DeviceIdHelper_Provider.INSTANCE.get();
    }

    @Override
    public final CommonDeviceInfoHelper commonDeviceInfoHelper() {
        return CommonDeviceInfoHelper_Provider.INSTANCE.get();
    }

    @Override
    public final TaskScheduler taskScheduler() {
        return TaskScheduler_Provider.INSTANCE.get();
    }

    @Override
    public final MetrixStorage metrixStorage() {
        return MetrixStorage_Provider.INSTANCE.get();
    }

    @Override
    public final MessageStore messageStore() {
        return MessageStore_Provider.INSTANCE.get();
    }

    @Override
    public final MetrixConfig metrixConfig() {
        return MetrixConfig_Provider.INSTANCE.get();
    }

    /**
     * SentryLogHandler_Provider, DataProvider_Provider, GlobalDataProvider_Provider and
     * Sentry_Provider are used without imports, so they belong to this package rather than the di
     * package.
     */
    @Override
    public final SentryLogHandler sentryLogHandler() {
        return SentryLogHandler_Provider.INSTANCE.get();
    }

    @Override
    public final DataProvider dataProvider() {
        return DataProvider_Provider.INSTANCE.get();
    }

    /**
     * The provider is GlobalDataProvider_Provider, but callers see the result only through the
     * ReportDataProvider type.
     */
    @Override
    public final ReportDataProvider globalDataProvider() {
        return GlobalDataProvider_Provider.INSTANCE.get();
    }

    @Override
    public final Sentry sentry() {
        // The Sentry instance comes entirely from Sentry_Provider; this component builds nothing
        // itself.
        return Sentry_Provider.INSTANCE.get();
    }
}
