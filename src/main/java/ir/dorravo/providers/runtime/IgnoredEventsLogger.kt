/*
 * Fills an aggregated log item about events of one type that were dropped, recording how many were
 * dropped and how many of that type the tracker still counts as pending.
 */
package ir.dorravo.providers.runtime

import ir.dorravo.utils.log.MetrixLogger

internal class IgnoredEventsLogger(
    private val eventStore: Tracker,
    private val baseEvent: BaseEvent
) : (MetrixLogger.AggregatedLogItem) -> Unit {

    override fun invoke(it: MetrixLogger.AggregatedLogItem) {
        it.message("Ignoring ${it.logs.size } events with type ${baseEvent.type}, " +
                "too many events of this type are already pending")
        it.withData("Pending Count",
            eventStore.eventCounts[baseEvent.type])
    }
}
