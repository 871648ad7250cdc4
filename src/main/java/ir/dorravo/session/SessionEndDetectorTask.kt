/*
 * A WorkManager worker that runs StoreSessionCallable, SessionEndLogger and SessionResetAction
 * over the session provider, on the scheduler that cpuThread returns. The logger runs when the
 * Completable is subscribed, before the callable. The reset action runs only if the callable
 * completes without error. On success the worker reports Result.success; an error from the
 * callable fails the Single and skips the reset.
 */
package ir.dorravo.session

import android.content.Context
import androidx.work.WorkerParameters
import androidx.work.rxjava3.RxWorker
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import ir.dorravo.di.MetrixComponent
import ir.dorravo.internal.MetrixException
import ir.dorravo.internal.cpuThread
import ir.dorravo.providers.core.GlobalHolder
import ir.dorravo.providers.session.SessionEndLogger
import ir.dorravo.providers.session.SessionResetAction
import ir.dorravo.providers.session.StoreSessionCallable

/**
 * Runs once the session-end threshold passed with no activity resumed: stores the session's stop
 * event, logs the end and starts the next session.
 */
internal class SessionEndDetectorTask(
    context: Context,
    workerParameters: WorkerParameters
) : RxWorker(context, workerParameters) {

    override fun createWork(): Single<Result> {
        // The cast accepts a null component. With no component or no provider, the task throws
        // MetrixException instead of doing any work.
        val sessionProvider = (GlobalHolder.component as MetrixComponent?)?.sessionProviderProvider?.get()
            ?: throw MetrixException("Error trying to retrieve Metrix instance in Session-end detector task")
        return Completable.fromCallable(StoreSessionCallable(sessionProvider))
            .doOnSubscribe(SessionEndLogger(sessionProvider))
            .doOnComplete(SessionResetAction(sessionProvider))
            .toSingleDefault(Result.success())
    }

    override fun getBackgroundScheduler(): Scheduler = cpuThread()
}
