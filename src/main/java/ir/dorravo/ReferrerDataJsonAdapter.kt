/*
 * Converts ReferrerData to and from JSON with Moshi's streaming reader and writer. Reading matches
 * keys against a fixed option list, gathers values in locals and builds the object at the end,
 * rejecting a missing or null availability; writing emits the same four keys in order.
 */
package ir.dorravo

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import ir.dorravo.storage.Time

class ReferrerDataJsonAdapter(moshi: Moshi) : JsonAdapter<ReferrerData>() {
    /**
     * selectName returns the index of the matched key in this list, so the when branches 0 to 3
     * depend on this order; reordering it would put values into the wrong fields.
     */
    private val options = JsonReader.Options.of("availability", "ibt", "referralTime", "referrer")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "availability")
    private val nullableTimeAdapter: JsonAdapter<Time> = moshi.adapter(Time::class.java, emptySet(), "installBeginTime")
    private val nullableStringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "referrer")

    override fun toString(): String = "GeneratedJsonAdapter(ReferrerData)"

    override fun fromJson(reader: JsonReader): ReferrerData {
        var availability: Boolean? = null
        var installBeginTime: Time? = null
        var referralTime: Time? = null
        var referrer: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // -1 means the key is none of the four, so both the name and its value are
                    // skipped and unknown keys are ignored.
                    reader.skipName()
                    reader.skipValue()
                }
                // A JSON null for availability fails here with its path, separately from the case
                // where the key is absent.
                0 -> availability = booleanAdapter.fromJson(reader) ?:
                        throw JsonDataException("Non-null value 'availability' was null at " + reader.path)
                1 -> installBeginTime = nullableTimeAdapter.fromJson(reader)
                2 -> referralTime = nullableTimeAdapter.fromJson(reader)
                3 -> referrer = nullableStringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // A duplicated key keeps the last value read; a missing availability throws only after the
        // whole object has been consumed.
        return ReferrerData(
            availability = availability ?: throw JsonDataException(
                "Required property 'availability' missing at " + reader.path
            ),
            installBeginTime = installBeginTime,
            referralTime = referralTime,
            referrer = referrer
        )
    }

    override fun toJson(writer: JsonWriter, value: ReferrerData?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("availability")
        booleanAdapter.toJson(writer, value.availability)
        writer.name("ibt")
        nullableTimeAdapter.toJson(writer, value.installBeginTime)
        writer.name("referralTime")
        nullableTimeAdapter.toJson(writer, value.referralTime)
        writer.name("referrer")
        nullableStringAdapter.toJson(writer, value.referrer)
        writer.endObject()
    }
}
