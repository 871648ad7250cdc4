/*
 * Reads a JSON object as one of several registered subtypes, choosing by the string under
 * labelKey, and writes a value with its own class's adapter. Subtypes are registered through
 * withSubtype before the factory is given to Moshi. create then resolves each adapter once and
 * keys it by label for reading and by class for writing. Writing adds no label, so a subtype's own
 * JSON must carry labelKey for it to be read back.
 */
package ir.dorravo.utils.moshi

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Type

/**
 * Reads and writes a base type by its subtypes: the value of [labelKey] in the JSON picks the
 * subtype. [withSubtype] registers on this factory itself.
 */
internal class RuntimeJsonAdapterFactory<T> private constructor(
    private val baseType: Class<T>,
    private val labelKey: String
) : JsonAdapter.Factory {
    private val subtypes = linkedMapOf<String, Class<out T>>()

    fun withSubtype(subtype: Class<out T>, label: String) = apply {
        // A reused label throws IllegalArgumentException, but the same class may still be
        // registered under two labels.
        require(label !in subtypes) { "Label $label is already registered" }
        subtypes[label] = subtype
    }

    override fun create(type: Type, annotations: MutableSet<out Annotation>, moshi: Moshi): JsonAdapter<*>? {
        // Only the exact base type with no qualifier annotations matches; returning null lets
        // Moshi try other factories.
        if (type != baseType || annotations.isNotEmpty()) return null
        val byLabel = subtypes.mapValues { moshi.adapter<Any>(it.value) }
        val byClass: Map<Class<*>, JsonAdapter<Any>> = subtypes.entries.associate { it.value to byLabel.getValue(it.key) }
        return object : JsonAdapter<Any>() {
            override fun fromJson(reader: JsonReader): Any? {
                // peekJson reads ahead without moving the real reader, which stays at the start of
                // the object for the subtype adapter. The label must be a string, and the first
                // match ends the scan.
                val label = reader.peekJson().use { peek ->
                    peek.beginObject()
                    var found: String? = null
                    while (found == null && peek.hasNext()) {
                        if (peek.nextName() == labelKey) found = peek.nextString() else peek.skipValue()
                    }
                    found
                } ?: throw JsonDataException("Missing label for $labelKey at ${reader.path}")
                val adapter = byLabel[label] ?: throw JsonDataException("Unknown $labelKey '$label' at ${reader.path}")
                return adapter.fromJson(reader)
            }

            override fun toJson(writer: JsonWriter, value: Any?) {
                // The lookup is by exact class, so a subclass of a registered type that is not
                // itself registered throws.
                val adapter = byClass[value!!.javaClass]
                    ?: throw IllegalArgumentException("${value.javaClass} is not a registered subtype of $baseType")
                adapter.toJson(writer, value)
            }
        }.nullSafe()
    }

    companion object {
        fun <T> of(baseType: Class<T>, labelKey: String) = RuntimeJsonAdapterFactory(baseType, labelKey)
    }
}
