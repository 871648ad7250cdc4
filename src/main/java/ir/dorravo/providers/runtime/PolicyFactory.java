/*
 * Creates a new Notifier on every get call and needs no dependencies, so the nested holder can
 * lend one shared factory.
 */
package ir.dorravo.providers.runtime;

import dagger.internal.Factory;

public final class PolicyFactory implements Factory<Notifier> {
  @Override
  public Notifier get() {
    return new Notifier();
  }

  public static final class SingletonHolder {
    public static final PolicyFactory INSTANCE = new PolicyFactory();
  }
}
