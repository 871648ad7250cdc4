package ir.dorravo.di

import android.content.Context
import dagger.internal.Factory
import dagger.internal.Preconditions
import ir.dorravo.storage.Flags
import javax.inject.Provider

internal class LegacyDatabaseFactory(
    @JvmField val module: AppModule,
    @JvmField val contextProvider: Provider<Context>,
) : Factory<Flags> {
    /**
     * Creates a new Flags on each call, always passing the fixed name "ir.dorravo.sdk".
     */
    override fun get(): Flags = Preconditions.checkNotNull(
        Flags(contextProvider.get(), "ir.dorravo.sdk"),
        "Cannot return null from a non-@Nullable @Provides method"
    )
}
