/*
 * Same as BooleanTruePredicate: an RxJava Predicate letting only true values through.
 */
package ir.dorravo.providers.core

import io.reactivex.rxjava3.functions.Predicate

internal class TrueValuePredicate: Predicate<Boolean> {
    override fun test(t: Boolean): Boolean {
        return t
    }

    companion object {
        @JvmField
        val instance = TrueValuePredicate()
    }
}
