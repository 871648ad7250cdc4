/*
 * Acts as the hub for activity lifecycle relays. Attribution feeds activity names into the resume
 * and pause relays and deep link Uris into deeplinkRelay, and SessionProvider consumes the resume
 * and pause names. Its own init builds activityStack, a funnel of visited names. On cpuThread, a
 * resumed name is appended only when it differs from the current last entry. SessionResetAction
 * clears the stack when a new session starts.
 */
package ir.dorravo.providers.session

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.jakewharton.rxrelay3.BehaviorRelay
import io.reactivex.rxjava3.core.Completable
import ir.dorravo.internal.cpuThread
import ir.dorravo.providers.core.subscribeWithErrorLog
import ir.dorravo.utils.log.Mlog
import javax.inject.Inject

internal class TimerService @Inject constructor() {
    val activityResumeRelay = BehaviorRelay.create<String>()
    val deeplinkRelay = BehaviorRelay.create<Uri>()
    val activityPauseRelay = BehaviorRelay.create<String>()
    var activityStack = mutableListOf<String>()

    init {
        activityResumeRelay
            .observeOn(cpuThread())
            .filter {
                // The isNotEmpty check must come first because last() throws on an empty list. For
                // example, with stack [A, B], a resume of B is dropped and a resume of A gives [A,
                // B, A].
                !(activityStack.isNotEmpty() && isLastActivity(it))
            }
            .doOnNext {
                // The Callable runs when subscribe is called, with no scheduler of its own, so the
                // append happens on the cpuThread thread.
                Completable.fromCallable(FunnelUpdateTask(this, it)).subscribe()
            }
            .subscribeWithErrorLog()
    }

    fun isLastActivity(name:String):Boolean{
        return activityStack.last()==name
    }

    fun handleLaunchIntent(activity: Activity) {
        val action = activity.intent.action
        // Only ACTION_VIEW intents are checked for data. A null data Uri is logged and nothing is
        // emitted on deeplinkRelay.
        if (action == Intent.ACTION_VIEW) {
            Mlog.debug(
                "Session", "activity launched by a deeplink",
                "action" to action,
                "data" to activity.intent.data.toString()
            )
            activity.intent.data?.let {
                deeplinkRelay.accept(it)
            } ?: Mlog.debug("Session", "deeplink intent data was null")
        } else {
            Mlog.debug("Session", "activity launched normally")
        }
    }
}
