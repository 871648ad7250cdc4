package ir.dorravo;

import dagger.internal.Factory;

import ir.dorravo.providers.core.AppInfo;
import ir.dorravo.providers.core.EventBus;
import ir.dorravo.storage.MetrixStorage;

import javax.inject.Provider;

/**
 * Creates a fresh SessionManager on every get(). MetrixComponent wraps this factory in
 * DoubleCheck, so the component hands out a single instance.
 */
public final class ReportFactory implements Factory<SessionManager> {
    public final Provider<EventBus> handlerProvider;

    public final Provider<AppInfo> appProvider;

    public final Provider<MetrixStorage> deviceProvider;

    public ReportFactory(Provider<EventBus> provider, Provider<AppInfo> provider2, Provider<MetrixStorage> provider3) {
        this.handlerProvider = provider;
        this.appProvider = provider2;
        this.deviceProvider = provider3;
    }

    @Override
    public SessionManager get() {
        // The argument order must match the SessionManager constructor: event bus, app info,
        // storage.
        return new SessionManager((EventBus) this.handlerProvider.get(), (AppInfo) this.appProvider.get(), (MetrixStorage) this.deviceProvider.get());
    }
}
