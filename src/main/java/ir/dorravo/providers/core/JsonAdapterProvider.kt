/*
 * Holds the Moshi instance that turns events and parcels into JSON and back, and hands out
 * adapters for classes or reflected types. The default Moshi uses the same registrations in the
 * same order as ServiceModule's get(). enhance() replaces moshi with an extended copy. Adapters
 * obtained before that call keep using the old instance.
 */
package ir.dorravo.providers.core

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import ir.dorravo.internal.DateAdapter
import ir.dorravo.internal.NumberAdapterFactory
import ir.dorravo.messaging.CustomEvent
import ir.dorravo.messaging.CustomParcelEvent
import ir.dorravo.messaging.EventType
import ir.dorravo.messaging.ParcelRevenue
import ir.dorravo.messaging.Revenue
import ir.dorravo.messaging.SessionStartEvent
import ir.dorravo.messaging.SessionStartParcelEvent
import ir.dorravo.messaging.SessionStopEvent
import ir.dorravo.messaging.SessionStopParcelEvent
import ir.dorravo.messaging.SystemEvent
import ir.dorravo.messaging.SystemParcelEvent
import ir.dorravo.providers.runtime.BaseEvent
import ir.dorravo.providers.runtime.ParcelEvent
import ir.dorravo.utils.TimeAdapterFactory
import ir.dorravo.utils.moshi.RuntimeJsonAdapterFactory
import java.lang.reflect.Type

class JsonAdapterProvider(
    var moshi: Moshi = Moshi.Builder()
        .add(NumberAdapterFactory())
        .add(TimeAdapterFactory.instance)
        .add(
            RuntimeJsonAdapterFactory.of(BaseEvent::class.java, "type").apply {
                withSubtype(SessionStartEvent::class.java, EventType.SESSION_START.toString())
                withSubtype(SessionStopEvent::class.java, EventType.SESSION_STOP.toString())
                withSubtype(CustomEvent::class.java, EventType.CUSTOM.toString())
                withSubtype(SystemEvent::class.java, EventType.METRIX_MESSAGE.toString())
                withSubtype(Revenue::class.java, EventType.REVENUE.toString())
            }
        )
        .add(
            RuntimeJsonAdapterFactory.of(ParcelEvent::class.java, "type").apply {
                withSubtype(SessionStartParcelEvent::class.java, EventType.SESSION_START.toString())
                withSubtype(SessionStopParcelEvent::class.java, EventType.SESSION_STOP.toString())
                withSubtype(CustomParcelEvent::class.java, EventType.CUSTOM.toString())
                withSubtype(SystemParcelEvent::class.java, EventType.METRIX_MESSAGE.toString())
                withSubtype(ParcelRevenue::class.java, EventType.REVENUE.toString())
            }
        )
        .add(DateAdapter())
        .add(ParcelAdapterFactory.instance)
        .build(),
) {
    // Callers that kept an adapter must fetch it again after this call to see what the enhancer
    // added.
    fun enhance(enhancer: Moshi.Builder.() -> Unit) {
        moshi = moshi.newBuilder().also(enhancer).build()
    }

    fun <T> adapterFor(type: Class<T>): JsonAdapter<T> {
        return moshi.adapter(type)
    }

    // Use for generic types such as a parameterized List; T is not checked against type, so a
    // mismatch surfaces only when the decoded value is used.
    fun <T> adapterForType(type: Type): JsonAdapter<T> {
        return moshi.adapter(type)
    }
}
