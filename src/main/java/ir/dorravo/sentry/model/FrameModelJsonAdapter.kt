/*
 * Converts FrameModel to and from a JSON object with Moshi, mapping inApp to in_app and lineNumber
 * to lineno. fromJson reads the keys in any order and tracks which of the five were seen in a bit
 * mask. It then picks either the primary constructor or the reflected defaults constructor cached
 * in constructorRef. toJson always writes all five keys in declaration order.
 */
package ir.dorravo.sentry.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

internal class FrameModelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<FrameModel>() {
    private val options: JsonReader.Options = JsonReader.Options.of("filename", "module", "in_app",
            "function", "lineno")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "filename")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
            "inApp")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
            "lineNumber")

    /**
     * Cached after the first partial object. Volatile makes a stored constructor visible to other
     * threads, and concurrent first calls may each look it up.
     */
    @Volatile
    private var constructorRef: Constructor<FrameModel>? = null

    /**
     * Capacity 32 equals the length of GeneratedJsonAdapter(FrameModel).
     */
    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("FrameModel").append(')')
    }

    override fun fromJson(reader: JsonReader): FrameModel {
        var filename: String? = null
        var module: String? = null
        var inApp: Boolean = false
        var function: String? = null
        var lineNumber: Int = 0

        // Starts with every bit set. Bit n is cleared when the nth name in options is read, which
        // here means bits 0 to 4.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    filename = nullableStringAdapter.fromJson(reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    module = nullableStringAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    // inApp is non-nullable, so an explicit null under in_app fails through
                    // Util.unexpectedNull instead of falling back to false.
                    inApp = booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("inApp", "in_app", reader)
                    mask = mask and 4.inv()
                }
                3 -> {
                    function = nullableStringAdapter.fromJson(reader)
                    mask = mask and 8.inv()
                }
                4 -> {
                    lineNumber = intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("lineNumber", "lineno", reader)
                    mask = mask and 16.inv()
                }
            }
        }
        reader.endObject()
        // The value -32 is -1 with the five low bits cleared, meaning every key was present.
        return if (mask == -32) {
            FrameModel(
                    filename = filename,
                    module = module,
                    inApp = inApp,
                    function = function,
                    lineNumber = lineNumber
            )
        } else {
            // The reflected constructor takes the five properties, then the Int mask and a marker.
            // With only lineno read, the mask is -17, so the other four properties take their
            // defaults.
            val localConstructor: Constructor<FrameModel> = this.constructorRef
                    ?: FrameModel::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    Boolean::class.javaPrimitiveType,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
            // The marker argument is passed as null; only the mask decides which defaults apply.
            localConstructor.newInstance(
                    filename,
                    module,
                    inApp,
                    function,
                    lineNumber,
                    mask,
            null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: FrameModel?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("filename")
        nullableStringAdapter.toJson(writer, value_.filename)
        writer.name("module")
        nullableStringAdapter.toJson(writer, value_.module)
        writer.name("in_app")
        booleanAdapter.toJson(writer, value_.inApp)
        writer.name("function")
        nullableStringAdapter.toJson(writer, value_.function)
        writer.name("lineno")
        // lineNumber is written even when it is 0, so reading the output back takes the
        // all-present branch.
        intAdapter.toJson(writer, value_.lineNumber)
        writer.endObject()
    }
}
