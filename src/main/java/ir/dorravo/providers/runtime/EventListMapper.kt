/*
 * RxJava mapping function that pairs an incoming stamp list with the parcel fixed at construction
 * and returns them as a StampedParcel.
 */
package ir.dorravo.providers.runtime

import io.reactivex.rxjava3.functions.Function
import ir.dorravo.messaging.Parcel
import ir.dorravo.messaging.stamp.ParcelStamp

internal class EventListMapper<T : Any, R : Any>(
    private val parcel: Parcel
) : Function<T, R> {

    @Suppress("UNCHECKED_CAST")
    override fun apply(t: T): R {
        // The cast checks only that t is a List, since element types are erased, and fails with
        // ClassCastException otherwise.
        t as List<ParcelStamp>
        return StampedParcel(parcel, t) as R
    }

}
