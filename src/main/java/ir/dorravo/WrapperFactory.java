/*
 * Creates an IdentityProvider backed by the MetrixStorage its single provider yields on each
 * get(), producing a new IdentityProvider every call.
 */
package ir.dorravo;

import dagger.internal.Factory;

import ir.dorravo.storage.MetrixStorage;

import javax.inject.Provider;

public final class WrapperFactory implements Factory<IdentityProvider> {
    public final Provider<MetrixStorage> metrixStorageProvider;

    public WrapperFactory(Provider<MetrixStorage> metrixStorageProvider) {
        this.metrixStorageProvider = metrixStorageProvider;
    }

    @Override
    public IdentityProvider get() {
        return new IdentityProvider(this.metrixStorageProvider.get());
    }
}
