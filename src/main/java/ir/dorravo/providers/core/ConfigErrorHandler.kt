/*
 * Logs a config fetch failure, then still signals config updated so waiters are not blocked.
 */
package ir.dorravo.providers.core

import ir.dorravo.utils.log.Mlog

internal class ConfigErrorHandler(val metrixConfig: Lifecycle) : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        Mlog.error("Config", "Failed to retrieve SDK config", e)
        metrixConfig.lifecycle.signalConfigUpdated()
    }
}
