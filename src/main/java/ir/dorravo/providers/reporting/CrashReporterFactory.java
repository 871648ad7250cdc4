/*
 * Wires Android Context, network Storage, cache, session and user state, a Tracker and the
 * Lifecycle into a single CrashReporter. Each get call resolves all eight providers in
 * constructor-parameter order and returns a fresh reporter. Nothing is cached between calls, so
 * two gets yield two distinct reporters.
 */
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
 * Builds a CrashReporter from eight dependencies; deviceInfoHelperProvider supplies Hash and
 * eventStoreProvider a Tracker.
 */
public final class CrashReporterFactory implements Factory<CrashReporter> {
  public final Provider<Context> contextProvider;

  public final Provider<Storage> networkCourierProvider;

  public final Provider<CacheStore> cacheProvider;

  public final Provider<Hash> deviceInfoHelperProvider;

  public final Provider<SessionStore> sessionIdProviderProvider;

  public final Provider<SessionManager> userIdProviderProvider;

  public final Provider<Tracker> eventStoreProvider;

  public final Provider<Lifecycle> metrixConfigProvider;

  public CrashReporterFactory(
      Provider<Context> contextProvider,
      Provider<Storage> networkCourierProvider,
      Provider<CacheStore> cacheProvider,
      Provider<Hash> deviceInfoHelperProvider,
      Provider<SessionStore> sessionIdProviderProvider,
      Provider<SessionManager> userIdProviderProvider,
      Provider<Tracker> eventStoreProvider,
      Provider<Lifecycle> metrixConfigProvider) {
    // This is assignment only; no provider is called here, so building the factory does not
    // trigger construction of any dependency.
    this.contextProvider = contextProvider;
    this.networkCourierProvider = networkCourierProvider;
    this.cacheProvider = cacheProvider;
    this.deviceInfoHelperProvider = deviceInfoHelperProvider;
    this.sessionIdProviderProvider = sessionIdProviderProvider;
    this.userIdProviderProvider = userIdProviderProvider;
    this.eventStoreProvider = eventStoreProvider;
    this.metrixConfigProvider = metrixConfigProvider;
  }

  @Override
  public CrashReporter get() {
    // Arguments are evaluated left to right, so Context is resolved first and Lifecycle last; if
    // any provider throws, the later ones are never called and no reporter is created.
    return new CrashReporter(
        contextProvider.get(),
        networkCourierProvider.get(),
        cacheProvider.get(),
        deviceInfoHelperProvider.get(),
        sessionIdProviderProvider.get(),
        userIdProviderProvider.get(),
        eventStoreProvider.get(),
        metrixConfigProvider.get());
  }
}
