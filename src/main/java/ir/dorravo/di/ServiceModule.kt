/*
 * Builds the Moshi instance used for event JSON and wraps it in a JsonAdapterProvider, as a Dagger
 * Factory. Moshi consults added factories in the order they were added, so NumberAdapterFactory
 * and TimeAdapterFactory are asked first about any type. Two runtime subtype factories read a
 * "type" field to choose the concrete class: one for BaseEvent, the other for ParcelEvent. Each
 * call to get() builds a new Moshi.
 */
package ir.dorravo.di

import com.squareup.moshi.Moshi
import dagger.internal.Factory
import dagger.internal.Preconditions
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
import ir.dorravo.providers.core.JsonAdapterProvider
import ir.dorravo.providers.core.ParcelAdapterFactory
import ir.dorravo.providers.runtime.BaseEvent
import ir.dorravo.providers.runtime.ParcelEvent
import ir.dorravo.utils.TimeAdapterFactory
import ir.dorravo.utils.moshi.RuntimeJsonAdapterFactory

class ServiceModule(
    @JvmField val module: AppModule,
) : Factory<JsonAdapterProvider> {
    override fun get(): JsonAdapterProvider {
        // Each event class is registered under its event type label, for plain and parcel events
        val moshi = Moshi.Builder()
            .add(NumberAdapterFactory())
            .add(TimeAdapterFactory.instance)
            .add(
                RuntimeJsonAdapterFactory.of(BaseEvent::class.java, "type").apply {
                    // Labels come from EventType.toString(), so changing that output changes both
                    // the labels written and the labels expected when reading stored or received
                    // JSON.
                    withSubtype(SessionStartEvent::class.java, EventType.SESSION_START.toString())
                    withSubtype(SessionStopEvent::class.java, EventType.SESSION_STOP.toString())
                    withSubtype(CustomEvent::class.java, EventType.CUSTOM.toString())
                    withSubtype(SystemEvent::class.java, EventType.METRIX_MESSAGE.toString())
                    withSubtype(Revenue::class.java, EventType.REVENUE.toString())
                }
            )
            .add(
                RuntimeJsonAdapterFactory.of(ParcelEvent::class.java, "type").apply {
                    // ParcelEvent has its own factory, so the same labels can map to the parcel
                    // classes without clashing.
                    withSubtype(SessionStartParcelEvent::class.java, EventType.SESSION_START.toString())
                    withSubtype(SessionStopParcelEvent::class.java, EventType.SESSION_STOP.toString())
                    withSubtype(CustomParcelEvent::class.java, EventType.CUSTOM.toString())
                    withSubtype(SystemParcelEvent::class.java, EventType.METRIX_MESSAGE.toString())
                    withSubtype(ParcelRevenue::class.java, EventType.REVENUE.toString())
                }
            )
            .add(DateAdapter())
            .add(ParcelAdapterFactory.instance)
            .build()

        // Dagger requires a non-null value from a non-@Nullable provider; a constructor call is
        // never null, so this only passes the value through.
        return Preconditions.checkNotNull(
            JsonAdapterProvider(moshi),
            "Cannot return null from a non-@Nullable @Provides method"
        )
    }
}
