package ir.dorravo.providers.runtime;

import android.content.Context;

import dagger.internal.Factory;

import ir.dorravo.providers.core.JsonAdapterProvider;
import ir.dorravo.providers.core.Lifecycle;

import javax.inject.Provider;

/**
 * Builds a Tracker from the JSON adapter provider, Lifecycle and Context.
 */
public final class SessionSenderFactory implements Factory<Tracker> {
  public final Provider<JsonAdapterProvider> settingsProvider;

  public final Provider<Lifecycle> storeProvider;

  public final Provider<Context> contextProvider;

  public SessionSenderFactory(
      Provider<JsonAdapterProvider> settingsProvider,
      Provider<Lifecycle> storeProvider,
      Provider<Context> contextProvider) {
    this.settingsProvider = settingsProvider;
    this.storeProvider = storeProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public Tracker get() {
    // Constructor order is JsonAdapterProvider, Lifecycle, Context; the field names mislead about
    // contents.
    return new Tracker(settingsProvider.get(), storeProvider.get(), contextProvider.get());
  }
}
