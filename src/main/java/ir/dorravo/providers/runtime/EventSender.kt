/*
 * Turns app calls and session changes into messages and hands each one to the session's
 * storeEvent. Custom events and revenues are wrapped in action objects and passed to cpuThread.
 * Session start, session stop and deeplink messages are built and stored directly by the calling
 * method. The companion's validateAttributes is also used by the custom event and user attribute
 * actions.
 */
package ir.dorravo.providers.runtime

import ir.dorravo.IdentityProvider
import ir.dorravo.internal.cpuThread
import ir.dorravo.messaging.EventType
import ir.dorravo.messaging.MetrixMessage
import ir.dorravo.messaging.RevenueCurrency
import ir.dorravo.messaging.SendPriority
import ir.dorravo.messaging.SessionStartEvent
import ir.dorravo.messaging.SessionStopEvent
import ir.dorravo.messaging.SystemEvent
import ir.dorravo.providers.core.EventBus
import ir.dorravo.providers.core.Lifecycle
import ir.dorravo.providers.core.Timer
import ir.dorravo.providers.session.Clock
import ir.dorravo.providers.session.SessionStore
import ir.dorravo.session.SessionActivity
import ir.dorravo.storage.RandomStringGenerator
import ir.dorravo.storage.Time
import ir.dorravo.utils.log.Mlog
import javax.inject.Inject

/**
 * Holds the providers shared by the event actions, which reach them through its public properties.
 */
internal class EventSender @Inject constructor(
    val postOffice: Session,
    val sessionIdProvider: SessionStore,
    private val metrixLifecycle: EventBus,
    val timeProvider: Timer,
    val metrixConfig: Lifecycle,
    val userConfiguration: IdentityProvider,
    private val lastSessionHolder: Clock
) {

    /**
     * The event's session id, session number and time are read when the action runs.
     */
    fun newEvent(slug: String, attributes: Map<String, String>?) {
        cpuThread(CustomEventAction(this, attributes, slug))
    }

    fun newRevenue(slug: String, amount: Double, currency: RevenueCurrency, orderId: String?) {
        cpuThread(RevenueAction(this, slug, amount, currency, orderId))
    }

    /**
     * The first session of the install is sent at once; later ones wait for the next batch.
     */
    fun sendSessionStartEvent(firstSession: Boolean) {
        postOffice.storeEvent(
            SessionStartEvent(
                type = EventType.SESSION_START,
                id = RandomStringGenerator.randomString(12),
                sessionId = sessionIdProvider.sessionId,
                sessionNum = sessionIdProvider.sessionNumber,
                time = timeProvider.now(),
                sendPriority = if (firstSession) SendPriority.IMMEDIATE else SendPriority.WHENEVER
            )
        )
    }

    /**
     * The duration is the sum of every activity's duration, so screens of 3 and 5 give 8. The time
     * comes from timeProvider.adjust(stopTime) rather than now().
     */
    fun trackSessionStop(sessionFlow: List<SessionActivity>, stopTime: Time) {
        postOffice.storeEvent(
            SessionStopEvent(
                type = EventType.SESSION_STOP,
                id = RandomStringGenerator.randomString(12),
                screenFlow = sessionFlow.map { it.name },
                duration = sessionFlow.map { it.duration }.sum(),
                sessionId = sessionIdProvider.sessionId,
                sessionNum = sessionIdProvider.sessionNumber,
                time = timeProvider.adjust(stopTime),
                sendPriority = SendPriority.IMMEDIATE
            )
        )
    }

    fun trackDeeplink(deeplink: String?) {
        // A null or empty deeplink is dropped.
        deeplink?.takeIf { it.isNotEmpty() }?.let {
            Mlog.info("Attribution", "Deeplink received. Calling for reAttribution")
            // The data map holds the deeplink under metrix_token and the last session's end time
            // in milliseconds, written as a string.
            postOffice.storeEvent(
                SystemEvent(
                    id = RandomStringGenerator.randomString(12),
                    messageName = MetrixMessage.DEEPLINK_RE_ATTRIBUTION,
                    time = timeProvider.now(),
                    sendPriority = SendPriority.WHENEVER,
                    data = mapOf(
                        "metrix_token" to it,
                        "last_session" to lastSessionHolder.lastSessionEndTime.millis.toString()
                    )
                )
            )
        }
    }

    companion object {
        /**
         * Returns true only when the map has no more entries than maxEventAttributesCount and
         * every key and non-null value fits within maxEventAttributesKeyValueLength bytes. A null
         * value counts as 0 bytes, and an empty map passes.
         */
        fun validateAttributes(eventCourier: EventSender, attributes: Map<String, String?>): Boolean {
            // Count is checked first. For example, with a limit of 50, a 51-entry map fails before
            // any sizes are measured.
            if (attributes.size > eventCourier.metrixConfig.config.maxEventAttributesCount) return false
            // Lengths are measured in UTF-8 bytes, not characters, so 10 two-byte characters count
            // as 20.
            return attributes.map { (key, value) ->
                key.toByteArray().size <= eventCourier.metrixConfig.config.maxEventAttributesKeyValueLength &&
                        (value?.toByteArray()?.size ?: 0) <= eventCourier.metrixConfig.config.maxEventAttributesKeyValueLength
            }.all { it }
        }
    }
}
