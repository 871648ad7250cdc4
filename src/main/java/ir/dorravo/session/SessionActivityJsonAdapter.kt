/*
 * Converts a SessionActivity to and from a JSON object with the keys name, startTime,
 * originalStartTime and duration. The two Time fields go through whatever adapter the given Moshi
 * resolves for Time. Reading collects each field into a nullable local and builds the object only
 * after endObject. A missing field is therefore found only once the whole object has been read,
 * and the first missing one in constructor order throws JsonDataException.
 */
package ir.dorravo.session

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import ir.dorravo.storage.Time

class SessionActivityJsonAdapter(moshi: Moshi) : JsonAdapter<SessionActivity>() {
    /**
     * selectName returns indices in this order: 0 name, 1 startTime, 2 originalStartTime, 3
     * duration.
     */
    private val options = JsonReader.Options.of("name", "startTime", "originalStartTime", "duration")
    private val timeAdapter: JsonAdapter<Time> = moshi.adapter(Time::class.java)

    override fun fromJson(reader: JsonReader): SessionActivity {
        var name: String? = null
        var startTime: Time? = null
        var originalStartTime: Time? = null
        var duration: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A repeated key overwrites the earlier value, so the last occurrence wins.
                0 -> name = reader.nextString()
                1 -> startTime = timeAdapter.fromJson(reader)
                2 -> originalStartTime = timeAdapter.fromJson(reader)
                // nextLong throws JsonDataException for a value that is not a whole number fitting
                // in a Long.
                3 -> duration = reader.nextLong()
                else -> {
                    // selectName returns -1 without consuming an unknown name, so both the name
                    // and its value must be skipped; unknown keys are ignored.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return SessionActivity(
            name ?: throw JsonDataException("Required property 'name' missing at ${reader.path}"),
            startTime ?: throw JsonDataException("Required property 'startTime' missing at ${reader.path}"),
            originalStartTime ?: throw JsonDataException("Required property 'originalStartTime' missing at ${reader.path}"),
            duration ?: throw JsonDataException("Required property 'duration' missing at ${reader.path}")
        )
    }

    override fun toJson(writer: JsonWriter, value: SessionActivity?) {
        if (value == null) throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("name").value(value.name)
        writer.name("startTime")
        timeAdapter.toJson(writer, value.startTime)
        writer.name("originalStartTime")
        timeAdapter.toJson(writer, value.originalStartTime)
        writer.name("duration").value(value.duration)
        writer.endObject()
    }
}
