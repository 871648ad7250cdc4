/*
 * Rx predicate that passes only stamped parcels holding at least one event.
 */
package ir.dorravo.providers.runtime

import io.reactivex.rxjava3.functions.Predicate

internal object NonEmptyParcelFilter : Predicate<StampedParcel> {
    override fun test(t: StampedParcel) = t.events.isNotEmpty()
}
