/*
 * Stand-in for androidx.work.rxjava3.RxWorker: androidx.work:work-rxjava3 is not served. It holds
 * only what the SDK's workers use: a ListenableWorker that runs createWork() on
 * getBackgroundScheduler() and completes its future with the Result.
 */
package androidx.work.rxjava3

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import androidx.work.impl.utils.futures.SettableFuture
import com.google.common.util.concurrent.ListenableFuture
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers

abstract class RxWorker(context: Context, workerParams: WorkerParameters) :
    ListenableWorker(context, workerParams) {

    abstract fun createWork(): Single<Result>

    protected open fun getBackgroundScheduler(): Scheduler = Schedulers.from(backgroundExecutor)

    override fun startWork(): ListenableFuture<Result> {
        val future = SettableFuture.create<Result>()
        Single.defer { createWork() }
            .subscribeOn(getBackgroundScheduler())
            .subscribe({ future.set(it) }, { future.setException(it) })
        return future
    }
}
