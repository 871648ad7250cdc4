/*
 * Reads and writes ParcelRevenue as one JSON object for Moshi, with one delegate adapter per field
 * type taken from the Moshi instance at construction. fromJson gathers fields into nullable locals
 * keyed by their position in options, then checks the required ones once the object is closed, and
 * toJson writes every field in a fixed order.
 */
package ir.dorravo.messaging

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import ir.dorravo.storage.Time

internal class ParcelRevenueJsonAdapter(moshi: Moshi) : JsonAdapter<ParcelRevenue>() {
    /**
     * Order here matters: selectName returns the index in this list, and the when branches in
     * fromJson match those indexes, so adding or reordering a name means updating both.
     */
    private val options = JsonReader.Options.of(
            "type", "id", "sessionId", "sessionNum", "timestamp", "name", "revenue", "orderId",
            "currency")

    private val eventTypeAdapter: JsonAdapter<EventType> = moshi.adapter(EventType::class.java,
            emptySet(), "type")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "id")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
            emptySet(), "sessionNum")

    /**
     * The label is the property name time, though the JSON key it reads and writes is timestamp,
     * so error messages say 'time'.
     */
    private val timeAdapter: JsonAdapter<Time> = moshi.adapter(Time::class.java, emptySet(), "time")

    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.javaPrimitiveType,
            emptySet(), "revenue")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "orderId")

    private val revenueCurrencyAdapter: JsonAdapter<RevenueCurrency> =
            moshi.adapter(RevenueCurrency::class.java, emptySet(), "currency")

    override fun toString(): String = "GeneratedJsonAdapter(ParcelRevenue)"

    override fun fromJson(reader: JsonReader): ParcelRevenue {
        var type: EventType? = null
        var id: String? = null
        var sessionId: String? = null
        var sessionNum: Int? = null
        var time: Time? = null
        var name: String? = null
        var revenue: Double? = null
        var orderId: String? = null
        var currency: RevenueCurrency? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping the value as well leaves the reader at the next name; skipping only
                    // the name would leave the loop reading a value as if it were a name.
                    reader.skipValue()
                }
                // An explicit null fails at once, unlike an absent key: a missing type falls back
                // to EventType.REVENUE below, but {"type": null} throws.
                0 -> type = eventTypeAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'type' was null at ${reader.path}")
                1 -> id = stringAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'id' was null at ${reader.path}")
                2 -> sessionId = stringAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'sessionId' was null at ${reader.path}")
                3 -> sessionNum = intAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'sessionNum' was null at ${reader.path}")
                4 -> time = timeAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'time' was null at ${reader.path}")
                5 -> name = stringAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'name' was null at ${reader.path}")
                6 -> revenue = doubleAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'revenue' was null at ${reader.path}")
                // There is no null check, so both an absent orderId and an explicit null leave it
                // null.
                7 -> orderId = nullableStringAdapter.fromJson(reader)
                8 -> currency = revenueCurrencyAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'currency' was null at ${reader.path}")
            }
        }
        // The object is closed before required fields are checked, so a missing field is found
        // only after the whole object has been read.
        reader.endObject()
        // Example:
        // {"id":"e1","sessionId":"s1","sessionNum":2,"timestamp":...,"name":"buy","revenue":9.5,"currency":...}
        // yields type REVENUE and orderId null, while dropping sessionNum throws "Required
        // property 'sessionNum' missing".
        return ParcelRevenue(
                type = type ?: EventType.REVENUE,
                id = id ?: throw JsonDataException("Required property 'id' missing at ${reader.path}"),
                sessionId = sessionId
                        ?: throw JsonDataException("Required property 'sessionId' missing at ${reader.path}"),
                sessionNum = sessionNum
                        ?: throw JsonDataException("Required property 'sessionNum' missing at ${reader.path}"),
                time = time ?: throw JsonDataException("Required property 'time' missing at ${reader.path}"),
                name = name ?: throw JsonDataException("Required property 'name' missing at ${reader.path}"),
                revenue = revenue
                        ?: throw JsonDataException("Required property 'revenue' missing at ${reader.path}"),
                orderId = orderId,
                currency = currency
                        ?: throw JsonDataException("Required property 'currency' missing at ${reader.path}")
        )
    }

    override fun toJson(writer: JsonWriter, value: ParcelRevenue?) {
        if (value == null) {
            // A null value is rejected here instead of being written as JSON null; callers get
            // null handling by wrapping this adapter with nullSafe().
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
        // Writes the property time under the key timestamp, which is what fromJson reads at index
        // 4.
        writer.name("timestamp")
        timeAdapter.toJson(writer, value.time)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("revenue")
        doubleAdapter.toJson(writer, value.revenue)
        writer.name("orderId")
        nullableStringAdapter.toJson(writer, value.orderId)
        writer.name("currency")
        revenueCurrencyAdapter.toJson(writer, value.currency)
        writer.endObject()
    }
}
