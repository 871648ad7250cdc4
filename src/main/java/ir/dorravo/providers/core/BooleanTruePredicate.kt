/*
 * RxJava Predicate that passes only true values; the companion offers one shared instance.
 */
package ir.dorravo.providers.core

import io.reactivex.rxjava3.functions.Predicate

internal class BooleanTruePredicate: Predicate<Boolean> {
    override fun test(t: Boolean): Boolean {
        return t
    }

    companion object {
        @JvmField
        val instance: BooleanTruePredicate = BooleanTruePredicate()
    }
}
