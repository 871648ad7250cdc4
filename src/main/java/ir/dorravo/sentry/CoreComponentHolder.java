/*
 * A static, non-final field that stays null until something assigns it.
 */
package ir.dorravo.sentry;

import ir.dorravo.di.CoreComponent;

// Holds the core module's component for use by this module
public abstract class CoreComponentHolder {
    public static CoreComponent coreComponent;
}
