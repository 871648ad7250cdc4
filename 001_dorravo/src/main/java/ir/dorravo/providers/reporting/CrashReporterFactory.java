package ir.dorravo.providers.reporting;

import android.content.Context;

import dagger.internal.Factory;

import ir.dorravo.SessionManager;
import ir.dorravo.providers.core.Lifecycle;
import ir.dorravo.providers.network.Storage;
import ir.dorravo.providers.runtime.Tracker;
import ir.dorravo.providers.session.SessionStore;
import ir.dorravo.sentry.CrashReporter;
import ir.dorravo.storage.CacheStore;
import ir.dorravo.storage.Hash;

import javax.inject.Provider;

/**
 * Builds a CrashReporter from eight dependencies; hubProvider supplies Hash and senderProvider a
 * Tracker, despite their names.
 */
public final class CrashReporterFactory implements Factory<CrashReporter> {
  public final Provider<Context> contextProvider;

  public final Provider<Storage> collectorProvider;

  public final Provider<CacheStore> cacheProvider;

  public final Provider<Hash> hubProvider;

  public final Provider<SessionStore> trackerProvider;

  public final Provider<SessionManager> appConfigProvider;

  public final Provider<Tracker> senderProvider;

  public final Provider<Lifecycle> storeProvider;

  public CrashReporterFactory(
      Provider<Context> contextProvider,
      Provider<Storage> collectorProvider,
      Provider<CacheStore> cacheProvider,
      Provider<Hash> hubProvider,
      Provider<SessionStore> trackerProvider,
      Provider<SessionManager> appConfigProvider,
      Provider<Tracker> senderProvider,
      Provider<Lifecycle> storeProvider) {
    this.contextProvider = contextProvider;
    this.collectorProvider = collectorProvider;
    this.cacheProvider = cacheProvider;
    this.hubProvider = hubProvider;
    this.trackerProvider = trackerProvider;
    this.appConfigProvider = appConfigProvider;
    this.senderProvider = senderProvider;
    this.storeProvider = storeProvider;
  }

  /**
   * Every provider is resolved on each call, so unscoped collaborators such as Storage or Tracker
   * are rebuilt per CrashReporter.
   */
  @Override
  public CrashReporter get() {
    // Order must match the CrashReporter constructor exactly, from Context through Lifecycle.
    return new CrashReporter(
        contextProvider.get(),
        collectorProvider.get(),
        cacheProvider.get(),
        hubProvider.get(),
        trackerProvider.get(),
        appConfigProvider.get(),
        senderProvider.get(),
        storeProvider.get());
  }
}
