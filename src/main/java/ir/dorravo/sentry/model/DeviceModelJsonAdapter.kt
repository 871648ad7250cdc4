/*
 * Converts DeviceModel to and from a JSON object with thirteen keys. One string adapter serves all
 * eight string fields, and separate adapters handle the nullable Long, nullable Boolean, non-null
 * Boolean and nullable Int fields. fromJson reads keys in any order into locals and records which
 * ones it saw in a 13-bit mask. It then builds the object directly when every key was present, or
 * through the cached Kotlin default-arguments constructor when some were missing. toJson passes
 * every name back to the writer in declaration order.
 */
package ir.dorravo.sentry.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DeviceModelJsonAdapter(moshi: Moshi) : JsonAdapter<DeviceModel>() {
    /**
     * Each name's index here is both the number matched in fromJson's when branches and the bit
     * position in its mask. Inserting a name therefore means renumbering both.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
            "model", "family", "Architecture", "manufacturer", "orientation", "brand", "memory_size",
            "free_memory", "low_memory", "simulator", "screen_density", "screen_dpi",
            "screen_resolution")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "model")
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
            emptySet(), "memorySize")
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(
            Boolean::class.javaObjectType, emptySet(), "lowMemory")
    /**
     * Used only for simulator, the one non-null field. Its type is Boolean rather than Boolean?,
     * which is why fromJson checks the value it returns for null.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
            emptySet(), "simulator")
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "screenDensity")

    /**
     * Filled on the first read that lacks any key. If threads race, the only effect is a repeated
     * reflective lookup.
     */
    @Volatile
    private var constructorRef: Constructor<DeviceModel>? = null

    /**
     * Returns a fixed label naming the adapter and the model. The builder size of 33 is the exact
     * length: 20 characters for the prefix, 11 for the model name and 2 for the parentheses.
     */
    override fun toString(): String {
        return buildString(33) {
            append("GeneratedJsonAdapter").append('(').append("DeviceModel").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): DeviceModel {
        // Bit i stands for options index i and starts out set. A read clears it even when the
        // value was JSON null, so null, not the default, reaches the constructor. For simulator a
        // null value never gets that far, because it throws first.
        var mask = -1
        var model: String? = null
        var modelFamily: String? = null
        var architecture: String? = null
        var manufacturer: String? = null
        var orientation: String? = null
        var brand: String? = null
        var memorySize: Long? = null
        var freeMemory: Long? = null
        var lowMemory: Boolean? = null
        var simulator: Boolean = false
        var screenDensity: Int? = null
        var screenDpi: String? = null
        var screenResolution: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // An unknown key is skipped together with its whole value, nested objects included. A
            // repeated known key simply overwrites its local.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    model = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFFFE.toInt()
                }
                1 -> {
                    modelFamily = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFFFD.toInt()
                }
                2 -> {
                    architecture = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFFFB.toInt()
                }
                3 -> {
                    manufacturer = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFFF7.toInt()
                }
                4 -> {
                    orientation = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFFEF.toInt()
                }
                5 -> {
                    brand = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFFDF.toInt()
                }
                6 -> {
                    memorySize = nullableLongAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFFBF.toInt()
                }
                7 -> {
                    freeMemory = nullableLongAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFF7F.toInt()
                }
                8 -> {
                    lowMemory = nullableBooleanAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFEFF.toInt()
                }
                9 -> {
                    // A JSON null for "simulator" does not fall back to false. It fails with the
                    // exception built by Util.unexpectedNull, which names both the property and
                    // the JSON key.
                    simulator = booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("simulator", "simulator", reader)
                    mask = mask and 0xFFFFFDFF.toInt()
                }
                10 -> {
                    screenDensity = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFBFF.toInt()
                }
                11 -> {
                    screenDpi = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xFFFFF7FF.toInt()
                }
                12 -> {
                    screenResolution = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xFFFFEFFF.toInt()
                }
            }
        }
        reader.endObject()
        // 0xFFFFE000 is the mask with all thirteen low bits cleared, meaning every key was read.
        // Example: an object containing only "model" and "simulator" (indexes 0 and 9) leaves
        // 0xFFFFFDFE. The defaults constructor then fills the other eleven fields with their
        // defaults, which are all null.
        return if (mask == 0xFFFFE000.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            DeviceModel(
                    model = model,
                    modelFamily = modelFamily,
                    architecture = architecture,
                    manufacturer = manufacturer,
                    orientation = orientation,
                    brand = brand,
                    memorySize = memorySize,
                    freeMemory = freeMemory,
                    lowMemory = lowMemory,
                    simulator = simulator,
                    screenDensity = screenDensity,
                    screenDpi = screenDpi,
                    screenResolution = screenResolution
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            val localConstructor: Constructor<DeviceModel> = this.constructorRef
                    ?: DeviceModel::class.java.getDeclaredConstructor(
                            String::class.java,
                            String::class.java,
                            String::class.java,
                            String::class.java,
                            String::class.java,
                            String::class.java,
                            Long::class.javaObjectType,
                            Long::class.javaObjectType,
                            Boolean::class.javaObjectType,
                            Boolean::class.javaPrimitiveType,
                            Int::class.javaObjectType,
                            String::class.java,
                            String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                            .also { this.constructorRef = it }
            // The parameter types in the lookup above must list DeviceModel's properties in
            // declaration order, followed by the int mask and the marker. simulator takes
            // primitive boolean, and the nullable Long, Boolean and Int fields take boxed types.
            // If any of this is wrong, the lookup throws NoSuchMethodException. The mask is passed
            // in as mask and the marker slot receives null.
            localConstructor.newInstance(model, modelFamily, architecture, manufacturer, orientation, brand,
                    memorySize, freeMemory, lowMemory, simulator, screenDensity, screenDpi, screenResolution,
                    mask, null)
        }
    }

    /**
     * Throws for a null value instead of emitting JSON null. Names are written in the same order
     * as options. How a null field value appears in the output is left to its adapter and the
     * writer's settings.
     */
    override fun toJson(writer: JsonWriter, value: DeviceModel?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("model")
        nullableStringAdapter.toJson(writer, value.model)
        writer.name("family")
        nullableStringAdapter.toJson(writer, value.modelFamily)
        writer.name("Architecture")
        nullableStringAdapter.toJson(writer, value.architecture)
        writer.name("manufacturer")
        nullableStringAdapter.toJson(writer, value.manufacturer)
        writer.name("orientation")
        nullableStringAdapter.toJson(writer, value.orientation)
        writer.name("brand")
        nullableStringAdapter.toJson(writer, value.brand)
        writer.name("memory_size")
        nullableLongAdapter.toJson(writer, value.memorySize)
        writer.name("free_memory")
        nullableLongAdapter.toJson(writer, value.freeMemory)
        writer.name("low_memory")
        nullableBooleanAdapter.toJson(writer, value.lowMemory)
        writer.name("simulator")
        booleanAdapter.toJson(writer, value.simulator)
        writer.name("screen_density")
        nullableIntAdapter.toJson(writer, value.screenDensity)
        writer.name("screen_dpi")
        nullableStringAdapter.toJson(writer, value.screenDpi)
        writer.name("screen_resolution")
        nullableStringAdapter.toJson(writer, value.screenResolution)
        writer.endObject()
    }
}
