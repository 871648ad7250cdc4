/*
 * Supplies Moshi with an adapter for Time and declines every other type. The single adapter reads
 * a JSON number as milliseconds and writes a Time's millis, so 1500 in JSON becomes a 1500 ms Time
 * and is written back as 1500.
 */
package ir.dorravo.utils

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import ir.dorravo.storage.Time
import java.lang.reflect.Type
import java.util.concurrent.TimeUnit

/**
 * A [Time] is written as its milliseconds.
 */
internal class TimeAdapterFactory : JsonAdapter.Factory {
    /**
     * nullSafe reads JSON null as a null Time and writes a null Time as null, so the non-null
     * assertion in toJson is never reached through this factory.
     */
    override fun create(type: Type, annotations: MutableSet<out Annotation>, moshi: Moshi): JsonAdapter<*>? =
        if (type == Time::class.java) TimeAdapter.nullSafe() else null

    private object TimeAdapter : JsonAdapter<Time>() {
        override fun fromJson(reader: JsonReader) = Time(reader.nextLong(), TimeUnit.MILLISECONDS)

        override fun toJson(writer: JsonWriter, value: Time?) {
            writer.value(value!!.millis)
        }
    }

    companion object {
        /**
         * One shared instance, exposed as a plain static field for Java callers.
         */
        @JvmField
        val instance: TimeAdapterFactory = TimeAdapterFactory()
    }
}
