package ir.dorravo.providers.session;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds an Attribution from a TimerService; a new one per call.
 */
public final class SessionDataFactory implements Factory<Attribution> {
  public final Provider<TimerService> dataProvider;

  public SessionDataFactory(Provider<TimerService> dataProvider) {
    this.dataProvider = dataProvider;
  }

  @Override
  public Attribution get() {
    return new Attribution(dataProvider.get());
  }
}
