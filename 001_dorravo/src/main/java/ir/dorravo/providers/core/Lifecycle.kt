package ir.dorravo.providers.core

import ir.dorravo.internal.SDKConfig
import ir.dorravo.providers.network.Storage
import ir.dorravo.storage.MetrixStorage
import ir.dorravo.storage.StoredProperty
import ir.dorravo.storage.Time
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Holds the stored SDK config and the time it was last updated.
 */
class Lifecycle @Inject constructor(
    metrixLifecycle: EventBus,
    networkCourier: Storage,
    metrixStorage: MetrixStorage,
) {
    @JvmField
    val lifecycle: EventBus = metrixLifecycle

    @JvmField
    val courier = networkCourier

    /**
     * Until a config is stored, reads return a default SDKConfig().
     */
    val configStorage: StoredProperty<SDKConfig> =
        metrixStorage.newObjectPreference("sdk_config", SDKConfig(), SDKConfig::class.java)

    /**
     * A config that was never updated reads as last updated at time zero.
     */
    val configLastUpdateStorage: StoredProperty<Time> =
        metrixStorage.newObjectPreference(
            "config_last_update_time",
            Time(0, TimeUnit.MILLISECONDS),
            Time::class.java
        )

    /**
     * Delegated to the stored property, so every read and write goes through storage.
     */
    var config by configStorage

    var configLastUpdateTime by configLastUpdateStorage

    companion object {
        /**
         * Three days is 259,200,000 ms.
         */
        val configTtl = Time(3, TimeUnit.DAYS)
        val retryDelay = Time(3, TimeUnit.SECONDS)
        val configRefreshInterval = Time(30, TimeUnit.MINUTES)
    }
}
