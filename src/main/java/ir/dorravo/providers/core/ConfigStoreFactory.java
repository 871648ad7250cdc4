/*
 * Produces a new AppInfo on each get call, passing it the Flags instance that the provider returns
 * at that moment.
 */
package ir.dorravo.providers.core;

import dagger.internal.Factory;

import ir.dorravo.storage.Flags;

import javax.inject.Provider;

public final class ConfigStoreFactory implements Factory<AppInfo> {
  public final Provider<Flags> legacyDatabaseProvider;

  public ConfigStoreFactory(Provider<Flags> legacyDatabaseProvider) {
    this.legacyDatabaseProvider = legacyDatabaseProvider;
  }

  @Override
  public AppInfo get() {
    return new AppInfo(legacyDatabaseProvider.get());
  }
}
