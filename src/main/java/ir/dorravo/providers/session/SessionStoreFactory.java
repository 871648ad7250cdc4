/*
 * Creates a new TimerService per get call with no dependencies, and the nested holder lends a
 * single shared factory.
 */
package ir.dorravo.providers.session;

import dagger.internal.Factory;

public final class SessionStoreFactory implements Factory<TimerService> {
  @Override
  public TimerService get() {
    return new TimerService();
  }

  public static final class SingletonHolder {
    public static final SessionStoreFactory INSTANCE = new SessionStoreFactory();
  }
}
