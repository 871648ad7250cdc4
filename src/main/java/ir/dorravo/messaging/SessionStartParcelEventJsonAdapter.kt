/*
 * Reads and writes SessionStartParcelEvent as a JSON object for Moshi, handing each field to a
 * child adapter obtained once from the Moshi instance at construction. fromJson collects fields
 * into nullable locals chosen by their position in the options table and rejects an explicit null
 * as soon as it is read. It checks required fields only after the object closes. toJson emits all
 * five keys in a fixed order.
 */
package ir.dorravo.messaging

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import ir.dorravo.storage.Time

class SessionStartParcelEventJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SessionStartParcelEvent>() {
    /**
     * selectName returns positions in this list, so the branches 0 to 4 in fromJson must follow
     * this exact order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "type",
        "id", "sessionId",
        "sessionNum", "timestamp"
    )

    private val eventTypeAdapter: JsonAdapter<EventType> =
        moshi.adapter<EventType>(EventType::class.java, emptySet(), "type")

    /**
     * Shared by both id and sessionId; the trailing name argument does not tie it to one field.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter<String>(String::class.java, emptySet(), "id")

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter<Int>(Int::class.javaPrimitiveType, emptySet(), "sessionNum")

    private val timeAdapter: JsonAdapter<Time> =
        moshi.adapter<Time>(Time::class.java, emptySet(), "time")

    override fun toString(): String {
        return "GeneratedJsonAdapter(" + "SessionStartParcelEvent" + ")"
    }

    /**
     * A repeated key overwrites the earlier value, so the last occurrence wins. Example: an object
     * with id, sessionId, sessionNum 3 and timestamp but no type yields a SESSION_START event,
     * while "type": null throws at once.
     */
    override fun fromJson(reader: JsonReader): SessionStartParcelEvent {
        var type: EventType? = null
        var id: String? = null
        var sessionId: String? = null
        var sessionNum: Int? = null
        var timestamp: Time? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> type = this.eventTypeAdapter.fromJson(reader) ?: throw JsonDataException(
                    "Non-null value 'type' was null at " + reader.path
                )
                1 -> id = this.stringAdapter.fromJson(reader) ?: throw JsonDataException(
                    "Non-null value 'id' was null at " + reader.path
                )
                2 -> sessionId =
                    this.stringAdapter.fromJson(reader) ?: throw JsonDataException(
                        "Non-null value 'sessionId' was null at " + reader.path
                    )
                3 -> sessionNum =
                    this.intAdapter.fromJson(reader) ?: throw JsonDataException(
                        "Non-null value 'sessionNum' was null at " + reader.path
                    )
                4 -> timestamp =
                    this.timeAdapter.fromJson(reader) ?: throw JsonDataException(
                        "Non-null value 'time' was null at " + reader.path
                    )


                -1 -> {
                    // selectName returns -1 without consuming an unknown name, so both the name
                    // and its value are skipped to keep the reader on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // These checks run only after the whole object is read, so the keys may arrive in any
        // order; type is left unchecked because it has a default.
        if (id == null)
            throw JsonDataException("Required property 'id' missing at " + reader.path)
        if (sessionId == null)
            throw JsonDataException("Required property 'sessionId' missing at " + reader.path)
        if (sessionNum == null)
            throw JsonDataException("Required property 'sessionNum' missing at " + reader.path)
        if (timestamp == null)
            throw JsonDataException("Required property 'time' missing at " + reader.path)

        // An absent "type" falls back to the default event type
        return SessionStartParcelEvent(
            type ?: EventType.SESSION_START,
            id,
            sessionId,
            sessionNum,
            timestamp
        )
    }

    /**
     * A null value is refused rather than written as JSON null; callers that need nulls use the
     * nullSafe wrapper named in the message.
     */
    override fun toJson(writer: JsonWriter, value: SessionStartParcelEvent?) {
        if (value == null) {
            throw NullPointerException(
                "value was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("type")
        this.eventTypeAdapter.toJson(writer, value.type)
        writer.name("id")
        this.stringAdapter.toJson(writer, value.id)
        writer.name("sessionId")
        this.stringAdapter.toJson(writer, value.sessionId)
        writer.name("sessionNum")
        this.intAdapter.toJson(writer, value.sessionNum)
        writer.name("timestamp")
        this.timeAdapter.toJson(writer, value.time)
        writer.endObject()
    }
}
