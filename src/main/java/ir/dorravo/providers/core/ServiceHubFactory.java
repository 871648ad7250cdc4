/*
 * Assembles a Lifecycle from an EventBus, a network Storage and a MetrixStorage, each fetched from
 * its provider at get time, so every call builds a new Lifecycle.
 */
package ir.dorravo.providers.core;

import dagger.internal.Factory;

import ir.dorravo.providers.network.Storage;
import ir.dorravo.storage.MetrixStorage;

import javax.inject.Provider;

public final class ServiceHubFactory implements Factory<Lifecycle> {
  public final Provider<EventBus> metrixLifecycleProvider;

  public final Provider<Storage> networkCourierProvider;

  public final Provider<MetrixStorage> metrixStorageProvider;

  public ServiceHubFactory(
      Provider<EventBus> metrixLifecycleProvider,
      Provider<Storage> networkCourierProvider,
      Provider<MetrixStorage> metrixStorageProvider) {
    this.metrixLifecycleProvider = metrixLifecycleProvider;
    this.networkCourierProvider = networkCourierProvider;
    this.metrixStorageProvider = metrixStorageProvider;
  }

  @Override
  public Lifecycle get() {
    // Java evaluates arguments left to right, so the EventBus provider is queried first, then
    // Storage, then MetrixStorage.
    return new Lifecycle(metrixLifecycleProvider.get(), networkCourierProvider.get(), metrixStorageProvider.get());
  }
}
