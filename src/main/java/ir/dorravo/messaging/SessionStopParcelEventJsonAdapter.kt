/*
 * Converts SessionStopParcelEvent to and from a JSON object using Moshi. Construction gets one
 * delegate adapter per property type from the given Moshi. fromJson matches each key against a
 * fixed name table, collects values into nullable locals, then checks presence and builds the
 * event. toJson writes all seven keys in one fixed order. Values are held only in locals during a
 * call, so one instance can serve repeated calls.
 */
package ir.dorravo.messaging

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import ir.dorravo.storage.Time

class SessionStopParcelEventJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SessionStopParcelEvent>() {
    /**
     * Order matters: selectName returns the index in this list, so "type" is 0 and "duration" is
     * 6, matching the when branches in fromJson; a key not in the list gives -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "type",
        "id",
        "sessionId",
        "sessionNum",
        "timestamp",
        "flow",
        "duration"
    )

    private val eventTypeAdapter: JsonAdapter<EventType> = moshi.adapter(
        EventType::class.java,
        emptySet<Annotation>(),
        "type"
    )

    /**
     * Shared by id and sessionId, since both are non-null strings.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet<Annotation>(),
        "id"
    )

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.java,
        emptySet<Annotation>(),
        "sessionNum"
    )

    private val timeAdapter: JsonAdapter<Time> = moshi.adapter(
        Time::class.java,
        emptySet<Annotation>(),
        "time"
    )

    /**
     * Built from a parameterized List<String> type so Moshi resolves an adapter for a list of
     * strings rather than a raw List.
     */
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> = moshi.adapter(
        Types.newParameterizedType(List::class.java, String::class.java),
        emptySet<Annotation>(),
        "screenFlow"
    )

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(
        Long::class.java,
        emptySet<Annotation>(),
        "duration"
    )

    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("SessionStopParcelEvent").append(')')
    }

    /**
     * Each local starts null so presence can be checked after the loop; a key that appears twice
     * keeps its last value, because each branch simply overwrites.
     */
    override fun fromJson(reader: JsonReader): SessionStopParcelEvent {
        var type: EventType? = null
        var id: String? = null
        var sessionId: String? = null
        var sessionNum: Int? = null
        var time: Time? = null
        var screenFlow: List<String>? = null
        // Records that the flow key was seen; a null list alone cannot tell an explicit null from
        // an absent key, though both end as null in the result.
        var screenFlowSet = false
        var duration: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped along with their values, so extra fields never fail
                    // the parse.
                    reader.skipName()
                    reader.skipValue()
                }

                // An explicit JSON null for a non-null property fails at once with the reader
                // path.
                0 -> type = eventTypeAdapter.fromJson(reader) ?: throw JsonDataException(
                    "Non-null value 'type' was null at " + reader.path
                )

                1 -> id = stringAdapter.fromJson(reader) ?: throw JsonDataException(
                    "Non-null value 'id' was null at " + reader.path
                )

                2 -> sessionId = stringAdapter.fromJson(reader) ?: throw JsonDataException(
                    "Non-null value 'sessionId' was null at " + reader.path
                )

                3 -> sessionNum = intAdapter.fromJson(reader) ?: throw JsonDataException(
                    "Non-null value 'sessionNum' was null at " + reader.path
                )

                4 -> time = timeAdapter.fromJson(reader) ?: throw JsonDataException(
                    "Non-null value 'time' was null at " + reader.path
                )

                5 -> {
                    screenFlow = nullableListOfStringAdapter.fromJson(reader)
                    screenFlowSet = true
                }

                6 -> duration = longAdapter.fromJson(reader) ?: throw JsonDataException(
                    "Non-null value 'duration' was null at " + reader.path
                )
            }
        }
        // Presence checks run only after every key is consumed; a missing type falls back to
        // SESSION_STOP, while any other missing non-null property throws.
        reader.endObject()
        // For an object with id, sessionId, sessionNum, timestamp and duration but no type or
        // flow, the result has type SESSION_STOP and screenFlow null.
        return SessionStopParcelEvent(
            type = type ?: EventType.SESSION_STOP,
            id = id ?: throw JsonDataException("Required property 'id' missing at " + reader.path),
            sessionId = sessionId ?: throw JsonDataException(
                "Required property 'sessionId' missing at " + reader.path
            ),
            sessionNum = sessionNum ?: throw JsonDataException(
                "Required property 'sessionNum' missing at " + reader.path
            ),
            time = time ?: throw JsonDataException("Required property 'time' missing at " + reader.path),
            screenFlow = if (screenFlowSet) screenFlow else null,
            duration = duration ?: throw JsonDataException(
                "Required property 'duration' missing at " + reader.path
            )
        )
    }

    /**
     * Refuses null instead of writing a JSON null; callers that need null output wrap this adapter
     * with nullSafe(). Keys use the same names fromJson reads.
     */
    override fun toJson(writer: JsonWriter, value: SessionStopParcelEvent?) {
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
        writer.name("timestamp")
        timeAdapter.toJson(writer, value.time)
        writer.name("flow")
        // screenFlow may be null; it is passed unchanged to the list adapter.
        nullableListOfStringAdapter.toJson(writer, value.screenFlow)
        writer.name("duration")
        longAdapter.toJson(writer, value.duration)
        writer.endObject()
    }
}
