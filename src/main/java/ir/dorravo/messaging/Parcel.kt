package ir.dorravo.messaging

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import ir.dorravo.providers.runtime.ParcelEvent

/**
 * Base class for parcels.
 *
 * @param parcelId ID of the parcel.
 * @param events List of events in the parcel be packed.
 */
internal open class Parcel(
    val parcelId: String,
    val events: List<ParcelEvent>
) {

    /**
     * Writes events into the current JsonWriter.
     */
    open fun writeEvents(moshi: Moshi, jsonWriter: JsonWriter) {
        val eventAdapter = moshi.adapter(ParcelEvent::class.java)
        // Writes only a field, so the caller must already have opened the enclosing JSON object.
        jsonWriter.name("events")
        jsonWriter.beginArray()
        for (event in events) {
            eventAdapter.toJson(jsonWriter, event)
        }
        jsonWriter.endArray()
    }

    open class Adapter(private val moshi: Moshi) : JsonAdapter<Parcel>() {
        open fun parseParcel(): Parcel? {
            throw NotImplementedError("Parcel Json parsing is not supported")
        }

        /**
         * Reading throws NotImplementedError unless a subclass overrides parseParcel.
         */
        override fun fromJson(reader: JsonReader?): Parcel? = parseParcel()

        override fun toJson(jsonWriter: JsonWriter?, parcel: Parcel?) {
            // A null writer writes nothing; a null parcel still yields an empty object {}.
            if (jsonWriter != null) {
                jsonWriter.beginObject()
                parcel?.writeEvents(moshi, jsonWriter)
                jsonWriter.endObject()
            }
        }
    }

    companion object
}
