/*
 * Predicate that passes a Boolean through, accepting only true values.
 */
package ir.dorravo.providers.session

import io.reactivex.rxjava3.functions.Predicate

internal object TrueBooleanPredicate : Predicate<Boolean> {
    override fun test(it: Boolean): Boolean {
        return it
    }
}
