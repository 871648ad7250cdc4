package ir.dorravo;

import android.content.Context;

import dagger.internal.Factory;

import ir.dorravo.providers.session.SessionStore;
import ir.dorravo.providers.network.Storage;
import ir.dorravo.storage.MetrixStorage;

import javax.inject.Provider;

/**
 * Creates a new SessionService per get(). MetrixComponent scopes it through DoubleCheck.
 */
public final class ContextServiceFactory implements Factory<SessionService> {
    public final Provider<SessionStore> sessionProvider;

    public final Provider<Storage> storageProvider;

    public final Provider<Context> contextProvider;

    public final Provider<MetrixStorage> deviceProvider;

    /**
     * The providers are stored unresolved. The Context comes from the scoped provider built from
     * AppModule.
     */
    public ContextServiceFactory(Provider<SessionStore> provider, Provider<Storage> provider2, Provider<Context> provider3, Provider<MetrixStorage> provider4) {
        this.sessionProvider = provider;
        this.storageProvider = provider2;
        this.contextProvider = provider3;
        this.deviceProvider = provider4;
    }

    @Override
    public SessionService get() {
        // The argument order must match SessionService's constructor: session store, network
        // storage, context, device storage.
        return new SessionService((SessionStore) this.sessionProvider.get(), (Storage) this.storageProvider.get(), (Context) this.contextProvider.get(), (MetrixStorage) this.deviceProvider.get());
    }
}
