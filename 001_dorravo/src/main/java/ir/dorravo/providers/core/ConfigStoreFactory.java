package ir.dorravo.providers.core;

import dagger.internal.Factory;

import ir.dorravo.storage.Flags;

import javax.inject.Provider;

/**
 * Builds an AppInfo from the injected Flags; a new instance is built on every get(), since no
 * caching happens here.
 */
public final class ConfigStoreFactory implements Factory<AppInfo> {
  public final Provider<Flags> configProvider;

  public ConfigStoreFactory(Provider<Flags> configProvider) {
    this.configProvider = configProvider;
  }

  @Override
  public AppInfo get() {
    return new AppInfo(configProvider.get());
  }
}
