/*
 * Combines a Tracker, a Notifier, the Lifecycle, network Storage, SessionManager, Timer, Context,
 * EventBus and JsonAdapterProvider into a Session. The nine providers stay untouched until get,
 * which calls each once and hands the results to a new Session, so each call yields a separate
 * Session.
 */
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
 * Builds a Session from nine dependencies.
 */
public final class EventDispatcherFactory implements Factory<Session> {
  public final Provider<Tracker> eventStoreProvider;

  public final Provider<Notifier> parcelStamperProvider;

  public final Provider<Lifecycle> metrixConfigProvider;

  public final Provider<Storage> networkCourierProvider;

  public final Provider<SessionManager> userInfoHolderProvider;

  public final Provider<Timer> timerProvider;

  public final Provider<Context> contextProvider;

  public final Provider<EventBus> metrixLifecycleProvider;

  public final Provider<JsonAdapterProvider> moshiProvider;

  public EventDispatcherFactory(
      Provider<Tracker> eventStoreProvider,
      Provider<Notifier> parcelStamperProvider,
      Provider<Lifecycle> metrixConfigProvider,
      Provider<Storage> networkCourierProvider,
      Provider<SessionManager> userInfoHolderProvider,
      Provider<Timer> timerProvider,
      Provider<Context> contextProvider,
      Provider<EventBus> metrixLifecycleProvider,
      Provider<JsonAdapterProvider> moshiProvider) {
    // The order of these assignments has no effect; only the argument order in get must match the
    // Session constructor.
    this.eventStoreProvider = eventStoreProvider;
    this.parcelStamperProvider = parcelStamperProvider;
    this.metrixConfigProvider = metrixConfigProvider;
    this.networkCourierProvider = networkCourierProvider;
    this.userInfoHolderProvider = userInfoHolderProvider;
    this.timerProvider = timerProvider;
    this.contextProvider = contextProvider;
    this.metrixLifecycleProvider = metrixLifecycleProvider;
    this.moshiProvider = moshiProvider;
  }

  @Override
  public Session get() {
    // Each provider's get is called exactly once per Session, in parameter order from the Tracker
    // to the JsonAdapterProvider; an exception from any of them aborts construction before the
    // later ones run.
    return new Session(
        eventStoreProvider.get(),
        parcelStamperProvider.get(),
        metrixConfigProvider.get(),
        networkCourierProvider.get(),
        userInfoHolderProvider.get(),
        timerProvider.get(),
        contextProvider.get(),
        metrixLifecycleProvider.get(),
        moshiProvider.get());
  }
}
