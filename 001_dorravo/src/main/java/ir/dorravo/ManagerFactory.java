package ir.dorravo;

import dagger.internal.Factory;

import ir.dorravo.providers.core.EventBus;
import ir.dorravo.providers.network.Storage;
import ir.dorravo.providers.runtime.EventSender;
import ir.dorravo.providers.session.TimerService;
import ir.dorravo.storage.CacheStore;
import ir.dorravo.storage.MetrixStorage;

import javax.inject.Provider;

/**
 * Creates a new MetrixManager on each get(). It is made a singleton only by the DoubleCheck
 * wrapper in MetrixComponent.
 */
public final class ManagerFactory implements Factory<MetrixManager> {
    public final Provider<EventBus> handlerProvider;

    public final Provider<Storage> storageProvider;

    public final Provider<EventSender> senderProvider;

    public final Provider<CacheStore> cacheProvider;

    public final Provider<TimerService> timerProvider;

    public final Provider<MetrixStorage> deviceProvider;

    /**
     * The six providers are held unresolved. None of their get() methods runs until this factory's
     * own get() is called.
     */
    public ManagerFactory(Provider<EventBus> provider, Provider<Storage> provider2, Provider<EventSender> provider3, Provider<CacheStore> provider4, Provider<TimerService> provider5, Provider<MetrixStorage> provider6) {
        this.handlerProvider = provider;
        this.storageProvider = provider2;
        this.senderProvider = provider3;
        this.cacheProvider = provider4;
        this.timerProvider = provider5;
        this.deviceProvider = provider6;
    }

    @Override
    public MetrixManager get() {
        // The sender provider passed in by MetrixComponent is not scoped. Each new MetrixManager
        // therefore receives its own EventSender; only the DoubleCheck wrapper keeps this from
        // happening more than once.
        return new MetrixManager((EventBus) this.handlerProvider.get(), (Storage) this.storageProvider.get(), (EventSender) this.senderProvider.get(), (CacheStore) this.cacheProvider.get(), (TimerService) this.timerProvider.get(), (MetrixStorage) this.deviceProvider.get());
    }
}
