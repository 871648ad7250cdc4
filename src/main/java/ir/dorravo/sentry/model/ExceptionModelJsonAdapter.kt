/*
 * Converts ExceptionModel to and from a JSON object with Moshi. fromJson reads the keys in any
 * order and records each one seen in a bit mask. It then builds the model directly, or through the
 * reflected Kotlin defaults constructor cached in constructorRef. toJson writes all four keys in a
 * fixed order, delegating to adapters taken from Moshi at construction.
 */
package ir.dorravo.sentry.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

internal class ExceptionModelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ExceptionModel>() {
    /**
     * The name order here must match the when branches in fromJson, because selectName returns the
     * index of the matched name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("type", "value", "module",
            "stacktrace")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "type")

    private val nullableStackTraceModelAdapter: JsonAdapter<StackTraceModel?> =
            moshi.adapter(StackTraceModel::class.java, emptySet(), "stacktrace")

    @Volatile
    private var constructorRef: Constructor<ExceptionModel>? = null

    /**
     * Capacity 36 is the exact length of GeneratedJsonAdapter(ExceptionModel): 21 + 14 + 1
     * characters.
     */
    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("ExceptionModel").append(')')
    }

    override fun fromJson(reader: JsonReader): ExceptionModel {
        var type: String? = null
        var value: String? = null
        var module: String? = null
        var stacktrace: StackTraceModel? = null

        // Starts with all bits set. Bits 0 to 3 are cleared as type, value, module and stacktrace
        // are read, so any bit still set later marks a property that must take its default.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    type = nullableStringAdapter.fromJson(reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    value = nullableStringAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    module = nullableStringAdapter.fromJson(reader)
                    mask = mask and 4.inv()
                }
                3 -> {
                    stacktrace = nullableStackTraceModelAdapter.fromJson(reader)
                    mask = mask and 8.inv()
                }
            }
        }
        reader.endObject()
        // The value -16 means all four low bits were cleared, so every key appeared and the
        // primary constructor is used. A duplicate key just overwrites the earlier value.
        return if (mask == -16) {
            ExceptionModel(
                    type = type,
                    value = value,
                    module = module,
                    stacktrace = stacktrace
            )
        } else {
            // With only type read, for example, the mask is -2, and the synthetic constructor
            // fills value, module and stacktrace from their defaults.
            val localConstructor: Constructor<ExceptionModel> = this.constructorRef
                    ?: ExceptionModel::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    StackTraceModel::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
            localConstructor.newInstance(
                    type,
                    value,
                    module,
                    stacktrace,
                    mask,
            null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: ExceptionModel?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        nullableStringAdapter.toJson(writer, value_.type)
        writer.name("value")
        nullableStringAdapter.toJson(writer, value_.value)
        writer.name("module")
        nullableStringAdapter.toJson(writer, value_.module)
        writer.name("stacktrace")
        nullableStackTraceModelAdapter.toJson(writer, value_.stacktrace)
        writer.endObject()
    }
}
