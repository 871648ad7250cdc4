package ir.dorravo.providers.runtime

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableSource
import io.reactivex.rxjava3.functions.Function
import ir.dorravo.internal.cpuThread
import ir.dorravo.internal.ioThread
import ir.dorravo.utils.log.Mlog

/**
 * This handler handles sending prepared parcels to backend
 */
internal class ParcelSender(private val manager: Session) : Function<StampedParcel, CompletableSource> {

    /**
     * Turns one stamped parcel into a single network send.
     */
    override fun apply(t: StampedParcel): CompletableSource {
        if (t.events.isEmpty()) {
            Mlog.warn("Event", "Attempting to send empty parcel, ignoring parcel")
            Completable.complete()
        }

        // Empty parcels complete without a network call.
        if (t.events.isEmpty()) {
            return Completable.complete()
        }

        val networkCall = manager.networkCourier.sendParcel(t)
        // The request runs on ioThread and is handled on cpuThread. The response is dropped, but
        // errors still reach the subscriber after the failure handler runs.
        return networkCall.subscribeOn(ioThread()).observeOn(cpuThread())
            .doAfterSuccess(ParcelResponseHandler(manager, t))
            .doOnError(ParcelSendFailureHandler(manager, t))
            .ignoreElement()
    }

}
