/*
 * Builds a SessionStore from an AppInfo and a MetrixStorage, both fetched at get time, and returns
 * a new store per call. AppInfo is the type that ConfigStoreFactory creates from Flags.
 */
package ir.dorravo.providers.session;

import dagger.internal.Factory;

import ir.dorravo.providers.core.AppInfo;
import ir.dorravo.storage.MetrixStorage;

import javax.inject.Provider;

public final class SessionTrackerFactory implements Factory<SessionStore> {
  public final Provider<AppInfo> legacySupportProvider;

  public final Provider<MetrixStorage> metrixStorageProvider;

  public SessionTrackerFactory(Provider<AppInfo> legacySupportProvider,
      Provider<MetrixStorage> metrixStorageProvider) {
    this.legacySupportProvider = legacySupportProvider;
    this.metrixStorageProvider = metrixStorageProvider;
  }

  @Override
  public SessionStore get() {
    return new SessionStore(legacySupportProvider.get(), metrixStorageProvider.get());
  }
}
