/*
 * Builds a SessionService from four injected providers: get() asks the session store, storage,
 * context and MetrixStorage providers for their current values, in that order, and passes them to
 * the constructor. Each get() makes a new SessionService, so any reuse depends on the provider
 * that wraps this factory.
 */
package ir.dorravo;

import android.content.Context;

import dagger.internal.Factory;

import ir.dorravo.providers.session.SessionStore;
import ir.dorravo.providers.network.Storage;
import ir.dorravo.storage.MetrixStorage;

import javax.inject.Provider;

public final class ContextServiceFactory implements Factory<SessionService> {
    public final Provider<SessionStore> sessionIdProviderProvider;

    public final Provider<Storage> storageProvider;

    public final Provider<Context> contextProvider;

    public final Provider<MetrixStorage> metrixStorageProvider;

    public ContextServiceFactory(Provider<SessionStore> sessionIdProviderProvider, Provider<Storage> storageProvider, Provider<Context> contextProvider, Provider<MetrixStorage> metrixStorageProvider) {
        this.sessionIdProviderProvider = sessionIdProviderProvider;
        this.storageProvider = storageProvider;
        this.contextProvider = contextProvider;
        this.metrixStorageProvider = metrixStorageProvider;
    }

    @Override
    public SessionService get() {
        // The providers are resolved here, not in the constructor, so each one may itself be lazy
        // or scoped and is only touched when a SessionService is actually needed.
        return new SessionService(this.sessionIdProviderProvider.get(), this.storageProvider.get(), this.contextProvider.get(), this.metrixStorageProvider.get());
    }
}
