package ir.dorravo.providers.runtime;

import dagger.internal.Factory;

import ir.dorravo.IdentityProvider;
import ir.dorravo.providers.core.EventBus;
import ir.dorravo.providers.core.Lifecycle;
import ir.dorravo.providers.core.Timer;
import ir.dorravo.providers.session.Clock;
import ir.dorravo.providers.session.SessionStore;

import javax.inject.Provider;

/**
 * Builds an EventSender; it depends on Session, so each call may also build a new Session through
 * its own factory.
 */
public final class SessionManagerFactory implements Factory<EventSender> {
  public final Provider<Session> sessionProvider;

  public final Provider<SessionStore> trackerProvider;

  public final Provider<EventBus> deviceProvider;

  public final Provider<Timer> timerProvider;

  public final Provider<Lifecycle> storeProvider;

  public final Provider<IdentityProvider> scheduleProvider;

  public final Provider<Clock> queueProvider;

  public SessionManagerFactory(
      Provider<Session> sessionProvider,
      Provider<SessionStore> trackerProvider,
      Provider<EventBus> deviceProvider,
      Provider<Timer> timerProvider,
      Provider<Lifecycle> storeProvider,
      Provider<IdentityProvider> scheduleProvider,
      Provider<Clock> queueProvider) {
    this.sessionProvider = sessionProvider;
    this.trackerProvider = trackerProvider;
    this.deviceProvider = deviceProvider;
    this.timerProvider = timerProvider;
    this.storeProvider = storeProvider;
    this.scheduleProvider = scheduleProvider;
    this.queueProvider = queueProvider;
  }

  @Override
  public EventSender get() {
    // Arguments are passed in the exact order of the EventSender constructor; trackerProvider
    // supplies a SessionStore and queueProvider a Clock.
    return new EventSender(
        sessionProvider.get(),
        trackerProvider.get(),
        deviceProvider.get(),
        timerProvider.get(),
        storeProvider.get(),
        scheduleProvider.get(),
        queueProvider.get());
  }
}
