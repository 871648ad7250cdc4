/*
 * Converts SessionStopEvent to and from a JSON object for Moshi, holding one child adapter per
 * field type obtained from the Moshi instance at construction. fromJson gathers fields into
 * nullable locals by their position in the options table. It throws at once on an explicit null
 * for any field except flow. After the object closes it requires every field but type and flow.
 * toJson writes all eight keys in a fixed order.
 */
package ir.dorravo.messaging

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import ir.dorravo.storage.Time

class SessionStopEventJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SessionStopEvent>() {
    /**
     * selectName returns an index into this list, so the when branches 0 to 7 in fromJson depend
     * on this exact order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "type",
        "id", "sessionId",
        "sessionNum", "timestamp",
        "sendPriority", "flow", "duration"
    )

    private val eventTypeAdapter: JsonAdapter<EventType> =
        moshi.adapter<EventType>(EventType::class.java, emptySet(), "type")

    /**
     * Used for both id and sessionId.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter<String>(String::class.java, emptySet(), "id")

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter<Int>(Int::class.javaPrimitiveType, emptySet(), "sessionNum")

    private val timeAdapter: JsonAdapter<Time> =
        moshi.adapter<Time>(Time::class.java, emptySet(), "time")

    private val sendPriorityAdapter: JsonAdapter<SendPriority> =
        moshi.adapter<SendPriority>(SendPriority::class.java, emptySet(), "sendPriority")

    /**
     * Built from a parameterized List<String> type so the element type is kept; unlike the other
     * child adapters, its result is stored even when null.
     */
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
        moshi.adapter<List<String>?>(
            Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "screenFlow"
        )

    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter<Long>(Long::class.javaPrimitiveType, emptySet(), "duration")

    override fun toString(): String {
        return "GeneratedJsonAdapter(" + "SessionStopEvent" + ")"
    }

    /**
     * Input order does not matter, and a repeated key overwrites the earlier value. Example: an
     * object lacking type and flow but carrying the other six keys yields a SESSION_STOP event
     * whose screenFlow is null.
     */
    override fun fromJson(reader: JsonReader): SessionStopEvent {
        var type: EventType? = null
        var id: String? = null
        var sessionId: String? = null
        var sessionNum: Int? = null
        var timestamp: Time? = null
        var sendPriority: SendPriority? = null
        var flow: List<String>? = null
        var duration: Long? = null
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
                5 -> sendPriority =
                    this.sendPriorityAdapter.fromJson(reader) ?: throw JsonDataException(
                        "Non-null value 'sendPriority' was null at " + reader.path
                    )
                // There is no null check here, so "flow": null and an absent flow both leave
                // screenFlow null.
                6 -> flow = this.nullableListOfStringAdapter.fromJson(reader)
                7 -> duration = this.longAdapter.fromJson(reader) ?: throw JsonDataException(
                    "Non-null value 'duration' was null at " + reader.path
                )

                -1 -> {
                    // An unrecognized name is not consumed by selectName, so it is skipped along
                    // with its value to keep the reader positioned on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Required checks come after endObject so that fields may appear in any order; type and
        // flow are not checked because both may be absent.
        if (id == null)
            throw JsonDataException("Required property 'id' missing at " + reader.path)

        if (sessionId == null)
            throw JsonDataException("Required property 'sessionId' missing at " + reader.path)

        if (sessionNum == null)
            throw JsonDataException("Required property 'sessionNum' missing at " + reader.path)

        if (timestamp == null)
            throw JsonDataException("Required property 'time' missing at " + reader.path)

        if (sendPriority == null)
            throw JsonDataException("Required property 'sendPriority' missing at " + reader.path)

        if (duration == null)
            throw JsonDataException("Required property 'duration' missing at " + reader.path)

        // An absent "type" falls back to the default event type
        return SessionStopEvent(
            type ?: EventType.SESSION_STOP,
            id,
            sessionId,
            sessionNum,
            timestamp,
            sendPriority,
            flow,
            duration
        )
    }

    /**
     * Null is rejected rather than written; wrap the adapter with nullSafe to serialize nullable
     * values.
     */
    override fun toJson(writer: JsonWriter, value: SessionStopEvent?) {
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
        writer.name("sendPriority")
        this.sendPriorityAdapter.toJson(writer, value.sendPriority)
        // The flow key is written even when screenFlow is null, leaving the null value to the list
        // adapter.
        writer.name("flow")
        this.nullableListOfStringAdapter.toJson(writer, value.screenFlow)
        writer.name("duration")
        this.longAdapter.toJson(writer, value.duration)
        writer.endObject()
    }
}
