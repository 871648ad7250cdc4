/*
 * Reads and writes UserModel JSON with Moshi. Each key is matched by its position in the options
 * table, and every value is decoded through one shared nullable-string adapter. Missing or
 * unrecognised keys leave the field null, which matches the model's own defaults. Because of that,
 * the primary constructor is always enough. Writing emits the three keys in a fixed order.
 */
package ir.dorravo.sentry.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class UserModelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<UserModel>() {

    /**
     * selectName returns 0, 1 or 2 by position in this list and -1 for any other key, so
     * reordering it changes which field each case fills.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "AdvertisementId", "AndroidId")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "id")

    override fun toString(): String = "GeneratedJsonAdapter(UserModel)"

    override fun fromJson(reader: JsonReader): UserModel {
        var id: String? = null
        var advertisementId: String? = null
        var androidId: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // If a key appears twice, the later value overwrites the earlier one.
                    id = nullableStringAdapter.fromJson(reader)
                }

                1 -> {
                    advertisementId = nullableStringAdapter.fromJson(reader)
                }

                2 -> {
                    androidId = nullableStringAdapter.fromJson(reader)
                }

                -1 -> {
                    // Unknown keys are skipped with their values instead of failing the parse.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return UserModel(
            id = id,
            adId = advertisementId,
            androidId = androidId,
        )
    }

    override fun toJson(writer: JsonWriter, value: UserModel?) {
        if (value == null) {
            // A null model throws; callers wrap the adapter with nullSafe() to write nulls.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        nullableStringAdapter.toJson(writer, value.id)
        writer.name("AdvertisementId")
        nullableStringAdapter.toJson(writer, value.adId)
        writer.name("AndroidId")
        nullableStringAdapter.toJson(writer, value.androidId)
        writer.endObject()
    }
}
