/*
 * Converts SDKConfig to and from JSON with Moshi by hand, without reflection. fromJson walks the
 * object once, matches each key against a fixed name table and reads the value with one of five
 * shared type adapters. It then fills every field the JSON left out from a default SDKConfig().
 * toJson writes every field in a fixed order. The adapters are looked up once, when the adapter is
 * built, and are reused on every call.
 */
package ir.dorravo.internal

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import ir.dorravo.storage.Time

/**
 * Moshi lookups happen once per instance, so one instance can serve every conversion. The Moshi
 * passed in must be able to supply an adapter for Time, or construction fails.
 */
class SDKConfigJsonAdapter(moshi: Moshi) : JsonAdapter<SDKConfig>() {
    /**
     * selectName returns the position of a key in this list, or -1 when the key is not in it. The
     * order here must therefore match the numbered branches in fromJson, and inserting a name in
     * the middle would send later keys to the wrong fields. For example, "sdkEnabled" is at index
     * 6 and lands in the branch that sets sdkEnabled.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "maxPendingEventsForTypeSessionStart",
        "maxPendingEventsForTypeSessionStop",
        "maxPendingEventsForTypeCustom",
        "maxPendingEventsForTypeRevenue",
        "maxPendingEventsForTypeMetrixMessage",
        "maxParcelSize",
        "sdkEnabled",
        "configUpdateInterval",
        "maxEventAttributesCount",
        "maxEventAttributesKeyValueLength",
        "sessionEndThreshold",
        "sentryDSN",
        "eventsPostThrottleTime",
        "eventsPostTriggerCount"
    )

    /**
     * One primitive Int adapter is shared by all eight Int fields. The last argument is only a
     * label given to Moshi for the lookup, not the JSON key.
     */
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "maxPendingSessionStart")
    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.javaPrimitiveType, emptySet(), "maxParcelSize")
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "sdkEnabled")
    /**
     * The three Time fields, configUpdateInterval, sessionEndThreshold and eventsPostThrottleTime,
     * all go through this one adapter. Their JSON shape is whatever the Time adapter registered in
     * moshi reads and writes.
     */
    private val timeAdapter: JsonAdapter<Time> = moshi.adapter(Time::class.java, emptySet(), "configUpdateInterval")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "sentryDSN")

    override fun fromJson(reader: JsonReader): SDKConfig {
        // Each local starts as null to mean the key was not seen. A null from the JSON is never
        // stored here, because a null result throws below.
        var maxPendingStart: Int? = null
        var maxPendingStop: Int? = null
        var maxPendingCustom: Int? = null
        var maxPendingRevenue: Int? = null
        var maxPendingMetrixMessage: Int? = null
        var maxParcelSize: Long? = null
        var sdkEnabled: Boolean? = null
        var configUpdateInterval: Time? = null
        var maxEventAttributesCount: Int? = null
        var maxEventAttributesLength: Int? = null
        var sessionEndThreshold: Time? = null
        var sentryDSN: String? = null
        var eventsPostThrottleTime: Time? = null
        var eventsPostTriggerCount: Int? = null

        // Keys may arrive in any order. If a key repeats, each occurrence is read and the last one
        // wins, since its branch simply reassigns the local.
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null for a known key is rejected rather than treated as missing. The
                // adapter result is checked, and the JsonDataException reports a name and
                // reader.path, such as $.maxPendingEventsForTypeSessionStart.
                0 -> maxPendingStart = intAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'maxPendingSessionStart' was null at ${reader.path}")
                1 -> maxPendingStop = intAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'maxPendingSessionStop' was null at ${reader.path}")
                2 -> maxPendingCustom = intAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'maxPendingCustom' was null at ${reader.path}")
                3 -> maxPendingRevenue = intAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'maxPendingRevenue' was null at ${reader.path}")
                4 -> maxPendingMetrixMessage = intAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'maxPendingMetrixMessage' was null at ${reader.path}")
                5 -> maxParcelSize = longAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'maxParcelSize' was null at ${reader.path}")
                6 -> sdkEnabled = booleanAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'sdkEnabled' was null at ${reader.path}")
                7 -> configUpdateInterval = timeAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'configUpdateInterval' was null at ${reader.path}")
                8 -> maxEventAttributesCount = intAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'maxEventAttributesCount' was null at ${reader.path}")
                9 -> maxEventAttributesLength = intAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'maxEventAttributesLength' was null at ${reader.path}")
                10 -> sessionEndThreshold = timeAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'sessionEndThreshold' was null at ${reader.path}")
                11 -> sentryDSN = stringAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'sentryDSN' was null at ${reader.path}")
                12 -> eventsPostThrottleTime = timeAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'eventsPostThrottleTime' was null at ${reader.path}")
                13 -> eventsPostTriggerCount = intAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'eventsPostTriggerCount' was null at ${reader.path}")
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Both calls are needed. skipName consumes only the key, and without skipValue
                    // the next selectName would run against the value instead of a name.
                    reader.skipValue()
                }
            }
        }
        // Consumes the closing brace, so the caller's reader is left just after this object.
        reader.endObject()

        // Defaults come from SDKConfig's no-argument constructor, so changing a default there also
        // changes what missing keys decode to.
        val default = SDKConfig()

        // Worked example: for {"sdkEnabled": false, "extra": 1}, only sdkEnabled is non-null and
        // "extra" was skipped, so the result equals SDKConfig() with sdkEnabled set to false. An
        // empty object {} yields a copy equal to SDKConfig().
        return default.copy(
            maxPendingEventsForTypeSessionStart = maxPendingStart ?: default.maxPendingEventsForTypeSessionStart,
            maxPendingEventsForTypeSessionStop = maxPendingStop ?: default.maxPendingEventsForTypeSessionStop,
            maxPendingEventsForTypeCustom = maxPendingCustom ?: default.maxPendingEventsForTypeCustom,
            maxPendingEventsForTypeRevenue = maxPendingRevenue ?: default.maxPendingEventsForTypeRevenue,
            maxPendingEventsForTypeMetrixMessage = maxPendingMetrixMessage
                ?: default.maxPendingEventsForTypeMetrixMessage,
            maxParcelSize = maxParcelSize ?: default.maxParcelSize,
            sdkEnabled = sdkEnabled ?: default.sdkEnabled,
            configUpdateInterval = configUpdateInterval ?: default.configUpdateInterval,
            maxEventAttributesCount = maxEventAttributesCount ?: default.maxEventAttributesCount,
            maxEventAttributesKeyValueLength = maxEventAttributesLength ?: default.maxEventAttributesKeyValueLength,
            sessionEndThreshold = sessionEndThreshold ?: default.sessionEndThreshold,
            sentryDSN = sentryDSN ?: default.sentryDSN,
            eventsPostThrottleTime = eventsPostThrottleTime ?: default.eventsPostThrottleTime,
            eventsPostTriggerCount = eventsPostTriggerCount ?: default.eventsPostTriggerCount
        )
    }

    /**
     * Every field is emitted under the same key that options lists, so reading this output back
     * through fromJson sets every field and none falls back to a default.
     */
    override fun toJson(writer: JsonWriter, value: SDKConfig?) {
        if (value == null) {
            // Null is refused outright here. Wrapping this adapter with nullSafe() makes Moshi
            // write a JSON null instead of calling this method.
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("maxPendingEventsForTypeSessionStart")
        intAdapter.toJson(writer, value.maxPendingEventsForTypeSessionStart)
        writer.name("maxPendingEventsForTypeSessionStop")
        intAdapter.toJson(writer, value.maxPendingEventsForTypeSessionStop)
        writer.name("maxPendingEventsForTypeCustom")
        intAdapter.toJson(writer, value.maxPendingEventsForTypeCustom)
        writer.name("maxPendingEventsForTypeRevenue")
        intAdapter.toJson(writer, value.maxPendingEventsForTypeRevenue)
        writer.name("maxPendingEventsForTypeMetrixMessage")
        intAdapter.toJson(writer, value.maxPendingEventsForTypeMetrixMessage)
        writer.name("maxParcelSize")
        longAdapter.toJson(writer, value.maxParcelSize)
        writer.name("sdkEnabled")
        booleanAdapter.toJson(writer, value.sdkEnabled)
        writer.name("configUpdateInterval")
        timeAdapter.toJson(writer, value.configUpdateInterval)
        writer.name("maxEventAttributesCount")
        intAdapter.toJson(writer, value.maxEventAttributesCount)
        writer.name("maxEventAttributesKeyValueLength")
        intAdapter.toJson(writer, value.maxEventAttributesKeyValueLength)
        writer.name("sessionEndThreshold")
        timeAdapter.toJson(writer, value.sessionEndThreshold)
        writer.name("sentryDSN")
        stringAdapter.toJson(writer, value.sentryDSN)
        writer.name("eventsPostThrottleTime")
        timeAdapter.toJson(writer, value.eventsPostThrottleTime)
        writer.name("eventsPostTriggerCount")
        intAdapter.toJson(writer, value.eventsPostTriggerCount)
        writer.endObject()
    }

    /**
     * This text only identifies the adapter when it is printed and has no effect on conversion.
     */
    override fun toString(): String = "GeneratedJsonAdapter(SDKConfig)"
}
