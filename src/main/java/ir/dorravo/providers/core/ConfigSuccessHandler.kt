/*
 * Stores a fetched SDKConfig and the current time in Lifecycle, then signals the update. Storing
 * first lets awaiting code read the new config.
 */
package ir.dorravo.providers.core

import ir.dorravo.internal.SDKConfig
import ir.dorravo.utils.log.Mlog

internal class ConfigSuccessHandler(val metrixConfig: Lifecycle): (SDKConfig) -> Unit {
    override fun invoke(newConfig: SDKConfig) {
        Mlog.debug("Config", "New SDK config retrieved", "Config" to newConfig)
        metrixConfig.config = newConfig
        metrixConfig.configLastUpdateTime = currentTime()
        metrixConfig.lifecycle.signalConfigUpdated()
    }
}
