/*
 * When invoked, it records a revenue. It logs the slug, amount, currency and order id, then stores
 * a Revenue event through the courier's postOffice with a fresh 12-character id, the current
 * session id and number, and the current time.
 */
package ir.dorravo.providers.runtime

import ir.dorravo.messaging.EventType
import ir.dorravo.messaging.Revenue
import ir.dorravo.messaging.RevenueCurrency
import ir.dorravo.messaging.SendPriority
import ir.dorravo.storage.RandomStringGenerator
import ir.dorravo.utils.log.Mlog

internal class RevenueAction(
    private val eventCourier: EventSender,
    private val slug: String,
    private val amount: Double,
    private val currency: RevenueCurrency,
    private val orderId: String?,
) : () -> Unit {

    override fun invoke() {
        Mlog.info(
            "Event",
            "New revenue received",
            "Slug" to slug,
            "Revenue" to amount,
            "Currency" to currency,
            "OrderId" to orderId
        )
        // Nothing is validated here. Any amount, including zero or a negative value, and a null
        // orderId are stored as given.
        eventCourier.postOffice.storeEvent(
            Revenue(
                type = EventType.REVENUE,
                id = RandomStringGenerator.randomString(12),
                name = slug,
                revenue = amount,
                orderId = orderId,
                currency = currency,
                sessionId = eventCourier.sessionIdProvider.sessionId,
                sessionNum = eventCourier.sessionIdProvider.sessionNumber,
                time = eventCourier.timeProvider.now(),
                sendPriority = SendPriority.WHENEVER
            )
        )
    }
}
