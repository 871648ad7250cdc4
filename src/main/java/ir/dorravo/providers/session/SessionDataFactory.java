/*
 * Wraps the TimerService from its provider in a new Attribution on each get call; the provider is
 * resolved only when get runs.
 */
package ir.dorravo.providers.session;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SessionDataFactory implements Factory<Attribution> {
  public final Provider<TimerService> metrixAppLifecycleListenerProvider;

  public SessionDataFactory(Provider<TimerService> metrixAppLifecycleListenerProvider) {
    this.metrixAppLifecycleListenerProvider = metrixAppLifecycleListenerProvider;
  }

  @Override
  public Attribution get() {
    return new Attribution(metrixAppLifecycleListenerProvider.get());
  }
}
