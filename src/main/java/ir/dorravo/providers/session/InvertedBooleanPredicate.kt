/*
 * Predicate that accepts a Boolean only when it is false.
 */
package ir.dorravo.providers.session

import io.reactivex.rxjava3.functions.Predicate

internal object InvertedBooleanPredicate : Predicate<Boolean> {
    override fun test(it: Boolean): Boolean {
        return !it
    }
}
