/*
 * Builds the network Storage from a Timer, a SessionManager, a HostInfo and a JsonAdapterProvider.
 * Every get call constructs a new Storage, while whether those four dependencies are shared
 * between calls depends on what the supplied providers return.
 */
package ir.dorravo.providers.network;

import dagger.internal.Factory;

import ir.dorravo.HostInfo;
import ir.dorravo.SessionManager;
import ir.dorravo.providers.core.JsonAdapterProvider;
import ir.dorravo.providers.core.Timer;

import javax.inject.Provider;

public final class CollectorFactory implements Factory<Storage> {
  public final Provider<Timer> timerProvider;

  public final Provider<SessionManager> userInfoHolderProvider;

  public final Provider<HostInfo> authenticationProvider;

  public final Provider<JsonAdapterProvider> moshiProvider;

  public CollectorFactory(
      Provider<Timer> timerProvider,
      Provider<SessionManager> userInfoHolderProvider,
      Provider<HostInfo> authenticationProvider,
      Provider<JsonAdapterProvider> moshiProvider) {
    // The providers are only stored here and none is resolved until get runs, so constructing the
    // factory creates none of its dependencies.
    this.timerProvider = timerProvider;
    this.userInfoHolderProvider = userInfoHolderProvider;
    this.authenticationProvider = authenticationProvider;
    this.moshiProvider = moshiProvider;
  }

  @Override
  public Storage get() {
    // Argument order follows the Storage constructor; authenticationProvider supplies HostInfo and
    // moshiProvider the adapter provider.
    return new Storage(
        timerProvider.get(),
        userInfoHolderProvider.get(),
        authenticationProvider.get(),
        moshiProvider.get());
  }
}
