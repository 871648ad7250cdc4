/*
 * Builds a MetrixManager from six providers: the event bus, network storage, event sender, cache,
 * timer service and MetrixStorage. The providers are stored at construction and resolved only when
 * get() runs, in constructor-argument order, so a failing binding surfaces at that call rather
 * than when the factory is built. Each get() creates a new MetrixManager.
 */
package ir.dorravo;

import dagger.internal.Factory;

import ir.dorravo.providers.core.EventBus;
import ir.dorravo.providers.network.Storage;
import ir.dorravo.providers.runtime.EventSender;
import ir.dorravo.providers.session.TimerService;
import ir.dorravo.storage.CacheStore;
import ir.dorravo.storage.MetrixStorage;

import javax.inject.Provider;

public final class ManagerFactory implements Factory<MetrixManager> {
    public final Provider<EventBus> metrixLifecycleProvider;

    public final Provider<Storage> storageProvider;

    public final Provider<EventSender> senderProvider;

    public final Provider<CacheStore> cacheProvider;

    public final Provider<TimerService> appLifecycleListenerProvider;

    public final Provider<MetrixStorage> metrixStorageProvider;

    public ManagerFactory(Provider<EventBus> metrixLifecycleProvider, Provider<Storage> storageProvider, Provider<EventSender> senderProvider, Provider<CacheStore> cacheProvider, Provider<TimerService> appLifecycleListenerProvider, Provider<MetrixStorage> metrixStorageProvider) {
        this.metrixLifecycleProvider = metrixLifecycleProvider;
        this.storageProvider = storageProvider;
        this.senderProvider = senderProvider;
        this.cacheProvider = cacheProvider;
        this.appLifecycleListenerProvider = appLifecycleListenerProvider;
        this.metrixStorageProvider = metrixStorageProvider;
    }

    @Override
    public MetrixManager get() {
        // Argument order must match the MetrixManager constructor; the field named
        // appLifecycleListenerProvider fills the TimerService slot and metrixLifecycleProvider
        // fills the EventBus slot.
        return new MetrixManager(this.metrixLifecycleProvider.get(), this.storageProvider.get(), this.senderProvider.get(), this.cacheProvider.get(), this.appLifecycleListenerProvider.get(), this.metrixStorageProvider.get());
    }
}
