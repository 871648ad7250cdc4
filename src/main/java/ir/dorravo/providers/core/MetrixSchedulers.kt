package ir.dorravo.providers.core

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.Executors

/**
 * The SDK's threads. Its state is kept on the one computation thread, so work handed to [cpu]
 * never runs concurrently with other such work.
 */
internal object MetrixSchedulers {
    val io: Scheduler = Schedulers.io()
    val cpu: Scheduler = Schedulers.from(Executors.newSingleThreadExecutor { task ->
        Thread(task, "metrix-cpu").apply { isDaemon = true }
    })
    val ui: Scheduler get() = AndroidSchedulers.mainThread()
}
