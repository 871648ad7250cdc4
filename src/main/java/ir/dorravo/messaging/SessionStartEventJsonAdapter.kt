/*
 * Converts SessionStartEvent objects to and from JSON with Moshi, using the same scheme as
 * RevenueJsonAdapter. It reads the keys in one pass into nullable locals, checks required fields
 * after endObject, and writes in the fixed options order. All six properties are non-null, and all
 * but type must be present in the input. The time property is stored under "timestamp".
 */
package ir.dorravo.messaging

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import ir.dorravo.storage.Time

class SessionStartEventJsonAdapter(moshi: Moshi) : JsonAdapter<SessionStartEvent>() {
    /**
     * The order must line up with the numbered branches in fromJson; "timestamp", not "time", is
     * the key for the time property.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("type", "id", "sessionId", "sessionNum",
            "timestamp", "sendPriority")

    private val eventTypeAdapter: JsonAdapter<EventType> =
            moshi.adapter(EventType::class.java, emptySet(), "type")

    /**
     * Shared by id and sessionId.
     */
    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "id")

    private val intAdapter: JsonAdapter<Int> =
            moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "sessionNum")

    private val timeAdapter: JsonAdapter<Time> =
            moshi.adapter(Time::class.java, emptySet(), "time")

    private val sendPriorityAdapter: JsonAdapter<SendPriority> =
            moshi.adapter(SendPriority::class.java, emptySet(), "sendPriority")

    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("SessionStartEvent").append(')')
    }

    /**
     * An explicit null fails immediately with the current path, while an absent required key is
     * only detected after the object ends. Repeated keys overwrite earlier values.
     */
    override fun fromJson(reader: JsonReader): SessionStartEvent {
        var type: EventType? = null
        var id: String? = null
        var sessionId: String? = null
        var sessionNum: Int? = null
        var time: Time? = null
        var sendPriority: SendPriority? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown keys map to -1 and are skipped, name and value together.
            when (reader.selectName(options)) {
                0 -> type = eventTypeAdapter.fromJson(reader) ?: throw
                        JsonDataException("Non-null value 'type' was null at ${reader.path}")
                1 -> id = stringAdapter.fromJson(reader) ?: throw
                        JsonDataException("Non-null value 'id' was null at ${reader.path}")
                2 -> sessionId = stringAdapter.fromJson(reader) ?: throw
                        JsonDataException("Non-null value 'sessionId' was null at ${reader.path}")
                3 -> sessionNum = intAdapter.fromJson(reader) ?: throw
                        JsonDataException("Non-null value 'sessionNum' was null at ${reader.path}")
                4 -> time = timeAdapter.fromJson(reader) ?: throw
                        JsonDataException("Non-null value 'time' was null at ${reader.path}")
                5 -> sendPriority = sendPriorityAdapter.fromJson(reader) ?: throw
                        JsonDataException("Non-null value 'sendPriority' was null at ${reader.path}")
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Built first with EventType.SESSION_START so the copy below has a type to fall back on.
        // For example, an input lacking "type" but holding the other five keys yields an event of
        // type SESSION_START. An input with "type" keeps the parsed value even if it differs.
        return SessionStartEvent(
                type = EventType.SESSION_START,
                id = id ?: throw JsonDataException("Required property 'id' missing at ${reader.path}"),
                sessionId = sessionId ?: throw JsonDataException("Required property 'sessionId' missing at " +
                        reader.path),
                sessionNum = sessionNum ?: throw JsonDataException("Required property 'sessionNum' missing at ${reader.path}"),
                time = time ?: throw JsonDataException("Required property 'time' missing at ${reader.path}"),
                sendPriority = sendPriority ?: throw JsonDataException("Required property 'sendPriority' missing at ${reader.path}")).let {
            // a missing "type" keeps the event's default type
            it.copy(type = type ?: it.type)
        }
    }

    /**
     * Throws on a null value rather than writing JSON null; callers that need null must wrap the
     * adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: SessionStartEvent?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        eventTypeAdapter.toJson(writer, value.type)
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("sessionId")
        stringAdapter.toJson(writer, value.sessionId)
        writer.name("sessionNum")
        intAdapter.toJson(writer, value.sessionNum)
        // time is written back under "timestamp", the key fromJson reads, so output round-trips
        // through this adapter.
        writer.name("timestamp")
        timeAdapter.toJson(writer, value.time)
        writer.name("sendPriority")
        sendPriorityAdapter.toJson(writer, value.sendPriority)
        writer.endObject()
    }
}
