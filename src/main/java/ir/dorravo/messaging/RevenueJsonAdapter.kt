/*
 * Converts Revenue events to and from JSON objects using field adapters taken from the Moshi
 * instance at construction. fromJson reads the keys in one pass into nullable locals, and builds
 * the Revenue only after endObject, so that missing fields can be reported. toJson writes every
 * field in the same key order as the options table. The time property travels under the JSON key
 * "timestamp", and orderId is the only property that may be absent or null.
 */
package ir.dorravo.messaging

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import ir.dorravo.storage.Time

class RevenueJsonAdapter(moshi: Moshi) : JsonAdapter<Revenue>() {
    /**
     * selectName returns the position of a key in this list, so the order must match the numbered
     * branches in fromJson; a new key is appended and gets a branch with the next number.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("type", "id", "sessionId", "sessionNum",
            "timestamp", "sendPriority", "name", "revenue", "orderId", "currency")

    private val eventTypeAdapter: JsonAdapter<EventType> =
            moshi.adapter(EventType::class.java, emptySet(), "type")

    /**
     * One adapter serves every non-null String field (id, sessionId, name); the "id" argument does
     * not tie it to that field.
     */
    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "id")

    private val intAdapter: JsonAdapter<Int> =
            moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "sessionNum")

    private val timeAdapter: JsonAdapter<Time> =
            moshi.adapter(Time::class.java, emptySet(), "time")

    private val sendPriorityAdapter: JsonAdapter<SendPriority> =
            moshi.adapter(SendPriority::class.java, emptySet(), "sendPriority")

    private val doubleAdapter: JsonAdapter<Double> =
            moshi.adapter(Double::class.javaPrimitiveType, emptySet(), "revenue")

    /**
     * Uses the same String type as stringAdapter, but declared nullable so orderId can be read and
     * written as null without the not-null checks the other fields get.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "orderId")

    private val revenueCurrencyAdapter: JsonAdapter<RevenueCurrency> =
            moshi.adapter(RevenueCurrency::class.java, emptySet(), "currency")

    /**
     * The builder is presized to 38 characters, enough for the 29-character result
     * "GeneratedJsonAdapter(Revenue)".
     */
    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("Revenue").append(')')
    }

    /**
     * An explicit null for any field but orderId fails at once with the reader's path, while a
     * field that never appears fails only after the whole object is consumed. If a key repeats,
     * the later value wins, since each branch just reassigns its local.
     */
    override fun fromJson(reader: JsonReader): Revenue {
        var type: EventType? = null
        var id: String? = null
        var sessionId: String? = null
        var sessionNum: Int? = null
        var time: Time? = null
        var sendPriority: SendPriority? = null
        var name: String? = null
        var revenue: Double? = null
        var orderId: String? = null
        var currency: RevenueCurrency? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns -1 for keys not in options, and those entries are skipped whole
            // so unknown fields do not break parsing.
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
                6 -> name = stringAdapter.fromJson(reader) ?: throw
                        JsonDataException("Non-null value 'name' was null at ${reader.path}")
                7 -> revenue = doubleAdapter.fromJson(reader) ?: throw
                        JsonDataException("Non-null value 'revenue' was null at ${reader.path}")
                // No null check here: an explicit null and an absent key both leave orderId null.
                8 -> orderId = nullableStringAdapter.fromJson(reader)
                9 -> currency = revenueCurrencyAdapter.fromJson(reader) ?: throw
                        JsonDataException("Non-null value 'currency' was null at ${reader.path}")
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Named arguments are evaluated in the order written, so when several required fields are
        // missing, the exception names the first of them in this list, for example id before
        // sessionId.
        return Revenue(
                type = EventType.REVENUE,
                id = id ?: throw JsonDataException("Required property 'id' missing at ${reader.path}"),
                sessionId = sessionId ?: throw JsonDataException("Required property 'sessionId' missing at ${reader.path}"),
                sessionNum = sessionNum ?: throw JsonDataException("Required property 'sessionNum' missing at ${reader.path}"),
                time = time ?: throw JsonDataException("Required property 'time' missing at ${reader.path}"),
                sendPriority = sendPriority ?: throw JsonDataException("Required property 'sendPriority' missing at ${reader.path}"),
                name = name ?: throw JsonDataException("Required property 'name' missing at ${reader.path}"),
                revenue = revenue ?: throw JsonDataException("Required property 'revenue' missing at ${reader.path}"),
                orderId = orderId,
                currency = currency ?: throw JsonDataException("Required property 'currency' missing at ${reader.path}")
        ).let {
            // a missing "type" keeps the event's default type
            it.copy(type = type ?: it.type)
        }
    }

    /**
     * Writes all ten keys in the options order; a null value itself is rejected, and callers
     * needing null support must go through nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: Revenue?) {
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
        writer.name("sendPriority")
        sendPriorityAdapter.toJson(writer, value.sendPriority)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("revenue")
        doubleAdapter.toJson(writer, value.revenue)
        // orderId is handed to the nullable adapter even when null, so the writer's null handling
        // decides what appears for this key.
        writer.name("orderId")
        nullableStringAdapter.toJson(writer, value.orderId)
        writer.name("currency")
        revenueCurrencyAdapter.toJson(writer, value.currency)
        writer.endObject()
    }
}
