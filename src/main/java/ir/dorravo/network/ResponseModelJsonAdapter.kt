/*
 * Converts ResponseModel to and from a JSON object through Moshi. Reading stores each known key in
 * a nullable local and builds the model only after the object closes, so the order of keys in the
 * input does not matter. Writing emits the four keys in a fixed order. Both delegate adapters are
 * taken from the Moshi instance passed to the constructor.
 */
package ir.dorravo.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import ir.dorravo.storage.Time

class ResponseModelJsonAdapter(moshi: Moshi) : JsonAdapter<ResponseModel>() {
    /**
     * The index of each name picks the when branch in fromJson: status is 0, description 1, userId
     * 2 and timestamp 3, so reordering these names would send values to the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("status", "description",
            "userId", "timestamp")

    /**
     * One String adapter is shared by status, description and userId.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "status")

    private val timeAdapter: JsonAdapter<Time> = moshi.adapter(Time::class.java, emptySet(),
            "timestamp")

    override fun toString(): String = "GeneratedJsonAdapter(ResponseModel)"

    override fun fromJson(reader: JsonReader): ResponseModel {
        var status: String? = null
        var description: String? = null
        var userId: String? = null
        var timestamp: Time? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns -1 for any key not listed in options. If a key appears twice, the
            // later value wins, because each branch overwrites its local.
            when (reader.selectName(options)) {
                // An explicit JSON null fails here at once, unlike an absent key, which fails only
                // after the loop.
                0 -> status = stringAdapter.fromJson(reader) ?: throw
                        JsonDataException("Non-null value 'status' was null at ${reader.path}")
                1 -> description = stringAdapter.fromJson(reader) ?: throw
                        JsonDataException("Non-null value 'description' was null at ${reader.path}")
                2 -> userId = stringAdapter.fromJson(reader) ?: throw
                        JsonDataException("Non-null value 'userId' was null at ${reader.path}")
                3 -> timestamp = timeAdapter.fromJson(reader) ?: throw
                        JsonDataException("Non-null value 'timestamp' was null at ${reader.path}")
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If a key is absent, construction throws here; for example, {"status":"ok"} fails on
        // description, the first missing property checked.
        return ResponseModel(
                status = status ?: throw JsonDataException("Required property 'status' missing at ${reader.path}"),
                description = description ?: throw
                JsonDataException("Required property 'description' missing at ${reader.path}"),
                userId = userId ?: throw JsonDataException("Required property 'userId' missing at ${reader.path}"),
                timestamp = timestamp ?: throw JsonDataException("Required property 'timestamp' missing at ${reader.path}")
        )
    }

    override fun toJson(writer: JsonWriter, value: ResponseModel?) {
        // Null is rejected rather than written as JSON null; callers that need null must wrap this
        // adapter with nullSafe().
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("status")
        stringAdapter.toJson(writer, value.status)
        writer.name("description")
        stringAdapter.toJson(writer, value.description)
        writer.name("userId")
        stringAdapter.toJson(writer, value.userId)
        writer.name("timestamp")
        timeAdapter.toJson(writer, value.timestamp)
        writer.endObject()
    }
}
