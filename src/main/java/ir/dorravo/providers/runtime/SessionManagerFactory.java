/*
 * Builds an EventSender from seven providers: a Session, the SessionStore, EventBus, Timer,
 * Lifecycle, IdentityProvider and Clock. Each get call resolves every provider once and returns a
 * new EventSender; the factory caches nothing and keeps no other state.
 */
package ir.dorravo.providers.runtime;

import dagger.internal.Factory;

import ir.dorravo.IdentityProvider;
import ir.dorravo.providers.core.EventBus;
import ir.dorravo.providers.core.Lifecycle;
import ir.dorravo.providers.core.Timer;
import ir.dorravo.providers.session.Clock;
import ir.dorravo.providers.session.SessionStore;

import javax.inject.Provider;

public final class SessionManagerFactory implements Factory<EventSender> {
  /**
   * Supplies a Session, the type EventDispatcherFactory constructs from nine other providers.
   */
  public final Provider<Session> postOfficeProvider;

  public final Provider<SessionStore> sessionIdProviderProvider;

  public final Provider<EventBus> metrixLifecycleProvider;

  public final Provider<Timer> timerProvider;

  public final Provider<Lifecycle> metrixConfigProvider;

  public final Provider<IdentityProvider> userConfigurationProvider;

  public final Provider<Clock> lastSessionHolderProvider;

  public SessionManagerFactory(
      Provider<Session> postOfficeProvider,
      Provider<SessionStore> sessionIdProviderProvider,
      Provider<EventBus> metrixLifecycleProvider,
      Provider<Timer> timerProvider,
      Provider<Lifecycle> metrixConfigProvider,
      Provider<IdentityProvider> userConfigurationProvider,
      Provider<Clock> lastSessionHolderProvider) {
    // Storing the providers without calling them keeps construction cheap and defers every
    // dependency to get.
    this.postOfficeProvider = postOfficeProvider;
    this.sessionIdProviderProvider = sessionIdProviderProvider;
    this.metrixLifecycleProvider = metrixLifecycleProvider;
    this.timerProvider = timerProvider;
    this.metrixConfigProvider = metrixConfigProvider;
    this.userConfigurationProvider = userConfigurationProvider;
    this.lastSessionHolderProvider = lastSessionHolderProvider;
  }

  @Override
  public EventSender get() {
    // Arguments are passed in the exact order of the EventSender constructor.
    return new EventSender(
        postOfficeProvider.get(),
        sessionIdProviderProvider.get(),
        metrixLifecycleProvider.get(),
        timerProvider.get(),
        metrixConfigProvider.get(),
        userConfigurationProvider.get(),
        lastSessionHolderProvider.get());
  }
}
