package ir.dorravo.providers.runtime

import io.reactivex.rxjava3.functions.Function
import ir.dorravo.messaging.Parcel

internal class EventListMapper<T, R>(
    private val parcel: Parcel
) : Function<T, R> {

    @Suppress("UNCHECKED_CAST")
    override fun apply(t: T): R {
        // Only the List type is checked at runtime. The element type is erased and never verified.
        t as List<BaseEvent>
        return ParcelItems(parcel, t) as R
    }

}
