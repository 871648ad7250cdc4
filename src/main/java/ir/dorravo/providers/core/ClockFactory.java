/*
 * Each get call constructs a separate Timer and resolves the storage provider only at that point,
 * so the factory itself never holds a Timer.
 */
package ir.dorravo.providers.core;

import dagger.internal.Factory;

import ir.dorravo.storage.MetrixStorage;

import javax.inject.Provider;

/**
 * Builds a Timer from MetrixStorage.
 */
public final class ClockFactory implements Factory<Timer> {
  public final Provider<MetrixStorage> metrixStorageProvider;

  public ClockFactory(Provider<MetrixStorage> metrixStorageProvider) {
    this.metrixStorageProvider = metrixStorageProvider;
  }

  @Override
  public Timer get() {
    return new Timer(metrixStorageProvider.get());
  }
}
