/*
 * Reads and writes EncipheredParcel as a one-key JSON object of the form {"data": "..."} using a
 * single shared Moshi string adapter. On read, keys other than data are skipped. On write, only
 * data is emitted and a null parcel is rejected.
 */
package ir.dorravo.messaging

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class EncipheredParcelJsonAdapter(moshi: Moshi) :
    JsonAdapter<EncipheredParcel>() {

    private val options: JsonReader.Options = JsonReader.Options.of(
        "data"
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet(), "data"
    )

    override fun toString(): String {
        return "GeneratedJsonAdapter(" + "EncipheredParcel" + ")"
    }

    override fun fromJson(reader: JsonReader): EncipheredParcel? {
        var json_data: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null under "data" throws immediately, before the rest of the object
                // is read.
                0 -> json_data = stringAdapter.fromJson(reader)
                    ?: throw JsonDataException(
                        "Non-null value 'data' was null at " + reader.path
                    )
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A missing key is reported only after the object closes. For example, {"other":1} is
        // skipped entirely and ends here with an error, while {"data":"x"} yields
        // EncipheredParcel("x").
        return json_data?.let { EncipheredParcel(it) } ?: throw JsonDataException(
            "Required property 'data' missing at " + reader.path
        )
    }

    override fun toJson(writer: JsonWriter, value: EncipheredParcel?) {
        // A null parcel throws instead of being written as JSON null.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("data")
        stringAdapter.toJson(writer, value.data)
        writer.endObject()
    }
}
