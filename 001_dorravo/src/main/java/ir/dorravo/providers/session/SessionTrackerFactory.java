package ir.dorravo.providers.session;

import dagger.internal.Factory;

import ir.dorravo.providers.core.AppInfo;
import ir.dorravo.storage.MetrixStorage;

import javax.inject.Provider;

/**
 * Builds a SessionStore from AppInfo and MetrixStorage; AppInfo itself comes from Flags.
 */
public final class SessionTrackerFactory implements Factory<SessionStore> {
  public final Provider<AppInfo> dataProvider;

  public final Provider<MetrixStorage> clockProvider;

  public SessionTrackerFactory(Provider<AppInfo> dataProvider,
      Provider<MetrixStorage> clockProvider) {
    this.dataProvider = dataProvider;
    this.clockProvider = clockProvider;
  }

  @Override
  public SessionStore get() {
    // Order is AppInfo first, then MetrixStorage, matching the SessionStore constructor.
    return new SessionStore(dataProvider.get(), clockProvider.get());
  }
}
