/*
 * Error-resume function for Boolean observables that replaces any error with an empty Observable,
 * completing the stream without emitting.
 */
package ir.dorravo.providers.session

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal object EmptyErrorHandler : Function<Throwable, ObservableSource<out Boolean>> {
    override fun apply(throwable: Throwable): ObservableSource<out Boolean> {
        return Observable.empty()
    }
}
