/*
 * Logs each stamped parcel at debug level under the Event tag, with its Json, that Json's length
 * and its parcel id.
 */
package ir.dorravo.providers.runtime

import io.reactivex.rxjava3.functions.Consumer
import ir.dorravo.utils.log.Mlog

internal class ParcelSendLogger(private val postOffice: Session) : Consumer<StampedParcel> {
    override fun accept(t: StampedParcel) {
        val parcelJson = postOffice.parcelAdapter.value.toJson(t)
        Mlog.debug("Event", "Sending parcel",
            "Parcel" to parcelJson,
            "Size" to parcelJson.length,
            "Id" to t.parcelId
        )
    }

}
