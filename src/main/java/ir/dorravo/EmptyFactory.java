/*
 * Supplies HostInfo with no inputs; the shared InstanceHolder instance lets callers reuse one
 * stateless factory.
 */
package ir.dorravo;

import dagger.internal.Factory;

public final class EmptyFactory implements Factory<HostInfo> {
    @Override
    public HostInfo get() {
        return new HostInfo();
    }

    public static final class InstanceHolder {
        public static final EmptyFactory instance = new EmptyFactory();
    }
}
