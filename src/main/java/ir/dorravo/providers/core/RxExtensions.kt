package ir.dorravo.providers.core

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import ir.dorravo.utils.log.Mlog

/** Runs [action] once the completable completes; an error is logged. */
internal fun Completable.onComplete(action: () -> Unit): Disposable =
    subscribe(action) { Mlog.error("Metrix", "Unhandled error in a Metrix task", it) }

/** Runs [f] for each item; an error ends the stream and is logged. */
internal fun <T : Any> Observable<T>.onEach(f: (T) -> Unit): Disposable =
    subscribe(f) { Mlog.error("Metrix", "Unhandled error in a Metrix stream", it) }

/** Runs [f] for each item; an error thrown by [f] is logged and the stream goes on. */
internal fun <T : Any> Observable<T>.subscribeSafely(f: (T) -> Unit): Disposable = onEach {
    try {
        f(it)
    } catch (e: Exception) {
        Mlog.error("Metrix", "Unhandled error in a Metrix stream", e)
    }
}

internal fun <T : Any> Observable<T>.subscribeWithErrorLog(): Disposable = onEach { }
