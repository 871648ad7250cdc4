/*
 * Converts CustomEvent to and from a JSON object using Moshi. fromJson reads keys in any order,
 * matches them by position against options, decodes each value with a delegate adapter obtained
 * once from Moshi, and skips keys it does not know. It then builds the event, requiring every key
 * except "type". toJson always writes all nine keys in a fixed order, so its output can be read
 * back by fromJson.
 */
package ir.dorravo.messaging

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import ir.dorravo.storage.Time

/**
 * JsonAdapter for [CustomEvent].
 */
@Suppress("DEPRECATION")
internal class CustomEventJsonAdapter(moshi: Moshi) : JsonAdapter<CustomEvent>() {
    /**
     * Each name's position here is the branch number in fromJson's when, so the list and the
     * branches must change together. Index 4, "timestamp", fills the time property.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("type",
            "id",
            "sessionId",
            "sessionNum",
            "timestamp",
            "sendPriority",
            "name",
            "attributes",
            "metrics")

    /**
     * The third argument only names the field in Moshi's lookup errors; it does not affect the
     * JSON keys.
     */
    private val eventTypeAdapter: JsonAdapter<EventType> = moshi.adapter(EventType::class.java, emptySet(), "type")

    /**
     * Shared by id, sessionId and name, since all three are plain strings.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    /**
     * The primitive int type is used because sessionNum is a non-null Int.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "sessionNum")

    private val timeAdapter: JsonAdapter<Time> = moshi.adapter(Time::class.java, emptySet(), "time")

    private val sendPriorityAdapter: JsonAdapter<SendPriority> = moshi.adapter(SendPriority::class.java, emptySet(), "sendPriority")

    private val mapOfStringStringAdapter: JsonAdapter<Map<String, String>> = moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, String::class.java), emptySet(), "attributes")

    /**
     * Double uses the boxed class because map values must be objects.
     */
    private val mapOfStringDoubleAdapter: JsonAdapter<Map<String, Double>> = moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, Double::class.javaObjectType), emptySet(), "metrics")

    override fun toString(): String = ("GeneratedJsonAdapter(" + "CustomEvent" + ")")

    override fun fromJson(reader: JsonReader): CustomEvent {
        // Every local starts as null so that a key missing from the input can be detected after
        // the loop.
        var type: EventType? = null
        var id: String? = null
        var sessionId: String? = null
        var sessionNum: Int? = null
        var time: Time? = null
        var sendPriority: SendPriority? = null
        var name: String? = null
        var attributes: Map<String, String>? = null
        var metrics: Map<String, Double>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Both the unknown key and its value are consumed, so the reader stays
                    // positioned on the next name.
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit JSON null throws at once for every key, while a missing key is only
                // checked after the loop, and type may be missing.
                0 -> type = eventTypeAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'type' was null at ${reader.path}")
                1 -> id = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'id' was null at ${reader.path}")
                2 -> sessionId = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'sessionId' was null at ${reader.path}")
                3 -> sessionNum = intAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'sessionNum' was null at ${reader.path}")
                4 -> time = timeAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'time' was null at ${reader.path}")
                5 -> sendPriority = sendPriorityAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'sendPriority' was null at ${reader.path}")
                6 -> name = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'name' was null at ${reader.path}")
                7 -> attributes = mapOfStringStringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'attributes' was null at ${reader.path}")
                8 -> metrics = mapOfStringDoubleAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'metrics' was null at ${reader.path}")
            }
        }
        reader.endObject()
        // type is filled with EventType.CUSTOM at first because it is the only optional key. Any
        // other missing key throws here with the reader's path.
        val event = CustomEvent(
                type = EventType.CUSTOM,
                id = id ?: throw JsonDataException("Required property 'id' missing at ${reader.path}"),
                sessionId = sessionId ?: throw JsonDataException("Required property 'sessionId' missing at ${reader.path}"),
                sessionNum = sessionNum ?: throw JsonDataException("Required property 'sessionNum' missing at ${reader.path}"),
                time = time ?: throw JsonDataException("Required property 'time' missing at ${reader.path}"),
                sendPriority = sendPriority ?: throw JsonDataException("Required property 'sendPriority' missing at ${reader.path}"),
                name = name ?: throw JsonDataException("Required property 'name' missing at ${reader.path}"),
                attributes = attributes ?: throw JsonDataException("Required property 'attributes' missing at ${reader.path}"),
                metrics = metrics ?: throw JsonDataException("Required property 'metrics' missing at ${reader.path}")
        )
        // A parsed type replaces the placeholder. Input without "type" yields CUSTOM, and input
        // with "type" keeps the parsed value.
        return event.copy(
                type = type ?: event.type
        )
    }

    override fun toJson(writer: JsonWriter, value: CustomEvent?) {
        // Null is rejected because this adapter only writes a non-null object.
        if (value == null) throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("type")
        eventTypeAdapter.toJson(writer, value.type)
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("sessionId")
        stringAdapter.toJson(writer, value.sessionId)
        writer.name("sessionNum")
        intAdapter.toJson(writer, value.sessionNum)
        // time is written under "timestamp", the same key fromJson reads at index 4, so the value
        // survives a round trip.
        writer.name("timestamp")
        timeAdapter.toJson(writer, value.time)
        writer.name("sendPriority")
        sendPriorityAdapter.toJson(writer, value.sendPriority)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("attributes")
        mapOfStringStringAdapter.toJson(writer, value.attributes)
        writer.name("metrics")
        mapOfStringDoubleAdapter.toJson(writer, value.metrics)
        writer.endObject()
    }
}
