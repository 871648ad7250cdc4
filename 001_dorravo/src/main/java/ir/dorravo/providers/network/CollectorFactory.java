package ir.dorravo.providers.network;

import dagger.internal.Factory;

import ir.dorravo.HostInfo;
import ir.dorravo.SessionManager;
import ir.dorravo.providers.core.JsonAdapterProvider;
import ir.dorravo.providers.core.Timer;

import javax.inject.Provider;

/**
 * Builds a Storage from Timer, SessionManager, HostInfo and the JSON adapter provider.
 */
public final class CollectorFactory implements Factory<Storage> {
  public final Provider<Timer> timerProvider;

  public final Provider<SessionManager> appConfigProvider;

  public final Provider<HostInfo> sourceProvider;

  public final Provider<JsonAdapterProvider> settingsProvider;

  public CollectorFactory(
      Provider<Timer> timerProvider,
      Provider<SessionManager> appConfigProvider,
      Provider<HostInfo> sourceProvider,
      Provider<JsonAdapterProvider> settingsProvider) {
    this.timerProvider = timerProvider;
    this.appConfigProvider = appConfigProvider;
    this.sourceProvider = sourceProvider;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public Storage get() {
    // Argument order follows the Storage constructor; sourceProvider supplies HostInfo and
    // settingsProvider the adapter provider.
    return new Storage(
        timerProvider.get(),
        appConfigProvider.get(),
        sourceProvider.get(),
        settingsProvider.get());
  }
}
