/*
 * Converts SentryEventModel to and from JSON with Moshi, using one delegate adapter per distinct
 * field type, all built from the given Moshi instance. fromJson walks the object once, storing
 * each recognized key in a local and clearing that key's bit in an int mask, except level, which
 * is required and checked by nullness instead. Afterwards the mask picks the primary constructor
 * when every defaulted field was seen, or else a cached reflective default-argument constructor
 * that receives the mask so Kotlin supplies defaults for absent fields. toJson writes all nine
 * keys in declaration order, nulls included.
 */
package ir.dorravo.sentry.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import app.json.MoshiAdapterFactory
import java.lang.reflect.Constructor

internal class SentryEventModelJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SentryEventModel>() {

    /**
     * Index n in this list is the when branch in fromJson and the mask bit 1 shl n, so reordering
     * names breaks both.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("platform",
            "level",
            "message",
            "release",
            "contexts",
            "tags",
            "environment",
            "extra",
            "sentry.interfaces.Exception")

    /**
     * Shared by platform, level and environment, the three non-null string fields, whose null
     * values fromJson turns into errors.
     */
    private val stringAdapter: JsonAdapter<String> =
        MoshiAdapterFactory.createAdapter(moshi, String::class.java, "platform", "adapter(...)")

    private val nullableStringAdapter: JsonAdapter<String?> =
        MoshiAdapterFactory.createAdapter(moshi, String::class.java, "message", "adapter(...)")

    private val nullableContextModelAdapter: JsonAdapter<ContextModel?> =
        MoshiAdapterFactory.createAdapter(moshi, ContextModel::class.java, "contexts", "adapter(...)")

    /**
     * tags and extra request the same Map<String, Any> type, since Kotlin nullability of values is
     * not part of the Java type, so both decode their values alike.
     */
    private val nullableMapOfStringNullableAnyAdapter: JsonAdapter<Map<String, Any?>?> =
        moshi.adapter(
            Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java),
            emptySet(),
            "tags"
        )

    private val nullableMapOfStringAnyAdapter: JsonAdapter<Map<String, Any>?> =
        moshi.adapter(
            Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java),
            emptySet(),
            "extra"
        )

    private val nullableListOfExceptionModelAdapter: JsonAdapter<List<ExceptionModel>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java,
                ExceptionModel::class.java),
            emptySet(),
            "exception"
        )

    @Volatile
    private var constructorRef: Constructor<SentryEventModel>? = null

    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(")
        append("SentryEventModel")
        append(')')
    }

    override fun fromJson(reader: JsonReader): SentryEventModel {
        // Each optional field clears its own bit, for example message at index 2 clears 0x4 and
        // exception at index 8 clears 0x100.
        var mask = -1
        var platform: String? = null
        var level: String? = null
        var message: String? = null
        var release: String? = null
        var contexts: ContextModel? = null
        var tags: Map<String, Any?>? = null
        var environment: String? = null
        var extra: Map<String, Any>? = null
        var exception: List<ExceptionModel>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    platform = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("platform",
                            "platform",
                            reader)
                    mask = mask and 0x1.inv()
                }

                // level clears no mask bit because it has no default; whether it was present is
                // checked from its nullness when the object is built.
                1 -> level = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("level", "level", reader)

                2 -> {
                    message = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x4.inv()
                }

                3 -> {
                    release = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x8.inv()
                }

                4 -> {
                    contexts = nullableContextModelAdapter.fromJson(reader)
                    mask = mask and 0x10.inv()
                }

                5 -> {
                    tags = nullableMapOfStringNullableAnyAdapter.fromJson(reader)
                    mask = mask and 0x20.inv()
                }

                6 -> {
                    // An explicit JSON null throws here instead of falling back to "production".
                    environment = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("environment",
                            "environment",
                            reader)
                    mask = mask and 0x40.inv()
                }

                7 -> {
                    extra = nullableMapOfStringAnyAdapter.fromJson(reader)
                    mask = mask and 0x80.inv()
                }

                8 -> {
                    exception = nullableListOfExceptionModelAdapter.fromJson(reader)
                    mask = mask and 0x100.inv()
                }
            }
        }
        reader.endObject()
        // 0xFFFFFE02 is -1 with bits 0 and 2 to 8 cleared; bit 1 never clears, so this means every
        // defaulted field was present. If only environment is missing, bit 6 stays set, the mask
        // is 0xFFFFFE42 and the else branch runs.
        return if (mask == 0xFFFFFE02.toInt()) {
            // The casts hold because the mask proves platform and environment were read, and their
            // reads throw on null.
            SentryEventModel(
                platform = platform as String,
                level = level ?: throw Util.missingProperty("level", "level", reader),
                message = message,
                release = release,
                contexts = contexts,
                tags = tags,
                environment = environment as String,
                extra = extra,
                exception = exception
            )
        } else {
            // Some properties were absent: use the synthetic constructor so their defaults apply
            val constructor = this.constructorRef ?: SentryEventModel::class.java
                .getDeclaredConstructor(String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    ContextModel::class.java,
                    MutableMap::class.java,
                    String::class.java,
                    MutableMap::class.java,
                    List::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER)
                .also { this.constructorRef = it }
            // Absent fields arrive as null and the set mask bits tell the constructor to replace
            // them with their defaults; a missing level throws before the call, and the final null
            // fills the marker parameter.
            constructor.newInstance(
                platform,
                level ?: throw Util.missingProperty("level", "level", reader),
                message,
                release,
                contexts,
                tags,
                environment,
                extra,
                exception,
                mask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: SentryEventModel?) {
        if (value == null) {
            // Null is rejected because the object always writes every key.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("platform")
        stringAdapter.toJson(writer, value.platform)

        writer.name("level")
        stringAdapter.toJson(writer, value.level)

        writer.name("message")
        nullableStringAdapter.toJson(writer, value.message)

        writer.name("release")
        nullableStringAdapter.toJson(writer, value.release)

        writer.name("contexts")
        nullableContextModelAdapter.toJson(writer, value.contexts)

        writer.name("tags")
        nullableMapOfStringNullableAnyAdapter.toJson(writer, value.tags)

        writer.name("environment")
        stringAdapter.toJson(writer, value.environment)

        writer.name("extra")
        nullableMapOfStringAnyAdapter.toJson(writer, value.extra)

        // Writes the same dotted key that fromJson matches, so output reads back into the
        // exception field.
        writer.name("sentry.interfaces.Exception")
        nullableListOfExceptionModelAdapter.toJson(writer, value.exception)

        writer.endObject()
    }
}
