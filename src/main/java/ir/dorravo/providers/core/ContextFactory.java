/*
 * Creates a new EventBus from the Android Context on every get call; the Context provider is the
 * factory's only state.
 */
package ir.dorravo.providers.core;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ContextFactory implements Factory<EventBus> {
  public final Provider<Context> contextProvider;

  public ContextFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public EventBus get() {
    return new EventBus(contextProvider.get());
  }
}
