/*
 * Returns a new Tracker per get call, built from a JsonAdapterProvider, the Lifecycle and an
 * Android Context that are fetched from their providers at that time. Tracker is in turn a
 * dependency of both CrashReporterFactory and EventDispatcherFactory.
 */
package ir.dorravo.providers.runtime;

import android.content.Context;

import dagger.internal.Factory;

import ir.dorravo.providers.core.JsonAdapterProvider;
import ir.dorravo.providers.core.Lifecycle;

import javax.inject.Provider;

public final class SessionSenderFactory implements Factory<Tracker> {
  public final Provider<JsonAdapterProvider> moshiProvider;

  public final Provider<Lifecycle> metrixConfigProvider;

  public final Provider<Context> contextProvider;

  public SessionSenderFactory(
      Provider<JsonAdapterProvider> moshiProvider,
      Provider<Lifecycle> metrixConfigProvider,
      Provider<Context> contextProvider) {
    this.moshiProvider = moshiProvider;
    this.metrixConfigProvider = metrixConfigProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public Tracker get() {
    // Constructor order is JsonAdapterProvider, Lifecycle, Context.
    return new Tracker(moshiProvider.get(), metrixConfigProvider.get(), contextProvider.get());
  }
}
