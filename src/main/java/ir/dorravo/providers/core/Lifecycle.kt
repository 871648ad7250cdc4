package ir.dorravo.providers.core

import ir.dorravo.internal.SDKConfig
import ir.dorravo.internal.cpuThread
import ir.dorravo.messaging.EventType
import ir.dorravo.providers.network.Storage
import ir.dorravo.storage.MetrixStorage
import ir.dorravo.storage.StoredProperty
import ir.dorravo.storage.Time
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Holds the stored SDK config and the time it was last updated.
 */
internal class Lifecycle @Inject constructor(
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

    /** The number of events of [type] that may wait to be sent. */
    fun getCountLimit(type: EventType): Int = with(config) {
        when (type) {
            EventType.SESSION_START -> maxPendingEventsForTypeSessionStart
            EventType.SESSION_STOP -> maxPendingEventsForTypeSessionStop
            EventType.CUSTOM -> maxPendingEventsForTypeCustom
            EventType.REVENUE -> maxPendingEventsForTypeRevenue
            EventType.METRIX_MESSAGE -> maxPendingEventsForTypeMetrixMessage
        }
    }

    /**
     * Asks the server for the config, once more after [retryDelay] if that fails. A stored config
     * younger than [configTtl] is used at once, and one younger than [configRefreshInterval] is not
     * asked for again.
     */
    fun updateConfig() {
        val age = currentTime().millis - configLastUpdateTime.millis
        if (age < configTtl.millis) lifecycle.signalConfigUpdated()
        if (age < configRefreshInterval.millis) return
        courier.getConfig()
            .onErrorResumeNext { courier.getConfig().delaySubscription(retryDelay.millis, TimeUnit.MILLISECONDS, cpuThread()) }
            .observeOn(cpuThread())
            .subscribe({ ConfigSuccessHandler(this)(it.config) }, ConfigErrorHandler(this))
    }

    companion object {
        /**
         * Three days is 259,200,000 ms.
         */
        val configTtl = Time(3, TimeUnit.DAYS)
        val retryDelay = Time(3, TimeUnit.SECONDS)
        val configRefreshInterval = Time(30, TimeUnit.MINUTES)
    }
}
