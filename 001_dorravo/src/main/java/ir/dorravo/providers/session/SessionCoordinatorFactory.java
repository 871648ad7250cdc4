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

  public final Provider<EventSender> managerProvider;

  public final Provider<Lifecycle> storeProvider;

  public final Provider<EventBus> deviceProvider;

  public final Provider<TimerService> sessionStoreProvider;

  public final Provider<SessionStore> trackerProvider;

  public final Provider<Session> dispatcherProvider;

  public final Provider<Context> contextProvider;

  public final Provider<Clock> queueProvider;

  public final Provider<MetrixStorage> clockProvider;

  public SessionCoordinatorFactory(
      Provider<Timer> timerProvider,
      Provider<EventSender> managerProvider,
      Provider<Lifecycle> storeProvider,
      Provider<EventBus> deviceProvider,
      Provider<TimerService> sessionStoreProvider,
      Provider<SessionStore> trackerProvider,
      Provider<Session> dispatcherProvider,
      Provider<Context> contextProvider,
      Provider<Clock> queueProvider,
      Provider<MetrixStorage> clockProvider) {
    this.timerProvider = timerProvider;
    this.managerProvider = managerProvider;
    this.storeProvider = storeProvider;
    this.deviceProvider = deviceProvider;
    this.sessionStoreProvider = sessionStoreProvider;
    this.trackerProvider = trackerProvider;
    this.dispatcherProvider = dispatcherProvider;
    this.contextProvider = contextProvider;
    this.queueProvider = queueProvider;
    this.clockProvider = clockProvider;
  }

  /**
   * Resolving this pulls Session both directly and through EventSender, so unscoped Session yields
   * two separate instances.
   */
  @Override
  public SessionProvider get() {
    // Arguments follow the SessionProvider constructor order; sessionStoreProvider supplies
    // TimerService while trackerProvider supplies SessionStore.
    return new SessionProvider(
        timerProvider.get(),
        managerProvider.get(),
        storeProvider.get(),
        deviceProvider.get(),
        sessionStoreProvider.get(),
        trackerProvider.get(),
        dispatcherProvider.get(),
        contextProvider.get(),
        queueProvider.get(),
        clockProvider.get());
  }
}
