/*
 * Converts OSModel to and from a JSON object with Moshi, using the keys name, version, sdkVersion
 * and rooted. fromJson records the keys it sees in a bit mask and builds the model directly when
 * all four appear. Otherwise it goes through the Kotlin defaults constructor, found by reflection
 * and cached in constructorRef. toJson writes the four keys in a fixed order.
 */
package ir.dorravo.sentry.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

internal class OSModelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<OSModel>() {
    private val options: JsonReader.Options = JsonReader.Options.of("name", "version", "sdkVersion",
            "rooted")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "name")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
            "sdkVersion")

    /**
     * Uses the boxed Boolean type, so a JSON null under rooted reads as null, matching the
     * nullable property.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
            moshi.adapter(Boolean::class.javaObjectType, emptySet(), "rooted")

    @Volatile
    private var constructorRef: Constructor<OSModel>? = null

    /**
     * Capacity 29 is the length of GeneratedJsonAdapter(OSModel): 21 + 7 + 1 characters.
     */
    override fun toString(): String = buildString(29) {
        append("GeneratedJsonAdapter(").append("OSModel").append(')')
    }

    override fun fromJson(reader: JsonReader): OSModel {
        var name: String? = null
        var version: String? = null
        var sdkVersion: Int = 0
        var rooted: Boolean? = null

        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    version = nullableStringAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    // sdkVersion is a non-null Int, so an explicit null throws rather than
                    // becoming 0.
                    sdkVersion = intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("sdkVersion", "sdkVersion", reader)
                    mask = mask and 4.inv()
                }
                3 -> {
                    // An explicit null here still clears bit 3, so the model receives null as a
                    // passed value, the same as its default.
                    rooted = nullableBooleanAdapter.fromJson(reader)
                    mask = mask and 8.inv()
                }
            }
        }
        reader.endObject()
        // The value -16 means bits 0 to 3 were all cleared. For example, a payload with only name
        // and version yields mask -4 and takes the defaults branch for sdkVersion and rooted.
        return if (mask == -16) {
            OSModel(
                    name = name,
                    version = version,
                    sdkVersion = sdkVersion,
                    rooted = rooted
            )
        } else {
            // The parameter types mirror the property order, with Boolean boxed to match the
            // nullable rooted, followed by the Int mask and the marker class.
            val localConstructor: Constructor<OSModel> = this.constructorRef
                    ?: OSModel::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Boolean::class.javaObjectType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
            localConstructor.newInstance(
                    name,
                    version,
                    sdkVersion,
                    rooted,
                    mask,
            null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: OSModel?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("version")
        nullableStringAdapter.toJson(writer, value_.version)
        writer.name("sdkVersion")
        intAdapter.toJson(writer, value_.sdkVersion)
        writer.name("rooted")
        nullableBooleanAdapter.toJson(writer, value_.rooted)
        writer.endObject()
    }
}
