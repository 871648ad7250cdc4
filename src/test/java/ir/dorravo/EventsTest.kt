/*
 * Robolectric tests of event handling from end to end. They cover events, revenue and push tokens
 * reaching the server with their stamps and user id, attribute limits dropping events, stored
 * events surviving a restart, and the event store's rules on duplicates and per-type caps. The
 * first three tests go through TestHost and a local SdkServer. The last builds a MetrixComponent
 * directly and calls the session and tracker providers.
 */
package ir.dorravo

import android.app.Activity
import android.content.Context
import ir.dorravo.di.AppModule
import ir.dorravo.di.MetrixComponent
import ir.dorravo.internal.SDKConfig
import ir.dorravo.messaging.CustomEvent
import ir.dorravo.messaging.EventType
import ir.dorravo.messaging.RevenueCurrency
import ir.dorravo.messaging.SendPriority
import ir.dorravo.messaging.stamp.ParcelStampType
import ir.dorravo.storage.Time
import ir.dorravo.stubs.SdkServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class EventsTest {
    class EventsActivity : Activity()

    private val server = SdkServer().start()

    @After
    fun stop() = server.stop()

    private fun eventNames() = server.events().map { it["name"] }

    /**
     * Reads the raw entries of the metrix_event_store preferences file, where the restart test
     * finds the unsent event.
     */
    private fun storedEvents() = TestHost.application.getSharedPreferences("metrix_event_store", Context.MODE_PRIVATE).all

    @Test
    fun eventsReachTheServerAndTheUserIdComesBack() {
        TestHost.start(mapOf("metrix_appId" to "app-1"))
        val heard = CopyOnWriteArrayList<String>()
        Metrix.setUserIdListener(object : UserIdListener {
            override fun onUserIdReceived(userId: String) {
                heard.add(userId)
            }
        })
        Robolectric.buildActivity(EventsActivity::class.java).setup()
        Metrix.addUserAttributes(mapOf("tier" to "gold"))
        Metrix.newEvent("purchase", mapOf("item" to "book", "color" to "red"))
        Metrix.newRevenue("pay", 1000.0, RevenueCurrency.USD, "order-7")
        Metrix.setPushToken("token-7")
        // Waits for all three events and for the user-id listener to have fired at least once.
        TestHost.awaitUntil { eventNames().containsAll(listOf("purchase", "pay", "FCM_TOKEN")) && heard.isNotEmpty() }

        val events = server.events().associateBy { it["name"] }
        assertEquals(mapOf("item" to "book", "color" to "red"), events.getValue("purchase")["attributes"])
        assertEquals(listOf("REVENUE", 1000.0, "USD", "order-7"), events.getValue("pay").let { listOf(it["type"], it["revenue"], it["currency"], it["orderId"]) })
        assertEquals(mapOf("token" to "token-7"), events.getValue("FCM_TOKEN")["data"])
        val stamps = server.parcels.last()["metaData"] as Map<*, *>
        // The last parcel carries exactly one metaData entry for each ParcelStampType stampName.
        assertEquals(ParcelStampType.values().map { it.stampName }.toSet(), stamps.keys)
        assertEquals(mapOf("tier" to "gold"), (stamps["userId"] as Map<*, *>)["attributes"])
        val userId = Metrix.getUserId()
        assertEquals(userId, server.requests.last { it.path == "/v1/parcels" }.getHeader("X-User-Id"))
        // The listener may fire more than once, but only ever with the current user id.
        assertEquals(listOf(userId), heard.distinct())
    }

    @Test
    fun attributesOverTheLimitsDropTheEvent() {
        TestHost.start(mapOf("metrix_appId" to "app-1"))
        // 51 attributes and a 513-character value are each expected to drop their event; the third
        // event fits and serves as the marker to wait for.
        Metrix.newEvent("too_many", (1..51).associate { "key$it" to "value" })
        Metrix.newEvent("too_long", mapOf("key" to "v".repeat(513)))
        Metrix.newEvent("fits", mapOf("key" to "value"))
        TestHost.awaitUntil { "fits" in eventNames() }
        assertFalse(eventNames().any { it == "too_many" || it == "too_long" })
    }

    @Test
    fun anEventStoredBeforeARestartIsSentAfterIt() {
        // With the server down, the event can only be stored, and a failed send is logged.
        server.stop()
        TestHost.start(mapOf("metrix_appId" to "app-1"))
        Metrix.newEvent("kept")
        TestHost.awaitUntil {
            storedEvents().values.any { "kept" in it.toString() } &&
                ShadowLog.getLogsForTag("Event").any { it.msg.startsWith("Parcel sending failed") }
        }
        // An unparsable entry is added to the store to check that the next start removes it and
        // still sends the stored event.
        TestHost.application.getSharedPreferences("metrix_event_store", Context.MODE_PRIVATE).edit()
            .putString("broken", "{not an event").commit()

        val restarted = SdkServer().start()
        try {
            // Starting again against a new server acts as an app restart.
            TestHost.start(mapOf("metrix_appId" to "app-1"))
            TestHost.awaitUntil { restarted.events().any { it["name"] == "kept" } && "broken" !in storedEvents() }
        } finally {
            restarted.stop()
        }
    }

    @Test
    fun duplicateKeysAndTypesOverTheirLimitAreRejected() {
        // Built directly from AppModule without TestHost.start, so only the store and its limits
        // are exercised.
        val component = MetrixComponent(AppModule(TestHost.application))
        component.lifecycleProvider.get().config = SDKConfig(maxPendingEventsForTypeCustom = 2)
        val session = component.runtimeSessionProvider.get()
        fun event(id: String) = CustomEvent(EventType.CUSTOM, id, "session", 0, Time(0, TimeUnit.MILLISECONDS),
            SendPriority.WHENEVER, "custom", emptyMap(), emptyMap())
        // The second a is rejected as a duplicate key and c as over the cap of two custom events,
        // which leaves a and b.
        listOf("a", "a", "b", "c").forEach { session.storeEvent(event(it)) }
        assertEquals(listOf("a", "b"), component.trackerProvider.get().getEvents().map { it.key })
    }
}
