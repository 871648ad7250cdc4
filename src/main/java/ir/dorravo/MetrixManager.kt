package ir.dorravo

import ir.dorravo.internal.cpuThread
import ir.dorravo.internal.uiThread
import ir.dorravo.providers.core.EventBus
import ir.dorravo.providers.core.currentTime
import ir.dorravo.providers.core.subscribeSafely
import ir.dorravo.providers.network.Storage
import ir.dorravo.providers.runtime.EventSender
import ir.dorravo.providers.session.TimerService
import ir.dorravo.storage.CacheStore
import ir.dorravo.storage.MetrixStorage
import ir.dorravo.storage.Time
import ir.dorravo.utils.log.Mlog

/**
 * Keeps the user's attribution: asks the server for it each time the server has answered a parcel,
 * and re-attributes the user when the app is opened by a deeplink that carries a token.
 */
internal class MetrixManager(
    metrixLifecycle: EventBus,
    private val networkCourier: Storage,
    private val eventCourier: EventSender,
    applicationInfoHelper: CacheStore,
    appLifecycleListener: TimerService,
    metrixStorage: MetrixStorage
) {
    /** The last attribution that the server gave; its status is null until there is one. */
    var attributionData by metrixStorage.newObjectPreference("attribution_data", AttributionData(), AttributionData::class.java)

    var listener: OnAttributionChangeListener? = null

    var reattributionPending = false

    /** Re-attributions that the server has not answered yet, shared with SessionService. */
    private val pendingReattributions = metrixStorage.getStoredMap(PENDING_REATTRIBUTIONS, Time::class.java)

    val reattributionRelay = ReattributionRelay()

    init {
        appLifecycleListener.deeplinkRelay.observeOn(cpuThread()).subscribeSafely(DeeplinkReattributionHandler(this))
        metrixLifecycle.stopRelay.filter { it }.observeOn(cpuThread()).subscribeSafely { updateAttribution() }
    }

    private fun updateAttribution() {
        networkCourier.getAttribution().observeOn(cpuThread()).subscribe({ data ->
            pendingReattributions.clear()
            if (data != attributionData) {
                Mlog.info("Attribution", "Attribution changed", "Attribution" to data)
                attributionData = data
                listener?.let { uiThread { it.onAttributionChanged(data) } }
            }
        }, { Mlog.warn("Attribution", "Failed to retrieve attribution", it) })
    }

    inner class ReattributionRelay {
        fun trigger(token: String) {
            pendingReattributions[token] = currentTime()
            eventCourier.trackDeeplink(token)
        }
    }

    companion object {
        const val PENDING_REATTRIBUTIONS = "pending_reattributions"
    }
}
