/*
 * Returns a new Clock for each get call, passing it the MetrixStorage the provider yields then;
 * ClockFactory builds a Timer from the same storage type.
 */
package ir.dorravo.providers.session;

import dagger.internal.Factory;

import ir.dorravo.storage.MetrixStorage;

import javax.inject.Provider;

public final class TrackerFactory implements Factory<Clock> {
  public final Provider<MetrixStorage> metrixStorageProvider;

  public TrackerFactory(Provider<MetrixStorage> metrixStorageProvider) {
    this.metrixStorageProvider = metrixStorageProvider;
  }

  @Override
  public Clock get() {
    return new Clock(metrixStorageProvider.get());
  }
}
