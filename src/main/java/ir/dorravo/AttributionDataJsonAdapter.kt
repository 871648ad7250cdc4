/*
 * Converts AttributionData to and from JSON by hand, using Moshi's streaming reader and writer.
 * fromJson consumes one object and matches each key against the two-name options table. It reads
 * matched values with the string adapter and skips any other key together with its value. A key
 * that is absent stays null. toJson writes both keys, always in the same order.
 */
package ir.dorravo

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class AttributionDataJsonAdapter(moshi: Moshi) : JsonAdapter<AttributionData>() {
    private val options = JsonReader.Options.of("trackerToken", "attributionStatus")
    private val nullableStringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java)

    override fun fromJson(reader: JsonReader): AttributionData {
        var trackerToken: String? = null
        var attributionStatus: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives 0 or 1 by position in options and -1 for any other name, which it
            // leaves unread; this is why skipName must come before skipValue.
            when (reader.selectName(options)) {
                0 -> trackerToken = nullableStringAdapter.fromJson(reader)
                1 -> attributionStatus = nullableStringAdapter.fromJson(reader)
                else -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return AttributionData(trackerToken, attributionStatus)
    }

    override fun toJson(writer: JsonWriter, value: AttributionData?) {
        if (value == null) throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("trackerToken")
        nullableStringAdapter.toJson(writer, value.trackerToken)
        writer.name("attributionStatus")
        nullableStringAdapter.toJson(writer, value.attributionStatus)
        writer.endObject()
    }
}
