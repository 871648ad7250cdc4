/*
 * Decodes every persisted preference entry as a BaseEvent and adds each decoded event to the
 * tracker's pending events, its key to the persistent keys, and its type to the per-type counts.
 * Entries whose JSON cannot be parsed are logged and then removed through the tracker's persister.
 * The highest priority among the restored events is returned for scheduling.
 */
package ir.dorravo.providers.runtime

import com.squareup.moshi.JsonDataException
import ir.dorravo.messaging.SendPriority
import ir.dorravo.utils.log.Mlog
import java.io.IOException
import java.util.concurrent.Callable

/**
 * Restores the events persisted in shared preferences into the store and returns the highest
 * priority found among them, or null if none of them could be restored.
 */
internal class PendingEventsRestorer(
    private val eventStore: Tracker
) : Callable<SendPriority?> {

    override fun call(): SendPriority? {
        // Starts at WHENEVER, so that value is returned whenever no restored event has a higher
        // priority.
        var priority = SendPriority.WHENEVER
        val preferences = eventStore.preferences
        val keys = preferences.all.keys
        val failures = mutableListOf<String>()
        val restored = mutableListOf<BaseEvent>()
        if (keys.isNotEmpty()) {
            // Each stored value is an event serialized as JSON
            for (dataKey in keys) {
                // Missing or blank values are skipped and are not counted as failures.
                preferences.getString(dataKey, "")?.takeIf { it.isNotBlank() }
                    ?.let { dataJson ->
                        var baseEvent: BaseEvent? = null
                        try {
                            baseEvent = eventStore.eventAdapter.fromJson(dataJson)
                        } catch (e: Exception) {
                            // Only parse errors are recovered here, and any other exception
                            // propagates out of call().
                            if (e is IOException || e is JsonDataException) {
                                Mlog.warn(
                                    "EventStore", "Unable to recover persisted event",
                                    e, "Event Data" to dataJson
                                )
                                failures.add(dataKey)
                            } else {
                                throw e
                            }
                        }

                        if (baseEvent != null) {
                            restored.add(baseEvent)
                            eventStore.incrementEventCount(baseEvent.type)
                            // Uses SendPriority's compareTo to keep the maximum seen so far.
                            if (baseEvent.priority > priority)
                                priority = baseEvent.priority
                        }
                    }
            }

            // Pending events and keys are added in one batch after all entries have been read.
            eventStore.pendingEvents.addAll(restored)
            eventStore.persistentKeys.addAll(restored.map { it.key })

            Mlog.debug(
                "EventStore",
                "Restored ${keys.size} pending events, will schedule with priority $priority",
                "Event Types" to restored.groupBy { it.type }.mapValues { it.value.size }
            )

            // Removal is requested by preference key, which serves as the event id.
            failures.forEach { eventStore.persister.accept(EventAction.RemoveEventAction(it)) }
        }
        // Returns null when every key failed, and also when there are no keys (0 == 0); with two
        // blank entries and no failures it returns WHENEVER.
        return if (failures.size == keys.size) {
            null // No events to send in restored
        } else priority // Scheduling with latest found priority
    }

}
