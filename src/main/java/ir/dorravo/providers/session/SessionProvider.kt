/*
 * Keeps the persisted session state: an ordered flow of visited activities with start times and
 * accumulated durations, a first-session flag and the last pause time. In init, each name from
 * TimerService's resume and pause relays becomes a deferred Completable from ActivityStartFunction
 * or ActivityUpdateFunction. These run strictly one after another on cpuThread. Separately, true
 * values on sessionStartedRelay go to SessionEndWorkCanceller and false values go to
 * SessionEndScheduler. SessionStartTask and SessionResetAction change this state directly through
 * its public members.
 */
package ir.dorravo.providers.session

import android.content.Context
import com.jakewharton.rxrelay3.BehaviorRelay
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import ir.dorravo.internal.cpuThread
import ir.dorravo.providers.core.EventBus
import ir.dorravo.providers.core.Lifecycle
import ir.dorravo.providers.core.Timer
import ir.dorravo.providers.runtime.EventSender
import ir.dorravo.providers.runtime.Session
import ir.dorravo.session.SessionActivity
import ir.dorravo.session.SessionException
import ir.dorravo.storage.MetrixStorage
import ir.dorravo.storage.Time
import ir.dorravo.utils.log.Mlog
import java.util.concurrent.TimeUnit
import javax.inject.Inject

internal class SessionProvider @Inject constructor(
    val timeProvider: Timer,
    val eventCourier: EventSender,
    val metrixConfig: Lifecycle,
    val metrixLifecycle: EventBus,
    val appLifecycleListener: TimerService,
    val sessionIdProvider: SessionStore,
    postOffice: Session,
    val context: Context,
    val lastSessionHolder: Clock,
    metrixStorage: MetrixStorage
) {

    /**
     * Appends a new entry with a zero last argument. Each time argument comes from its own
     * timeProvider.now() call, so the two can differ slightly.
     */
    fun addActivity(activityName: String) {
        sessionFlow.add(SessionActivity(activityName, timeProvider.now(), timeProvider.now(), 0L))
        Mlog.trace("Session", "Added a new activity to session", "Session" to sessionFlow)
    }

    /**
     * Stored under "user_session_flow". Entries changed in place are written back only by an
     * explicit markDirty().
     */
    val sessionFlow = metrixStorage.getPersistedList("user_session_flow", SessionActivity::class.java)

    /**
     * Starts true. SessionStartTask passes it with the first session start event and then sets it
     * to false.
     */
    var firstSession by metrixStorage.newBooleanPreference("is_first_session", true)

    /**
     * As a BehaviorRelay it keeps the latest value, so a subscriber added later still receives the
     * current started or ended state.
     */
    val sessionStartedRelay: BehaviorRelay<Boolean> = BehaviorRelay.create()

    var activityPauseTime by metrixStorage.newObjectPreference(
        "activity_pause_time",
        Time(0, TimeUnit.MILLISECONDS),
        Time::class.java
    )

    /**
     * The empty and name-mismatch checks run when this method is called, not at subscription; only
     * the duration update is deferred. For example, an entry started at 10,000 ms and closed at
     * 12,500 ms gains 2,500 ms of duration. TimeUnit.MILLISECONDS.toMillis leaves the value
     * unchanged.
     */
    fun updateLastActivity(activityName: String): Completable {
        return when {
            sessionFlow.isEmpty() -> Completable.error(
                SessionException(
                    "SessionFlow is empty",
                    "Activity Name" to activityName
                )
            )
            sessionFlow.last().name != activityName -> Completable.error(
                SessionException(
                    "Wrong value as last seen activity in sessionFlow",
                    "Expected Last Seen Activity" to activityName,
                    "Last Activity In Session" to sessionFlow.last().name
                )
            )
            else -> Completable.fromCallable {
                sessionFlow.last().duration += TimeUnit.MILLISECONDS.toMillis(
                    timeProvider.now().millis - sessionFlow.last().startTime.millis
                )
                // Without this call, the new duration stays only in memory because the entry was
                // changed in place.
                sessionFlow.markDirty()
            }
        }
    }

    /**
     * This block comes after every property declaration, so sessionFlow and sessionStartedRelay
     * are already initialized when these subscriptions first receive values.
     */
    init {
        val startFunction = ActivityStartFunction(this)
        // Completable.defer delays each apply call until concatMapCompletable subscribes to it.
        // Each apply therefore runs on cpuThread after the previous one completes, not on the
        // thread that emitted the name.
        val updateFunction = ActivityUpdateFunction(this)
        // Resumes and pauses are handled one at a time, in the order in which they happened.
        Observable.merge(
            appLifecycleListener.activityResumeRelay.map { Completable.defer { startFunction.apply(it) } },
            appLifecycleListener.activityPauseRelay.map { Completable.defer { updateFunction.apply(it) } }
        ).observeOn(cpuThread())
            .concatMapCompletable { it }
            .subscribe()
        // A session that starts or goes on cancels the pending session end; a pause schedules it.
        sessionStartedRelay.filter(TrueBooleanPredicate).onErrorResumeNext(EmptyErrorHandler)
            .subscribe(SessionEndWorkCanceller(this))
        sessionStartedRelay.filter(InvertedBooleanPredicate).onErrorResumeNext(EmptyErrorHandler)
            .subscribe(SessionEndScheduler(this))
    }
}
