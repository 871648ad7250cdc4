/*
 * A WorkManager job that sends stored events out in parcels whose size is bounded by the
 * configured maxParcelSize. createWork gets the dependency component from GlobalHolder and takes
 * the session object from it. It then builds an Rx chain: events from the event store are batched,
 * mapped to parcels, stripped of empty ones, logged and handed to the sender. The job reports
 * success once every send completes and asks for a retry on any error in the chain.
 */
package ir.dorravo.messaging

import android.content.Context
import androidx.work.WorkerParameters
import androidx.work.rxjava3.RxWorker
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import ir.dorravo.di.MetrixComponent
import ir.dorravo.internal.MetrixException
import ir.dorravo.internal.cpuThread
import ir.dorravo.providers.core.GlobalHolder
import ir.dorravo.providers.runtime.ParcelEventListMapper
import ir.dorravo.providers.runtime.EventSizeCalculator
import ir.dorravo.providers.runtime.NonEmptyParcelFilter
import ir.dorravo.providers.runtime.ParcelMapper
import ir.dorravo.providers.runtime.ParcelSendLogger
import ir.dorravo.providers.runtime.ParcelSender
import ir.dorravo.providers.runtime.ParcelSingleMapper
import ir.dorravo.providers.runtime.Session
import ir.dorravo.storage.rx.bufferWithValue
import javax.inject.Inject

internal class EventsPosterTask(
    context: Context,
    workerParameters: WorkerParameters
) : RxWorker(context, workerParameters) {

    // Injected Dependencies

    @Inject
    lateinit var postOffice: Session

    /**
     * If GlobalHolder has no component, the method throws before any Single is built.
     */
    override fun createWork(): Single<Result> {
        return GlobalHolder.component?.let {
            // postOffice is assigned here from the component rather than filled in by injection.
            // It must be set before the next line reads its configuration.
            postOffice = (it as MetrixComponent).runtimeSessionProvider.get()
            val maxParcelSize = postOffice.metrixConfig.config.maxParcelSize
            // Groups stored events into batches whose summed size stays within the limit
            Observable.fromIterable(postOffice.eventStore.getEvents())
                .bufferWithValue(maxParcelSize, EventSizeCalculator(postOffice))
                .map(ParcelEventListMapper(postOffice))
                .map(ParcelMapper)
                .flatMapSingle(ParcelSingleMapper(postOffice))
                .filter(NonEmptyParcelFilter)
                .observeOn(cpuThread())
                .doOnNext(ParcelSendLogger(postOffice))
                .flatMapCompletable(ParcelSender(postOffice))
                .toSingleDefault(Result.success())
                .onErrorResumeNext { Single.just(Result.retry()) }
        } ?: throw (MetrixException("Error trying to retrieve Metrix instance in Session-end detector task"))
    }

    /**
     * RxWorker subscribes to the Single from createWork on this scheduler, so building and running
     * the chain happens on cpuThread.
     */
    override fun getBackgroundScheduler(): Scheduler = cpuThread()

}
