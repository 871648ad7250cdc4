/*
 * Converts SdkModel to and from JSON through Moshi, reading and writing the keys versionName and
 * versionCode. fromJson reads the object in one pass, storing each known key in a local and
 * clearing that key's bit in an int mask. When both keys were seen it calls the primary
 * constructor; otherwise it uses the reflective default-argument constructor, looked up once and
 * cached in constructorRef, so Kotlin fills in defaults for the missing ones. toJson always writes
 * both keys, including a null versionName.
 */
package ir.dorravo.sentry.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import app.json.MoshiAdapterFactory
import java.lang.reflect.Constructor

internal class SdkModelJsonAdapter(moshi: Moshi) : JsonAdapter<SdkModel>() {
    /**
     * selectName returns an index into this list, so 0 means versionName and 1 means versionCode;
     * the when branches and mask bits depend on this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("versionName", "versionCode")

    private val nullableStringAdapter: JsonAdapter<String?> = MoshiAdapterFactory.createAdapter(
        moshi,
        String::class.java,
        "versionName",
        "adapter(...)"
    )

    private val intAdapter: JsonAdapter<Int> = MoshiAdapterFactory.createAdapter(
        moshi,
        Integer.TYPE, "versionCode",
        "adapter(...)"
    )

    @Volatile
    private var constructorRef: Constructor<SdkModel>? = null

    override fun toString(): String {
        return StringBuilder(30).apply {
            append("GeneratedJsonAdapter(SdkModel)")
        }.toString()
    }

    override fun fromJson(reader: JsonReader): SdkModel? {
        // All 32 bits start set; bit 0 clears when versionName is read and bit 1 when versionCode
        // is read.
        var mask = -1
        var versionName: String? = null
        var versionCode: Int = 0
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    versionName = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x1.inv()
                }
                1 -> {
                    // An explicit JSON null throws here rather than falling back to 0, because
                    // versionCode is not nullable.
                    versionCode = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("versionCode", "versionCode", reader)
                    mask = mask and 0x2.inv()
                }
            }
        }
        reader.endObject()
        // 0xFFFFFFFC is -1 with bits 0 and 1 cleared, so both keys were present; with only
        // versionName present the mask is 0xFFFFFFFD and the else branch runs.
        if (mask == 0xFFFFFFFC.toInt()) {
            return SdkModel(
                versionName = versionName,
                versionCode = versionCode
            )
        } else {
            // Some properties were absent: use the synthetic constructor so their defaults apply
            val localConstructor: Constructor<SdkModel> = constructorRef
                ?: SdkModel::class.java.getDeclaredConstructor(
                    String::class.java, Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also {
                    constructorRef = it
                }
            // Set bits in mask mark absent arguments whose defaults the constructor applies, so
            // the placeholder 0 or null passed for them is ignored; the trailing null fills the
            // marker parameter.
            return localConstructor.newInstance(
                versionName, versionCode,
                mask, null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: SdkModel?) {
        // Null is rejected because the object layout always writes both keys.
        if (value == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() " +
                        "to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("versionName")
        nullableStringAdapter.toJson(writer, value.versionName)
        writer.name("versionCode")
        intAdapter.toJson(writer, value.versionCode)
        writer.endObject()
    }
}
