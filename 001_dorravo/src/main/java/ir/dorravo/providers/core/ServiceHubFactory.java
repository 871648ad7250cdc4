package ir.dorravo.providers.core;

import dagger.internal.Factory;

import ir.dorravo.providers.network.Storage;
import ir.dorravo.storage.MetrixStorage;

import javax.inject.Provider;

/**
 * Builds a Lifecycle; each get() resolves all three providers afresh and passes them in
 * constructor order.
 */
public final class ServiceHubFactory implements Factory<Lifecycle> {
  public final Provider<EventBus> serviceProvider;

  public final Provider<Storage> collectorProvider;

  public final Provider<MetrixStorage> timerProvider;

  public ServiceHubFactory(
      Provider<EventBus> serviceProvider,
      Provider<Storage> collectorProvider,
      Provider<MetrixStorage> timerProvider) {
    this.serviceProvider = serviceProvider;
    this.collectorProvider = collectorProvider;
    this.timerProvider = timerProvider;
  }

  @Override
  public Lifecycle get() {
    // Argument order must match the Lifecycle constructor: EventBus, then Storage, then
    // MetrixStorage.
    return new Lifecycle(serviceProvider.get(), collectorProvider.get(), timerProvider.get());
  }
}
