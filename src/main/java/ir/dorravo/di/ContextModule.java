/*
 * Adapts AppModule.getContext() into a Context provider, throwing a NullPointerException with the
 * given message whenever the module returns null instead of passing null on.
 */
package ir.dorravo.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ContextModule implements Factory<Context> {
    public final AppModule module;

    public ContextModule(AppModule appModule) {
        this.module = appModule;
    }

    @Override
    public Context get() {
        return Preconditions.checkNotNull(module.getContext(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
