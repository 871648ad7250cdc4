/*
 * Holds an in-memory event list that is changed through pendingEvents and removedKeys, and mirrors
 * additions and removals into a private SharedPreferences file. Each read through getEvents
 * appends the pending events and filters out the removed keys. Persistence goes through a relay:
 * actions are collected as they arrive, and once a second passes with no new action, the whole
 * batch is written in one editor pass.
 */
package ir.dorravo.providers.runtime

import android.content.Context
import android.content.SharedPreferences
import com.jakewharton.rxrelay3.PublishRelay
import io.reactivex.rxjava3.functions.Consumer
import ir.dorravo.internal.cpuThread
import ir.dorravo.messaging.EventType
import ir.dorravo.providers.core.JsonAdapterProvider
import ir.dorravo.providers.core.Lifecycle
import ir.dorravo.providers.core.subscribeSafely
import ir.dorravo.utils.log.Mlog
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Keeps track of events and stores them if persistence is enabled for them.
 */
internal class Tracker @Inject constructor(
    private val moshi: JsonAdapterProvider,
    val metrixConfig: Lifecycle,
    context: Context,
) {
    val preferences: SharedPreferences =
        context.getSharedPreferences("metrix_event_store", Context.MODE_PRIVATE)
    val eventAdapter = moshi.adapterFor(BaseEvent::class.java)
    val persister = PublishRelay.create<EventAction>()
    val eventCounts = mutableMapOf<EventType, Int>()
    private var events: List<BaseEvent> = emptyList()

    var pendingEvents = mutableListOf<BaseEvent>()
    var removedKeys = mutableSetOf<String>() // Keys of events to drop from the events list
    val persistentKeys = mutableSetOf<String>() // The list of keys registered for persistence

    fun getEvents(): List<BaseEvent> {
        events = events.let {
            if (pendingEvents.isNotEmpty()) {
                // The pending list is replaced before it is appended, so each event is added once.
                // For example, 3 events plus 2 pending give 5, and the next call adds nothing
                // more.
                val newPendingEvents = pendingEvents
                pendingEvents = mutableListOf()
                it + newPendingEvents
            } else {
                it
            }
        }.let {
            // Removal runs after addition, so a key that is both added and removed between two
            // reads ends up absent.
            if (removedKeys.isNotEmpty()) {
                val newRemovedKeys = removedKeys
                removedKeys = mutableSetOf()
                it.filter { event -> event.key !in newRemovedKeys }
            } else {
                it
            }
        }
        return events
    }

    fun incrementEventCount(eventType: EventType) {
        eventCounts[eventType] = (eventCounts[eventType] ?: 0) + 1
    }

    init {
        initPersistence()
    }

    fun initPersistence() {
        val changes = mutableListOf<EventAction>()
        // doOnNext stores each action in changes before the debounce step. Actions that debounce
        // drops are therefore still written when the subscriber runs, 1000 ms after the last
        // action.
        persister
            .observeOn(cpuThread())
            .doOnNext(ChangeCollector<EventAction>(changes))
            .debounce(1000, TimeUnit.MILLISECONDS, cpuThread())
            .subscribeSafely {
                if (changes.isNotEmpty()) {
                    Mlog.trace("EventStore", "Persisting ${changes.size} changes in event store")
                    val editor = preferences.edit()
                    for (change in changes) {
                        when (change) {
                            is EventAction.AddEventAction -> editor.putString(
                                change.storedEvent.key,
                                eventAdapter.toJson(change.storedEvent)
                            ).apply()
                            is EventAction.RemoveEventAction -> editor.remove(change.eventId)
                        }
                    }
                    editor.apply()
                    // Clearing after the write stops the next batch from writing these actions
                    // again.
                    changes.clear()
                }
            }
    }

    /**
     * Puts an event into the persistence store.
     * @return True if the event was queued for storing. False if it was not forced and its key is not
     * registered for persistence.
     */
    fun storeEvent(event: BaseEvent, force: Boolean = true): Boolean {
        // With the default force=true every event is queued. With false, an event is queued only
        // if its key is in persistentKeys.
        return if (force || event.key in persistentKeys) {
            persister.accept(EventAction.AddEventAction(event))
            true
        } else false
    }

    /**
     * Adds each action to the shared list that the debounced subscriber empties.
     */
    class ChangeCollector<T>(
        val changes: MutableList<EventAction>,
    ) : Consumer<EventAction> {
        override fun accept(t: EventAction) {
            changes.add(t)
        }
    }
}
