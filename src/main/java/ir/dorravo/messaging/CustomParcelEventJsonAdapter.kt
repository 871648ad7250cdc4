/*
 * Converts CustomParcelEvent to and from a JSON object with the keys type, id, sessionId,
 * sessionNum, timestamp, name, attributes and metrics. Each field goes through a Moshi adapter
 * built once in the constructor, and reading and writing share those adapters. Reading matches
 * keys against a precomputed options table and keeps each value in a nullable local. Only after
 * the closing brace does it check that every field except type was seen, and then it builds the
 * event. Writing emits all eight keys in a fixed order and rejects a null event.
 */
package ir.dorravo.messaging

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import ir.dorravo.storage.Time

internal class CustomParcelEventJsonAdapter(moshi: Moshi) :
    JsonAdapter<CustomParcelEvent>() {

    /**
     * selectName returns a key's index in this list, so the branch numbers in fromJson must stay
     * in step with this order. For example, "timestamp" yields 4 and is read by timeAdapter.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "type", "id", "sessionId", "sessionNum", "timestamp", "name", "attributes", "metrics"
    )

    private val eventTypeAdapter: JsonAdapter<EventType> =
        moshi.adapter(
            EventType::class.java,
            emptySet(), "type"
        )

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java,
            emptySet(), "id"
        )

    /**
     * Built from the primitive int class rather than the boxed Integer, so Moshi resolves its
     * plain int adapter.
     */
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(
            Int::class.javaPrimitiveType!!,
            emptySet(), "sessionNum"
        )

    private val timeAdapter: JsonAdapter<Time> =
        moshi.adapter(
            Time::class.java,
            emptySet(), "time"
        )

    /**
     * MutableMap::class.java is java.util.Map at runtime, so Moshi resolves its map adapter with
     * String keys and String values.
     */
    private val mapOfStringStringAdapter: JsonAdapter<Map<String, String>> =
        moshi.adapter(
            Types.newParameterizedType(
                MutableMap::class.java,
                String::class.java, String::class.java
            ),
            emptySet(), "attributes"
        )
    /**
     * The values must use the boxed java.lang.Double, because a generic map cannot hold primitive
     * doubles.
     */
    private val mapOfStringDoubleAdapter: JsonAdapter<Map<String, Double>> =
        moshi.adapter(
            Types.newParameterizedType(
                MutableMap::class.java,
                String::class.java, Double::class.javaObjectType
            ),
            emptySet(), "metrics"
        )


    override fun toString(): String {
        return "GeneratedJsonAdapter(" + "CustomParcelEvent" + ")"
    }

    /**
     * Known keys may arrive in any order, and a repeated key keeps its last value. Validation
     * waits until the whole object has been consumed.
     */
    override fun fromJson(reader: JsonReader): CustomParcelEvent? {
        var jsonEventType: EventType? = null
        var jsonEventID: String? = null
        var jsonSessionID: String? = null
        var jsonSessionNum: Int? = null
        var jsonTimestamp: Time? = null
        var jsonEventName: String? = null
        var jsonEventAttr: Map<String, String>? = null
        var jsonEventMetrics: Map<String, Double>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A known key whose value is JSON null fails at once, which is a separate error
                // from the key being absent.
                0 -> jsonEventType = eventTypeAdapter.fromJson(reader)
                    ?: throw JsonDataException(
                        "Non-null value 'type' was null at " + reader.path
                    )
                1 -> jsonEventID = stringAdapter.fromJson(reader)
                    ?: throw JsonDataException(
                        "Non-null value 'id' was null at " +
                                reader.path
                    )
                2 -> jsonSessionID = stringAdapter.fromJson(reader)
                    ?: throw JsonDataException(
                        "Non-null value 'sessionId' was null at " +
                                reader.path
                    )
                3 -> jsonSessionNum = intAdapter.fromJson(reader)
                    ?: throw JsonDataException(
                        "Non-null value 'sessionNum' was null at " +
                                reader.path
                    )
                4 -> jsonTimestamp = timeAdapter.fromJson(reader)
                    ?: throw JsonDataException(
                        "Non-null value 'time' was null at " +
                                reader.path
                    )
                5 -> jsonEventName = stringAdapter.fromJson(reader)
                    ?: throw JsonDataException(
                        "Non-null value 'name' was null at " +
                                reader.path
                    )
                6 -> jsonEventAttr = mapOfStringStringAdapter.fromJson(reader)
                    ?: throw JsonDataException(
                        "Non-null value 'attributes' was null at " +
                                reader.path
                    )
                7 -> jsonEventMetrics = mapOfStringDoubleAdapter.fromJson(reader)
                    ?: throw JsonDataException(
                        "Non-null value 'metrics' was null at " +
                                reader.path
                    )
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue must follow skipName so the reader moves past the whole value,
                    // including any nested object or array, before it reads the next name.
                    reader.skipValue()
                }
            }
        }
        // Required fields are checked only after endObject, so the reader has consumed the entire
        // object before any missing-property error is raised.
        reader.endObject()

        // type is not in this chain, so it is the only optional key. For example, {"id":"a"}
        // passes this check and then fails on sessionId.
        jsonEventID ?: throw JsonDataException(
            "Required property 'id' missing at ${reader.path}"
        )
        jsonSessionID ?: throw JsonDataException(
            "Required property 'sessionId' missing at ${reader.path}"
        )
        jsonSessionNum ?: throw JsonDataException(
            "Required property 'sessionNum' missing at ${reader.path}"
        )
        jsonTimestamp ?: throw JsonDataException(
            "Required property 'time' missing at ${reader.path}"
        )
        jsonEventName ?: throw JsonDataException(
            "Required property 'name' missing at ${reader.path}"
        )
        jsonEventAttr ?: throw JsonDataException(
            "Required property 'attributes' missing at ${reader.path}"
        )
        jsonEventMetrics ?: throw JsonDataException(
            "Required property 'metrics' missing at ${reader.path}"
        )

        // The event is built with CUSTOM first, and copy replaces the type only when a "type" key
        // was read. A JSON object without that key therefore yields a CUSTOM event.
        return CustomParcelEvent(
            type = EventType.CUSTOM,
            id = jsonEventID,
            sessionId = jsonSessionID,
            sessionNum = jsonSessionNum,
            time = jsonTimestamp,
            attributes = jsonEventAttr,
            name = jsonEventName,
            metrics = jsonEventMetrics
        ).run {
            copy(type = jsonEventType ?: type)
        }
    }

    override fun toJson(writer: JsonWriter, value: CustomParcelEvent?) {
        if (value == null) {
            // Writing rejects a null event instead of emitting JSON null.
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Keys are written with the same spellings that options matches on read, in the order
        // type, id, sessionId, sessionNum, timestamp, name, attributes, metrics.
        writer.name("type")
        eventTypeAdapter.toJson(writer, value.eventType)
        writer.name("id")
        stringAdapter.toJson(writer, value.eventId)
        writer.name("sessionId")
        stringAdapter.toJson(writer, value.sessionId)
        writer.name("sessionNum")
        intAdapter.toJson(writer, value.sessionNum)
        writer.name("timestamp")
        timeAdapter.toJson(writer, value.time)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("attributes")
        mapOfStringStringAdapter.toJson(writer, value.attributes)
        writer.name("metrics")
        mapOfStringDoubleAdapter.toJson(writer, value.metrics)
        writer.endObject()
    }
}
