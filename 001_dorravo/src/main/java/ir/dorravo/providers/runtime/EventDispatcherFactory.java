package ir.dorravo.providers.runtime;

import android.content.Context;

import dagger.internal.Factory;

import ir.dorravo.SessionManager;
import ir.dorravo.providers.core.EventBus;
import ir.dorravo.providers.core.JsonAdapterProvider;
import ir.dorravo.providers.core.Lifecycle;
import ir.dorravo.providers.core.Timer;
import ir.dorravo.providers.network.Storage;

import javax.inject.Provider;

/**
 * Builds a Session from nine dependencies; field names do not match their types, so go by the
 * Provider type parameter.
 */
public final class EventDispatcherFactory implements Factory<Session> {
  public final Provider<Tracker> hubProvider;

  public final Provider<Notifier> policyProvider;

  public final Provider<Lifecycle> storeProvider;

  public final Provider<Storage> collectorProvider;

  public final Provider<SessionManager> appConfigProvider;

  public final Provider<Timer> timerProvider;

  public final Provider<Context> contextProvider;

  public final Provider<EventBus> deviceProvider;

  public final Provider<JsonAdapterProvider> settingsProvider;

  public EventDispatcherFactory(
      Provider<Tracker> hubProvider,
      Provider<Notifier> policyProvider,
      Provider<Lifecycle> storeProvider,
      Provider<Storage> collectorProvider,
      Provider<SessionManager> appConfigProvider,
      Provider<Timer> timerProvider,
      Provider<Context> contextProvider,
      Provider<EventBus> deviceProvider,
      Provider<JsonAdapterProvider> settingsProvider) {
    this.hubProvider = hubProvider;
    this.policyProvider = policyProvider;
    this.storeProvider = storeProvider;
    this.collectorProvider = collectorProvider;
    this.appConfigProvider = appConfigProvider;
    this.timerProvider = timerProvider;
    this.contextProvider = contextProvider;
    this.deviceProvider = deviceProvider;
    this.settingsProvider = settingsProvider;
  }

  /**
   * Each get() calls every provider once, so unscoped dependencies are freshly built for this
   * Session.
   */
  @Override
  public Session get() {
    // Argument order must stay aligned with the Session constructor; swapping two providers of
    // different types fails to compile, but the order here is the contract.
    return new Session(
        hubProvider.get(),
        policyProvider.get(),
        storeProvider.get(),
        collectorProvider.get(),
        appConfigProvider.get(),
        timerProvider.get(),
        contextProvider.get(),
        deviceProvider.get(),
        settingsProvider.get());
  }
}
