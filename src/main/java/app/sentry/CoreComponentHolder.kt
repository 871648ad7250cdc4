/*
 * Keeps the single process-wide CoreComponent; reading it before assignment throws.
 */
package app.sentry

import ir.dorravo.di.CoreComponent

object CoreComponentHolder {
    lateinit var coreComponent: CoreComponent
}
