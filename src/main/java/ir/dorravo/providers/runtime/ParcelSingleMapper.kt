package ir.dorravo.providers.runtime

import io.reactivex.rxjava3.core.SingleSource
import io.reactivex.rxjava3.functions.Function
import ir.dorravo.messaging.Parcel

/**
 * Stamps a parcel with every stamp that the session's stamper gives.
 */
internal class ParcelSingleMapper(private val postOffice: Session) : Function<Parcel, SingleSource<StampedParcel>> {
    override fun apply(t: Parcel): SingleSource<StampedParcel> =
        postOffice.parcelStamper.getAllStamps().map(EventListMapper(t))
}
