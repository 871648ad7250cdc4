package ir.dorravo.messaging.stamp

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import ir.dorravo.di.MetrixComponent
import ir.dorravo.providers.core.GlobalHolder

/**
 * Facts that a parcel carries beside its events. Each stamp reads them, when it is first written,
 * from the part of the SDK that holds them.
 */
abstract class ParcelStamp {
    abstract val type: ParcelStampType

    /**
     * The stamp's fields. A stamp whose facts no part of the SDK holds writes none.
     */
    internal open fun collect(component: MetrixComponent): Map<String, Any?> = emptyMap()

    /** Read once, when the stamp is first written, however often its parcel is written. */
    private val fields by lazy { (GlobalHolder.component as MetrixComponent?)?.let(::collect).orEmpty() }

    /**
     * Writes the stamp's fields into the object that the writer has open.
     */
    fun writeTo(adapter: JsonAdapter<Any>, writer: JsonWriter) {
        fields.forEach { (name, value) ->
            writer.name(name)
            adapter.toJson(writer, value)
        }
    }

    class Adapter(moshi: Moshi) {
        val stampsAdapter: JsonAdapter<Any> = moshi.adapter(Any::class.java)
    }
}
