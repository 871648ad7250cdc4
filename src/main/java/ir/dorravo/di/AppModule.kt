/*
 * Dagger module that carries a Context and is passed to factories.
 */
package ir.dorravo.di

import android.content.Context
import dagger.Module
import javax.inject.Inject

@Module
class AppModule @Inject constructor(
    val context: Context,
)
