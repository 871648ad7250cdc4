/*
 * Converts StackTraceModel to and from JSON with Moshi, handling the single "frames" key and
 * passing its list to a FrameModel list adapter. While reading, a bitmask records whether "frames"
 * appeared. If it did, the primary constructor is called directly. If not, a reflective defaults
 * constructor is looked up once, cached, and given the mask so the model falls back to its own
 * default.
 */
package ir.dorravo.sentry.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class StackTraceModelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<StackTraceModel>() {

    private val options: JsonReader.Options = JsonReader.Options.of("frames")
    private val nullableListOfFrameModelAdapter: JsonAdapter<List<FrameModel>?> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                FrameModel::class.java
            ), emptySet(), "frames"
        )

    // Synthetic defaults constructor, looked up once and used when "frames" is absent
    @Volatile
    private var constructorRef: Constructor<StackTraceModel>? = null

    override fun toString(): String = "GeneratedJsonAdapter(StackTraceModel)"

    override fun fromJson(reader: JsonReader): StackTraceModel {
        var frames: List<FrameModel>? = null
        // Kotlin's defaults constructor treats a set bit as "use the default", so -1 defaults
        // every parameter; reading "frames" clears bit 0, giving -2.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    frames = nullableListOfFrameModelAdapter.fromJson(reader)
                    mask = -2
                }

                -1 -> {
                    // Keys other than "frames" are skipped together with their values, so extra
                    // fields never fail the parse.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        if (mask == -2) {
            return StackTraceModel(
                frames = frames,
            )
        }
        // The parameter types match the generated defaults signature: the declared parameter, the
        // int mask, then the marker.
        val constructor = constructorRef ?: StackTraceModel::class.java.getDeclaredConstructor(
            List::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { constructorRef = it }
        // The marker argument is passed as null.
        return constructor.newInstance(frames, mask, null)
    }

    override fun toJson(writer: JsonWriter, value: StackTraceModel?) {
        // Null models are rejected here; callers wrap the adapter with nullSafe() to allow them.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("frames")
        nullableListOfFrameModelAdapter.toJson(writer, value.frames)
        writer.endObject()
    }

}
