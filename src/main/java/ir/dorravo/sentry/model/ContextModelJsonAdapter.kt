/*
 * Converts ContextModel to and from a JSON object with the keys "metrix", "app", "os", "device"
 * and "user", and hands each key's value to the adapter that the Moshi instance supplies for that
 * nested model type. Reading stores the five values in locals and clears one bit of a mask for
 * each key it sees. The mask then decides between the plain constructor and the Kotlin
 * default-arguments constructor, which is looked up once by reflection and cached in
 * constructorRef. Writing passes all five names to the writer in one fixed order.
 */
package ir.dorravo.sentry.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class ContextModelJsonAdapter(moshi: Moshi) : JsonAdapter<ContextModel>() {
    /**
     * selectName returns a key's index in this list, so this order must match the when branches in
     * fromJson. Names not in the list come back as -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
            "metrix", "app", "os", "device", "user")
    private val nullableSdkModelAdapter: JsonAdapter<SdkModel?> = moshi.adapter(
            SdkModel::class.java, emptySet(), "metrix")
    private val nullableAppModelAdapter: JsonAdapter<AppModel?> = moshi.adapter(
            AppModel::class.java, emptySet(), "app")
    private val nullableOSModelAdapter: JsonAdapter<OSModel?> = moshi.adapter(OSModel::class.java,
            emptySet(), "os")
    private val nullableDeviceModelAdapter: JsonAdapter<DeviceModel?> = moshi.adapter(
            DeviceModel::class.java, emptySet(), "device")
    private val nullableUserModelAdapter: JsonAdapter<UserModel?> = moshi.adapter(
            UserModel::class.java, emptySet(), "user")

    /**
     * Set on the first read that lacks a key and reused after that. If threads race, each may
     * repeat the lookup, and the last stored result is kept.
     */
    @Volatile
    private var constructorRef: Constructor<ContextModel>? = null

    override fun toString(): String {
        return buildString(34) {
            append("GeneratedJsonAdapter").append('(').append("ContextModel").append(')')
        }
    }

    @Suppress("DEPRECATION")
    override fun fromJson(reader: JsonReader): ContextModel {
        // Starts with every bit set. Bit i is cleared when the key at options index i is read,
        // even when its value is JSON null, so a null that is present is passed on instead of
        // being replaced by a default. A repeated key overwrites the earlier value.
        var mask = -1
        var sdkModel: SdkModel? = null
        var appModel: AppModel? = null
        var osModel: OSModel? = null
        var deviceModel: DeviceModel? = null
        var userModel: UserModel? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    sdkModel = nullableSdkModelAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFFFE.toInt()
                }
                1 -> {
                    appModel = nullableAppModelAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFFFD.toInt()
                }
                2 -> {
                    osModel = nullableOSModelAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFFFB.toInt()
                }
                3 -> {
                    deviceModel = nullableDeviceModelAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFFF7.toInt()
                }
                4 -> {
                    userModel = nullableUserModelAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFFEF.toInt()
                }
            }
        }
        reader.endObject()
        // The check matches only when the five low bits are all cleared, meaning every key
        // appeared. Example: an object holding only "metrix" and "os" leaves 0xFFFFFFFA. Its set
        // bits 1, 3 and 4 tell the defaults constructor to use the declared defaults for app,
        // device and user.
        return if (mask == 0xFFFFFFE0.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            ContextModel(sdkModel, appModel, osModel, deviceModel, userModel)
        } else {
            // Reflectively invoke the synthetic defaults constructor
            val localConstructor: Constructor<ContextModel> = this.constructorRef
                    ?: ContextModel::class.java.getDeclaredConstructor(
                            SdkModel::class.java,
                            AppModel::class.java,
                            OSModel::class.java,
                            DeviceModel::class.java,
                            UserModel::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                            .also { this.constructorRef = it }
            localConstructor.newInstance(sdkModel, appModel, osModel, deviceModel, userModel, mask, null)
        }
    }

    /**
     * Throws for a null value instead of writing JSON null. How a null nested model is written is
     * left to that model's adapter and the writer.
     */
    override fun toJson(writer: JsonWriter, value: ContextModel?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("metrix")
        nullableSdkModelAdapter.toJson(writer, value.metrix)
        writer.name("app")
        nullableAppModelAdapter.toJson(writer, value.app)
        writer.name("os")
        nullableOSModelAdapter.toJson(writer, value.os)
        writer.name("device")
        nullableDeviceModelAdapter.toJson(writer, value.device)
        writer.name("user")
        nullableUserModelAdapter.toJson(writer, value.user)
        writer.endObject()
    }
}
