/*
 * Dagger component interface declaring no members, built from AppModule alone.
 */
package ir.dorravo.di

import dagger.Component

@Component(
    modules = [
        AppModule::class
    ]
)
interface MetrixComponentBase
