/*
 * Converts a SystemParcelEvent to and from a JSON object with the keys type, id, timestamp, name
 * and data. fromJson collects the known keys in any order into nullable locals, skips unknown
 * keys, and builds the event only after the object closes. toJson writes all five keys in a fixed
 * order, so its output reads back through fromJson. The field adapters are fetched once from Moshi
 * when the adapter is built.
 */
package ir.dorravo.messaging

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import ir.dorravo.storage.Time

class SystemParcelEventJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SystemParcelEvent>() {
    /**
     * Positions are the branch numbers in fromJson: 0 type, 1 id, 2 timestamp into time, 3 name
     * into messageName, 4 data. A sendPriority key is not listed, so it is skipped as unknown.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("type", "id", "timestamp", "name", "data")
    private val eventTypeAdapter: JsonAdapter<EventType> =
        moshi.adapter(EventType::class.java, emptySet(), "type")
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "id")
    private val timeAdapter: JsonAdapter<Time> =
        moshi.adapter(Time::class.java, emptySet(), "time")
    private val metrixMessageAdapter: JsonAdapter<MetrixMessage> =
        moshi.adapter(MetrixMessage::class.java, emptySet(), "messageName")
    private val mapOfStringStringAdapter: JsonAdapter<Map<String, String>> =
        moshi.adapter(
            Types.newParameterizedType(
                Map::class.java,
                String::class.java,
                String::class.java
            ), emptySet(), "data"
        )

    override fun toString(): String = "GeneratedJsonAdapter(SystemParcelEvent)"

    override fun fromJson(reader: JsonReader): SystemParcelEvent? {
        var type: EventType? = null
        var id: String? = null
        var time: Time? = null
        var messageName: MetrixMessage? = null
        var data: Map<String, String>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Each branch overwrites its local, so a repeated key keeps its last value. A JSON
                // null for any key throws immediately.
                0 -> type = eventTypeAdapter.fromJson(reader) ?: run {
                    throw JsonDataException("Non-null value 'type' was null at ${reader.path}")
                }
                1 -> id = stringAdapter.fromJson(reader) ?: run {
                    throw JsonDataException("Non-null value 'id' was null at ${reader.path}")
                }
                2 -> time = timeAdapter.fromJson(reader) ?: run {
                    throw JsonDataException("Non-null value 'time' was null at ${reader.path}")
                }
                3 -> messageName = metrixMessageAdapter.fromJson(reader) ?: run {
                    throw JsonDataException("Non-null value 'messageName' was null at ${reader.path}")
                }
                4 -> data = mapOfStringStringAdapter.fromJson(reader) ?: run {
                    throw JsonDataException("Non-null value 'data' was null at ${reader.path}")
                }
                -1 -> {
                    // Unknown keys and their whole values are skipped, so the next hasNext and
                    // selectName see the following key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // type is filled with EventType.METRIX_MESSAGE so that a missing type key still builds an
        // event. Every other missing key throws, with the path of the object that has just closed.
        val result = SystemParcelEvent(
                type = EventType.METRIX_MESSAGE,
                id = id ?: throw JsonDataException("Required property 'id' missing at ${reader.path}"),
                time = time ?: throw JsonDataException("Required property 'time' missing at ${reader.path}"),
                messageName = messageName
                        ?: throw JsonDataException("Required property 'messageName' missing at ${reader.path}"),
                data = data ?: throw JsonDataException("Required property 'data' missing at ${reader.path}")
        )
        // For example, input without a type key gives METRIX_MESSAGE. Input whose type key parses
        // to another EventType keeps that parsed value through copy.
        return result.copy(
                type = type ?: result.type
        )
    }

    override fun toJson(writer: JsonWriter, value: SystemParcelEvent?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // type is always written, so a round trip keeps the event's own type rather than falling
        // back to METRIX_MESSAGE.
        writer.beginObject()
        writer.name("type")
        eventTypeAdapter.toJson(writer, value.type)
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("timestamp")
        timeAdapter.toJson(writer, value.time)
        writer.name("name")
        metrixMessageAdapter.toJson(writer, value.messageName)
        writer.name("data")
        mapOfStringStringAdapter.toJson(writer, value.data)
        writer.endObject()
    }
}
