package ir.dorravo.providers.runtime

import android.content.Context
import com.jakewharton.rxrelay3.PublishRelay
import com.jakewharton.rxrelay3.Relay
import io.reactivex.rxjava3.core.Maybe
import ir.dorravo.SessionManager
import ir.dorravo.internal.cpuThread
import ir.dorravo.internal.ioThread
import ir.dorravo.messaging.CustomEvent
import ir.dorravo.messaging.CustomParcelEvent
import ir.dorravo.messaging.EventType
import ir.dorravo.messaging.Parcel
import ir.dorravo.messaging.ParcelRevenue
import ir.dorravo.messaging.Revenue
import ir.dorravo.messaging.SendPriority
import ir.dorravo.messaging.SessionStartEvent
import ir.dorravo.messaging.SessionStartParcelEvent
import ir.dorravo.messaging.SessionStopEvent
import ir.dorravo.messaging.SessionStopParcelEvent
import ir.dorravo.messaging.SystemEvent
import ir.dorravo.messaging.SystemParcelEvent
import ir.dorravo.network.ResponseModel
import ir.dorravo.providers.core.BooleanTruePredicate
import ir.dorravo.providers.core.EventBus
import ir.dorravo.providers.core.JsonAdapterProvider
import ir.dorravo.providers.core.Lifecycle
import ir.dorravo.providers.core.Timer
import ir.dorravo.providers.core.onComplete
import ir.dorravo.providers.core.onEach
import ir.dorravo.providers.network.Storage
import ir.dorravo.storage.Time
import ir.dorravo.storage.rx.subscribeBy
import ir.dorravo.utils.log.Mlog
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Accepts events, rejects duplicate keys and types over their pending limit, and turns each
 * accepted event into a send signal by priority.
 */
internal class Session @Inject constructor(
    val eventStore: Tracker,
    val parcelStamper: Notifier,
    val metrixConfig: Lifecycle,
    val networkCourier: Storage,
    val userInfoHolder: SessionManager,
    val timeProvider: Timer,
    val context: Context,
    val metrixLifecycle: EventBus,
    moshi: JsonAdapterProvider,
) {

    val parcelAdapter = lazy { moshi.adapterFor(Parcel::class.java) }
    val eventAdapter = lazy { moshi.adapterFor(BaseEvent::class.java) }
    /**
     * A PublishRelay drops signals sent before anyone subscribes, so init subscribes before
     * anything can store events.
     */
    val signalRelay: Relay<SendSignal> = PublishRelay.create()

    init {
        subscribeToSignals()
        metrixLifecycle.awaitPreInit().onComplete {
            // Pending events are restored only after pre-init completes, and the restore runs on
            // cpuThread.
            Maybe.fromCallable(PendingEventsRestorer(eventStore))
                .subscribeOn(cpuThread())
                .subscribeBy(onError = EventRestoreErrorLogger, onSuccess = SendPriorityForwarder(this))
        }
    }

    fun storeEvent(event: BaseEvent, persistEvent: Boolean = true) {
        // A key stays in persistentKeys until its event is sent, so re-storing a pending event is
        // rejected.
        val isEventAccepted = if (eventStore.persistentKeys.contains(event.key)) {
            Mlog.error("EventStore", "Attempted to store event with duplicate id", "Event" to eventStore.eventAdapter.toJson(event))
            // Event not accepted
            false
        } else {
            // Checking if the pending event count at the time this event was being stored
            // is above or equal the limit
            // If so, this event is ignored
            val pendingCount = eventStore.eventCounts[event.type] ?: 0
            val countLimit = eventStore.metrixConfig.getCountLimit(event.type)
            // With a limit of 100, an event is dropped once 100 of its type are pending; at 99 it
            // is kept and the count becomes 100.
            if (pendingCount >= countLimit) {
                // Repeated warnings within 500 ms are grouped under "event_type_limit" rather than
                // logged one by one.
                Mlog.warn
                    .message("Ignoring event with type ${event.type}, too many events of this type are already pending")
                    .withTag("EventStore")
                    .withData("Pending Count", eventStore.eventCounts[event.type])
                    .aggregate(
                        "event_type_limit",
                        Time(500, TimeUnit.MILLISECONDS),
                        IgnoredEventsLogger(eventStore, event)
                    )
                    .log()
                // Event not accepted
                false
            } else {
                eventStore.pendingEvents.add(event)
                eventStore.persistentKeys.add(event.key)
                // With persistEvent false, the event is only tracked in memory here.
                if (persistEvent)
                    eventStore.storeEvent(event)
                // Event accepted
                eventStore.incrementEventCount(event.type)
                true
            }
        }
        // Rejected events send no signal, so they never trigger a send.
        if (isEventAccepted)
            signalRelay.accept(SendSignal(event.priority))
    }

    /**
     * Waits for the init relay to emit true, for the referrer signal and for the config to be
     * updated, then runs [EnqueueEventsPosterAction]
     */
    private fun waitForReferrerAndSend() {
        // Only the first true from initRelay counts, and sending also waits for the referrer and a
        // config update. Each signal starts a new wait.
        metrixLifecycle.initRelay
            .filter(BooleanTruePredicate.instance)
            .take(1)
            .ignoreElements()
            .observeOn(cpuThread())
            .andThen(metrixLifecycle.awaitReferrerRetrieved())
            .andThen(metrixLifecycle.awaitConfigUpdate())
            .onComplete(action = EnqueueEventsPosterAction(this))
    }

    /**
     * Handles events based on their send priorities.
     * Immediate signals trigger sending at once,
     * while WHENEVER signals are both debounced and buffered before sending.
     */
    private fun subscribeToSignals() {
        // Every IMMEDIATE signal starts its own send.
        signalRelay.filter {
            it.priority == SendPriority.IMMEDIATE
        }.observeOn(cpuThread())
            .onEach { waitForReferrerAndSend() }
        // The throttle time and trigger count are read once, here. With a 500 ms debounce, signals at 0, 100
        // and 200 ms give one send at about 700 ms.
        signalRelay.filter {
            it.priority == SendPriority.WHENEVER
        }.debounce(metrixConfig.config.eventsPostThrottleTime.millis, TimeUnit.MILLISECONDS, ioThread())
            .observeOn(cpuThread())
            .onEach { waitForReferrerAndSend() }
        // The same WHENEVER signals also go here. Every trigger count of them triggers a send even
        // while the debounce keeps being reset.
        signalRelay.filter {
            it.priority == SendPriority.WHENEVER
        }.buffer(metrixConfig.config.eventsPostTriggerCount)
            .observeOn(cpuThread())
            .onEach { waitForReferrerAndSend() }
    }

    /**
     * The casts assume each event's type matches its class. System events carry no session id or
     * number.
     */
    fun toParcelEvents(events: List<BaseEvent>): List<ParcelEvent> = events.map {
        when (it.type) {
            EventType.SESSION_STOP ->
                (it as SessionStopEvent).run { SessionStopParcelEvent(it.type, key, sessionId, sessionNum, timestamp, screenFlow, duration) }

            EventType.SESSION_START ->
                (it as SessionStartEvent).run { SessionStartParcelEvent(it.type, key, sessionId, sessionNum, timestamp) }

            EventType.CUSTOM ->
                (it as CustomEvent).run { CustomParcelEvent(it.type, key, sessionId, sessionNum, timestamp, name, attributes, metrics) }

            EventType.REVENUE ->
                (it as Revenue).run { ParcelRevenue(it.type, key, sessionId, sessionNum, timestamp, name, revenue, orderId, currency) }

            EventType.METRIX_MESSAGE ->
                (it as SystemEvent).run { SystemParcelEvent(it.type, key, timestamp, messageName, data) }
        }
    }

    fun onParcelsSent(events: List<ParcelEvent>, response: ResponseModel) {
        Mlog.debug("Event", "Parcel successfully sent", "Event Count" to events.size)
        // Saving info received from server upon parcel request
        userInfoHolder.updateUserId(response.userId)
        // The server's user id and timestamp are saved before the sent events are removed.
        timeProvider.syncServerTime(response.timestamp)

        events.map { it.eventId to it.eventType }
            .forEach { sentEvent ->

                val eventId = sentEvent.first

                // Remove events successfully sent
                eventStore.removedKeys.add(eventId)
                // Dropping the key allows an event with this id to be stored again.
                eventStore.persistentKeys.remove(eventId)
                // Removal from storage goes through the persister, separately from the in-memory
                // key sets.
                eventStore.persister.accept(EventAction.RemoveEventAction(eventId))

                // Update count
                eventStore.eventCounts[sentEvent.second] =
                    (eventStore.eventCounts[sentEvent.second] ?: 1) - 1
            }
    }

    class SendSignal(val priority: SendPriority)
}
