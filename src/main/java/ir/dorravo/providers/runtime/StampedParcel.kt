package ir.dorravo.providers.runtime

import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import ir.dorravo.messaging.Parcel
import ir.dorravo.messaging.stamp.ParcelStamp

/**
 * Wraps a [Parcel] and additionally writes its stamps under "metaData".
 */
internal class StampedParcel(parcel: Parcel, val stamps: List<ParcelStamp>) :
    Parcel(parcel.parcelId, parcel.events) {
    override fun writeEvents(moshi: Moshi, writer: JsonWriter) {
        val stampAdapter = ParcelStamp.Adapter(moshi)
        // Parent events are written first, so metaData follows them inside the same open object.
        super.writeEvents(moshi, writer)
        writer.name("metaData")
        writer.beginObject() // Stamps container map
        stamps.forEach {
            // Each stamp becomes a nested object keyed by its stamp name, for example metaData: {
            // name: { ... } }.
            writer.name(it.type.stampName)
            writer.beginObject() // Stamp object
            it.writeTo(stampAdapter.stampsAdapter, writer)
            writer.endObject() // End stamp object
        }
        writer.endObject() // End of Stamps container map
    }
}
