/*
 * Combines timing, event sending, configuration, lifecycle, session identity, the Session, the
 * Android Context, the Clock and MetrixStorage into one SessionProvider. Every get call resolves
 * all ten providers and returns a new SessionProvider, so any sharing of one instance has to come
 * from how this factory is bound, not from the factory itself. Several types reach it twice:
 * Session, Timer, Lifecycle, EventBus, SessionStore and Clock are passed here directly and are
 * also dependencies of EventSender.
 */
package ir.dorravo.providers.session;

import android.content.Context;

import dagger.internal.Factory;

import ir.dorravo.providers.core.EventBus;
import ir.dorravo.providers.core.Lifecycle;
import ir.dorravo.providers.core.Timer;
import ir.dorravo.providers.runtime.EventSender;
import ir.dorravo.providers.runtime.Session;
import ir.dorravo.storage.MetrixStorage;

import javax.inject.Provider;

/**
 * Builds a SessionProvider from ten dependencies, the widest graph here; it pulls in EventSender and
 * Session, which themselves build further objects.
 */
public final class SessionCoordinatorFactory implements Factory<SessionProvider> {
  public final Provider<Timer> timerProvider;

  public final Provider<EventSender> eventCourierProvider;

  public final Provider<Lifecycle> metrixConfigProvider;

  public final Provider<EventBus> metrixLifecycleProvider;

  /**
   * Supplies TimerService, the type that SessionStoreFactory creates with no arguments and that
   * SessionDataFactory wraps into an Attribution.
   */
  public final Provider<TimerService> appLifecycleListenerProvider;

  public final Provider<SessionStore> sessionIdProviderProvider;

  public final Provider<Session> postOfficeProvider;

  public final Provider<Context> contextProvider;

  public final Provider<Clock> lastSessionHolderProvider;

  public final Provider<MetrixStorage> metrixStorageProvider;

  public SessionCoordinatorFactory(
      Provider<Timer> timerProvider,
      Provider<EventSender> eventCourierProvider,
      Provider<Lifecycle> metrixConfigProvider,
      Provider<EventBus> metrixLifecycleProvider,
      Provider<TimerService> appLifecycleListenerProvider,
      Provider<SessionStore> sessionIdProviderProvider,
      Provider<Session> postOfficeProvider,
      Provider<Context> contextProvider,
      Provider<Clock> lastSessionHolderProvider,
      Provider<MetrixStorage> metrixStorageProvider) {
    this.timerProvider = timerProvider;
    this.eventCourierProvider = eventCourierProvider;
    this.metrixConfigProvider = metrixConfigProvider;
    this.metrixLifecycleProvider = metrixLifecycleProvider;
    this.appLifecycleListenerProvider = appLifecycleListenerProvider;
    this.sessionIdProviderProvider = sessionIdProviderProvider;
    this.postOfficeProvider = postOfficeProvider;
    this.contextProvider = contextProvider;
    this.lastSessionHolderProvider = lastSessionHolderProvider;
    this.metrixStorageProvider = metrixStorageProvider;
  }

  /**
   * Whether the Session and Clock passed here are the same objects the EventSender received
   * depends on whether their providers return shared instances.
   */
  @Override
  public SessionProvider get() {
    // Arguments follow the SessionProvider constructor order.
    return new SessionProvider(
        timerProvider.get(),
        eventCourierProvider.get(),
        metrixConfigProvider.get(),
        metrixLifecycleProvider.get(),
        appLifecycleListenerProvider.get(),
        sessionIdProviderProvider.get(),
        postOfficeProvider.get(),
        contextProvider.get(),
        lastSessionHolderProvider.get(),
        metrixStorageProvider.get());
  }
}
