/*
 * Converts a SystemEvent to and from a JSON object with the keys type, id, timestamp,
 * sendPriority, name and data. fromJson reads the keys in any order into nullable locals, matching
 * each one by its index in options, and builds the event only after the object closes. toJson
 * writes every property back under the same keys, so its output reads back through fromJson. The
 * field adapters are fetched once from Moshi when this adapter is built and are reused on every
 * call.
 */
package ir.dorravo.messaging

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import ir.dorravo.storage.Time

class SystemEventJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SystemEvent>() {
    /**
     * The position of each name is its branch number in fromJson's when, so reordering or
     * inserting names must be mirrored there. The keys timestamp and name fill the properties time
     * and messageName.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("type", "id", "timestamp", "sendPriority", "name", "data")
    private val eventTypeAdapter: JsonAdapter<EventType> =
        moshi.adapter(EventType::class.java, emptySet(), "type")
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "id")
    private val timeAdapter: JsonAdapter<Time> =
        moshi.adapter(Time::class.java, emptySet(), "time")
    private val sendPriorityAdapter: JsonAdapter<SendPriority> =
        moshi.adapter(SendPriority::class.java, emptySet(), "sendPriority")
    private val metrixMessageAdapter: JsonAdapter<MetrixMessage> =
        moshi.adapter(MetrixMessage::class.java, emptySet(), "messageName")
    private val mapOfStringStringAdapter: JsonAdapter<Map<String, String>> =
        moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, String::class.java), emptySet(), "data")

    override fun toString(): String = "GeneratedJsonAdapter(SystemEvent)"

    override fun fromJson(reader: JsonReader): SystemEvent? {
        var type: EventType? = null
        var id: String? = null
        var time: Time? = null
        var sendPriority: SendPriority? = null
        var messageName: MetrixMessage? = null
        var data: Map<String, String>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Each branch overwrites its local, so a repeated key keeps its last value. An
                // explicit JSON null for any key throws at once instead of being stored.
                0 -> type = eventTypeAdapter.fromJson(reader) ?: run {
                    throw JsonDataException("Non-null value 'type' was null at ${reader.path}")
                }
                1 -> id = stringAdapter.fromJson(reader) ?: run {
                    throw JsonDataException("Non-null value 'id' was null at ${reader.path}")
                }
                2 -> time = timeAdapter.fromJson(reader) ?: run {
                    throw JsonDataException("Non-null value 'time' was null at ${reader.path}")
                }
                3 -> sendPriority = sendPriorityAdapter.fromJson(reader) ?: run {
                    throw JsonDataException("Non-null value 'sendPriority' was null at ${reader.path}")
                }
                4 -> messageName = metrixMessageAdapter.fromJson(reader) ?: run {
                    throw JsonDataException("Non-null value 'messageName' was null at ${reader.path}")
                }
                5 -> data = mapOfStringStringAdapter.fromJson(reader) ?: run {
                    throw JsonDataException("Non-null value 'data' was null at ${reader.path}")
                }
                -1 -> {
                    // selectName returns -1 for a key not in options. Both the name and its whole
                    // value, even a nested object or array, are discarded, so the reader stays
                    // positioned at the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Missing keys are checked only after endObject. type is not passed here, so it takes the
        // constructor's default.
        val result = SystemEvent(
                id = id ?: throw JsonDataException("Required property 'id' missing at ${reader.path}"),
                time = time ?: throw JsonDataException("Required property 'time' missing at ${reader.path}"),
                sendPriority = sendPriority ?: throw JsonDataException("Required property 'sendPriority' missing at ${reader.path}"),
                messageName = messageName
                        ?: throw JsonDataException("Required property 'messageName' missing at ${reader.path}"),
                data = data ?: throw JsonDataException("Required property 'data' missing at ${reader.path}")
        )
        // If the JSON had no type key, copy keeps result.type, which is the default. Otherwise the
        // parsed type replaces it; for example, an object with id, timestamp, sendPriority, name
        // and data but no type yields the default type.
        return result.copy(
                type = type ?: result.type
        )
    }

    override fun toJson(writer: JsonWriter, value: SystemEvent?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All six keys are always written, type included, so reading this output back never falls
        // back to the default type.
        writer.beginObject()
        writer.name("type")
        eventTypeAdapter.toJson(writer, value.type)
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("timestamp")
        timeAdapter.toJson(writer, value.time)
        writer.name("sendPriority")
        sendPriorityAdapter.toJson(writer, value.sendPriority)
        writer.name("name")
        metrixMessageAdapter.toJson(writer, value.messageName)
        writer.name("data")
        mapOfStringStringAdapter.toJson(writer, value.data)
        writer.endObject()
    }
}
