/*
 * Turns a stamped parcel into a Completable that sends it through the session's network courier.
 * Parcels with no events complete at once without a request. The call runs on the io thread, and
 * results are handled on the cpu thread.
 */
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
internal class ParcelSender(private val postOffice: Session) : Function<StampedParcel, CompletableSource> {

    override fun apply(t: StampedParcel): CompletableSource {
        if (t.events.isEmpty()) {
            Mlog.warn("Event", "Attempting to send empty parcel, ignoring parcel")
            return Completable.complete()
        }

        // ParcelResponseHandler runs only after the success has reached downstream, and
        // ignoreElement turns that success into plain completion; doOnError does not catch the
        // error, so it still reaches the subscriber.
        return postOffice.networkCourier.sendParcel(t).subscribeOn(ioThread()).observeOn(cpuThread())
            .doAfterSuccess(ParcelResponseHandler(postOffice, t))
            .doOnError(ParcelSendFailureHandler(postOffice, t))
            .ignoreElement()
    }

}
