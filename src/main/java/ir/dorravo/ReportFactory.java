/*
 * Builds a SessionManager from the event bus, AppInfo and MetrixStorage providers, resolving all
 * three on each get() and returning a new instance per call.
 */
package ir.dorravo;

import dagger.internal.Factory;

import ir.dorravo.providers.core.AppInfo;
import ir.dorravo.providers.core.EventBus;
import ir.dorravo.storage.MetrixStorage;

import javax.inject.Provider;

public final class ReportFactory implements Factory<SessionManager> {
    public final Provider<EventBus> metrixLifecycleProvider;

    public final Provider<AppInfo> appProvider;

    public final Provider<MetrixStorage> metrixStorageProvider;

    public ReportFactory(Provider<EventBus> metrixLifecycleProvider, Provider<AppInfo> appProvider, Provider<MetrixStorage> metrixStorageProvider) {
        this.metrixLifecycleProvider = metrixLifecycleProvider;
        this.appProvider = appProvider;
        this.metrixStorageProvider = metrixStorageProvider;
    }

    @Override
    public SessionManager get() {
        // The SessionManager receives whatever each provider yields at this moment, so whether one
        // instance is shared is decided by the wrapper around this factory.
        return new SessionManager(this.metrixLifecycleProvider.get(), this.appProvider.get(), this.metrixStorageProvider.get());
    }
}
