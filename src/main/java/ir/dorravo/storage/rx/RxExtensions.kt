package ir.dorravo.storage.rx

import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable

internal fun <T : Any> Maybe<T>.subscribeBy(onError: (Throwable) -> Unit, onSuccess: (T) -> Unit): Disposable =
    subscribe(onSuccess, onError)

/**
 * Gathers consecutive items into lists whose summed [valueOf] stays within [limit]. An item whose
 * own value is over the limit forms a list by itself.
 */
internal fun <T : Any> Observable<T>.bufferWithValue(limit: Long, valueOf: (T) -> Int): Observable<List<T>> =
    Observable.defer {
        var batch = mutableListOf<T>()
        var total = 0L
        concatMap { item ->
            val value = valueOf(item)
            if (batch.isNotEmpty() && total + value > limit) {
                val full: List<T> = batch
                batch = mutableListOf(item)
                total = value.toLong()
                Observable.just(full)
            } else {
                batch.add(item)
                total += value
                Observable.empty()
            }
        }.concatWith(Observable.defer { if (batch.isEmpty()) Observable.empty() else Observable.just<List<T>>(batch) })
    }
