package ir.dorravo.providers.runtime

import io.reactivex.rxjava3.functions.Consumer
import ir.dorravo.utils.log.Mlog

/**
 * Serializes the parcel to JSON only to log its content, character length and id.
 */
internal class ParcelSendLogger(private val manager: Session) : Consumer<StampedParcel> {
    override fun accept(t: StampedParcel) {
        val encipheredParcel = manager.parcelAdapter.value.toJson(t)
        Mlog.debug("Event", "Sending parcel",
            "Parcel" to encipheredParcel,
            "Size" to encipheredParcel.length,
            "Id" to t.parcelId
        )
    }

}
