/*
 * Holds the Flags store, obtained through Dagger constructor injection.
 */
package ir.dorravo.providers.core

import ir.dorravo.storage.Flags
import javax.inject.Inject

internal class AppInfo @Inject constructor(
    val legacyDatabase: Flags,
)
