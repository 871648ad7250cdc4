package ir.dorravo.providers.core;

import dagger.internal.Factory;

import ir.dorravo.storage.MetrixStorage;

import javax.inject.Provider;

/**
 * Builds a Timer from MetrixStorage; field names do not match the types they provide.
 */
public final class ClockFactory implements Factory<Timer> {
  public final Provider<MetrixStorage> clockProvider;

  public ClockFactory(Provider<MetrixStorage> clockProvider) {
    this.clockProvider = clockProvider;
  }

  @Override
  public Timer get() {
    return new Timer(clockProvider.get());
  }
}
