/*
 * Converts AppModel to and from JSON with Moshi, reading the six keys through shared nullable
 * String, Long and Int adapters. fromJson records which keys it saw in a bit mask. When all six
 * keys appear, it calls the primary constructor. Otherwise it reflectively calls Kotlin's defaults
 * constructor, which takes extra int mask and marker parameters, so missing properties get their
 * declared defaults.
 */
package ir.dorravo.sentry.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class AppModelJsonAdapter(moshi: Moshi) : JsonAdapter<AppModel>() {
    /**
     * selectName returns an index into this list, so its order must match the when branches in
     * fromJson: "name" is 0 and "minSdkVersion" is 5.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name",
        "appVersionName", "appVersionCode", "packageName", "targetSdkVersion",
        "minSdkVersion")

    /**
     * One String adapter serves name, appVersionName and packageName.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "appName")

    /**
     * Uses the boxed java.lang.Long class so that JSON null maps to a null property instead of
     * failing.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
        emptySet(), "appVersionCode")

    /**
     * Boxed Integer adapter shared by targetSdkVersion and minSdkVersion.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "targetSdkVersion")

    @Volatile
    private var constructorRef: Constructor<AppModel>? = null

    override fun toString(): String = buildString(30) {
        append("GeneratedJsonAdapter(").append("AppModel").append(')')
    }

    override fun fromJson(reader: JsonReader): AppModel {
        var appName: String? = null
        var appVersionName: String? = null
        var appVersionCode: Long? = null
        var appPackageName: String? = null
        var targetSdkVersion: Int? = null
        var minSdkVersion: Int? = null
        // All bits start set and each key seen clears its bit. For example, reading only name and
        // packageName clears 0x01 and 0x08, leaving 0xfffffff6.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null still counts as present and clears the bit, so the
                    // property is set to null rather than its default.
                    appName = nullableStringAdapter.fromJson(reader)
                    // A cleared bit marks the parameter as present
                    mask = mask and 0x01.inv()
                }
                1 -> {
                    appVersionName = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x02.inv()
                }
                2 -> {
                    appVersionCode = nullableLongAdapter.fromJson(reader)
                    mask = mask and 0x04.inv()
                }
                3 -> {
                    appPackageName = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x08.inv()
                }
                4 -> {
                    targetSdkVersion = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0x10.inv()
                }
                5 -> {
                    minSdkVersion = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0x20.inv()
                }
            }
        }
        reader.endObject()
        // 0xffffffc0 is -1 with the low six bits cleared, meaning every one of the six keys
        // appeared.
        return if (mask == 0xffffffc0.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            AppModel(
                appName = appName,
                appVersion = appVersionName,
                appVersionCode = appVersionCode,
                appPackageName = appPackageName,
                targetSdkVersion = targetSdkVersion,
                minSdkVersion = minSdkVersion
            )
        }    else {
            // Parameters are the six properties in declaration order, then the int mask, then the
            // marker type, matching Kotlin's defaults constructor.
            @Suppress("UNCHECKED_CAST")
            val localConstructor = this.constructorRef ?:
                AppModel::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                        Long::class.javaObjectType, String::class.java, Int::class.javaObjectType,
                        Int::class.javaObjectType, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { this.constructorRef = it }
            // Set bits in mask tell the constructor which arguments to replace with defaults, and
            // null fills the marker slot.
            localConstructor.newInstance(appName, appVersionName, appVersionCode, appPackageName,
                targetSdkVersion, minSdkVersion, mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: AppModel?) {
        // Only non-null values are accepted, so callers that need null support must wrap this
        // adapter with nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Writes keys in the same order as options and uses JSON names, not property names; for
        // example, appVersion goes out as "appVersionName".
        writer.beginObject()
        writer.name("name")
        nullableStringAdapter.toJson(writer, value.appName)
        writer.name("appVersionName")
        nullableStringAdapter.toJson(writer, value.appVersion)
        writer.name("appVersionCode")
        nullableLongAdapter.toJson(writer, value.appVersionCode)
        writer.name("packageName")
        nullableStringAdapter.toJson(writer, value.appPackageName)
        writer.name("targetSdkVersion")
        nullableIntAdapter.toJson(writer, value.targetSdkVersion)
        writer.name("minSdkVersion")
        nullableIntAdapter.toJson(writer, value.minSdkVersion)
        writer.endObject()
    }
}
