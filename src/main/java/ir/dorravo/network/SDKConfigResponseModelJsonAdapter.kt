/*
 * Reads and writes SDKConfigResponseModel as a JSON object through Moshi, passing the timestamp to
 * a Time adapter and the config to an SDKConfig adapter. fromJson gathers both keys in any order,
 * skips unknown keys, and builds the model only once the object ends. toJson writes timestamp and
 * then config.
 */
package ir.dorravo.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import ir.dorravo.internal.SDKConfig
import ir.dorravo.storage.Time

class SDKConfigResponseModelJsonAdapter(moshi: Moshi) : JsonAdapter<SDKConfigResponseModel>() {
    /**
     * Index 0 is timestamp and index 1 is config, matching the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("timestamp", "config")
    private val timeAdapter: JsonAdapter<Time> = moshi.adapter(Time::class.java, emptySet(), "timestamp")
    private val sDKConfigAdapter: JsonAdapter<SDKConfig> = moshi.adapter(SDKConfig::class.java, emptySet(), "config")

    override fun toString(): String = "GeneratedJsonAdapter(SDKConfigResponseModel)"

    override fun fromJson(reader: JsonReader): SDKConfigResponseModel {
        var timestamp: Time? = null
        var config: SDKConfig? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key overwrites the earlier value, and an explicit null for either key
            // throws immediately.
            when (reader.selectName(options)) {
                0 -> timestamp = timeAdapter.fromJson(reader) ?: throw
                        JsonDataException("Non-null value 'timestamp' was null at ${reader.path}")
                1 -> config = sDKConfigAdapter.fromJson(reader) ?: throw
                        JsonDataException("Non-null value 'config' was null at ${reader.path}")
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A missing key is caught only here, after endObject, so an object holding just timestamp
        // fails on config.
        return SDKConfigResponseModel(
                timestamp = timestamp ?: throw
                JsonDataException("Required property 'timestamp' missing at ${reader.path}"),
                config = config ?: throw
                JsonDataException("Required property 'config' missing at ${reader.path}")
        )
    }

    override fun toJson(writer: JsonWriter, value: SDKConfigResponseModel?) {
        // Null input throws instead of being written as JSON null; wrap this adapter with
        // nullSafe() where null is valid.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("timestamp")
        timeAdapter.toJson(writer, value.timestamp)
        writer.name("config")
        sDKConfigAdapter.toJson(writer, value.config)
        writer.endObject()
    }
}
