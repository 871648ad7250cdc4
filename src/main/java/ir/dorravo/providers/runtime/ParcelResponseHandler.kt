/*
 * Passes the server response, with the events of the parcel that was sent, to the session's
 * onParcelsSent.
 */
package ir.dorravo.providers.runtime

import io.reactivex.rxjava3.functions.Consumer
import ir.dorravo.network.ResponseModel

internal class ParcelResponseHandler(val postOffice: Session, val parcel: StampedParcel) : Consumer<ResponseModel> {
    override fun accept(t: ResponseModel) {
        postOffice.onParcelsSent(parcel.events, t)
    }
}
