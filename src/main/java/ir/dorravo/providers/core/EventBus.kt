package ir.dorravo.providers.core

import android.content.Context
import com.jakewharton.rxrelay3.BehaviorRelay
import io.reactivex.rxjava3.core.Completable
import ir.dorravo.internal.cpuThread
import javax.inject.Inject

/**
 * Each relay starts false and keeps its latest value, so a late awaiter still sees an earlier
 * signal. Awaiters complete on the first true, on cpuThread(); later signals are ignored.
 */
class EventBus @Inject constructor(context: Context) {
    private val preInitRelay = BehaviorRelay.createDefault(false)
    private val startRelay = BehaviorRelay.createDefault(false)

    val initRelay = BehaviorRelay.createDefault(false)
    private val referrerRelay = BehaviorRelay.createDefault(false)

    /**
     * Lifecycle signal used to let components know that they should
     * continue reading the potentially updated SDK config.
     */
    private val configUpdateRelay = BehaviorRelay.createDefault(false)
    val stopRelay = BehaviorRelay.createDefault(false)

    /** Register for the pre-init signal */
    fun awaitPreInit(): Completable = preInitRelay.filter { it }.take(1).ignoreElements()
        .observeOn(cpuThread())

    /** Perform the pre-init signal */
    fun signalPreInit() = preInitRelay.accept(true)

    /** Register for the initialization signal */
    fun awaitInitialization(): Completable = initRelay.filter { it }.take(1).ignoreElements()
        .observeOn(cpuThread())

    /** Perform the initialization signal */
    fun signalInitialized() = initRelay.accept(true)

    /** Register for the signal that the install referrer was captured or is not available */
    fun awaitReferrerRetrieved(): Completable = referrerRelay.filter { it }.take(1).ignoreElements()
        .observeOn(cpuThread())

    /** Perform the referrer signal */
    fun notifyReferrerRetrieved() = referrerRelay.accept(true)

    /** Register for the config update signal */
    fun awaitConfigUpdate(): Completable =
        configUpdateRelay.filter { it }.take(1).ignoreElements()
            .observeOn(cpuThread())

    /** Perform the config update signal */
    fun signalConfigUpdated() = configUpdateRelay.accept(true)
}
