/*
 * Acts as the Rx error consumer for a parcel send. It only logs the throwable, the parcel's event
 * count and the cause message, and changes no state.
 */
package ir.dorravo.providers.runtime

import io.reactivex.rxjava3.functions.Consumer
import ir.dorravo.utils.log.Mlog

/**
 * Logs a failed parcel send.
 */
internal class ParcelSendFailureHandler(val postOffice: Session, val parcel: StampedParcel) : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        Mlog.warn(
            "Event",
            "Parcel sending failed, scheduling a retry",
            throwable,
            "Event Count" to parcel.events.size,
            "Cause" to throwable.localizedMessage
        )
    }
}
