/*
 * Builds a MetrixService from a ConfigStore, an IdentityProvider and a HostInfo, each taken from
 * its provider when get() runs; every call constructs a new MetrixService, so sharing one requires
 * a caching wrapper around this factory.
 */
package ir.dorravo;

import dagger.internal.Factory;

import ir.dorravo.storage.ConfigStore;

import javax.inject.Provider;

public final class ServiceFactory implements Factory<MetrixService> {
    public final Provider<ConfigStore> configStoreProvider;

    public final Provider<IdentityProvider> identityProvider;

    public final Provider<HostInfo> hostInfoProvider;

    public ServiceFactory(Provider<ConfigStore> configStoreProvider, Provider<IdentityProvider> identityProvider, Provider<HostInfo> hostInfoProvider) {
        this.configStoreProvider = configStoreProvider;
        this.identityProvider = identityProvider;
        this.hostInfoProvider = hostInfoProvider;
    }

    @Override
    public MetrixService get() {
        return new MetrixService(this.configStoreProvider.get(), this.identityProvider.get(), this.hostInfoProvider.get());
    }
}
