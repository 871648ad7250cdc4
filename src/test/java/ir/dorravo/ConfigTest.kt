/*
 * Robolectric tests of how the server's config and the app's settings shape what the SDK sends.
 * They cover a lowered attribute limit, a failing config endpoint, and the application id,
 * signature, tracker and store carried by parcels. Each test drives the SDK through TestHost and
 * the public Metrix calls, then inspects the requests that the local SdkServer recorded.
 */
package ir.dorravo

import ir.dorravo.di.MetrixComponent
import ir.dorravo.internal.MetrixException
import ir.dorravo.internal.SDKConfig
import ir.dorravo.providers.core.GlobalHolder
import ir.dorravo.stubs.SdkServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ConfigTest {
    private val server = SdkServer().start()

    @After
    fun stop() = server.stop()

    private fun eventNames() = server.events().map { it["name"] }

    private fun lastParcelRequest() = server.requests.last { it.path == "/v1/parcels" }

    @Test
    fun theServersConfigSetsTheAttributeLimit() {
        server.config["maxEventAttributesCount"] = 1
        TestHost.start(mapOf("metrix_appId" to "app-1"))
        val lifecycle = (GlobalHolder.component as MetrixComponent).lifecycleProvider.get()
        // Waits until the fetched limit is applied, so the following events are checked against 1
        // and not the default.
        TestHost.awaitUntil { lifecycle.config.maxEventAttributesCount == 1 }
        Metrix.newEvent("two", mapOf("a" to "1", "b" to "2"))
        Metrix.newEvent("one", mapOf("a" to "1"))
        TestHost.awaitUntil { "one" in eventNames() }
        // The two-attribute event is over the limit of 1 and never reaches the server.
        assertFalse("two" in eventNames())
    }

    @Test
    fun aFailedConfigFetchStillLetsEventsGo() {
        server.configFails = true
        TestHost.start(mapOf("metrix_appId" to "app-1"))
        Metrix.newEvent("sent_anyway")
        TestHost.awaitUntil { "sent_anyway" in eventNames() }
        // With every fetch failing, the test expects exactly two requests to /v1/config.
        assertEquals(2, server.requests.count { it.path == "/v1/config" })
        // The lifecycle's config stays equal to a default SDKConfig.
        assertEquals(SDKConfig(), (GlobalHolder.component as MetrixComponent).lifecycleProvider.get().config)
    }

    @Test
    fun theAppsSettingsReachTheServer() {
        TestHost.start(mapOf("metrix_appId" to "app-1", "metrix_signature" to "manifest-signature"))
        Metrix.setDefaultTracker("tracker-9")
        Metrix.setStore("store-9")
        Metrix.newEvent("signed")
        TestHost.awaitUntil { "signed" in eventNames() }
        assertEquals("app-1", lastParcelRequest().getHeader("X-Application-Id"))
        assertEquals("manifest-signature", lastParcelRequest().getHeader("X-Signature"))
        assertEquals(mapOf("appId" to "app-1", "trackerToken" to "tracker-9", "storeName" to "store-9"),
            (server.parcels.last()["metaData"] as Map<*, *>)["appId"])

        // The five numbers are joined with semicolons into the signature header, replacing the
        // manifest signature: 3, 1, 2, 3, 0 gives 3;1;2;3;0.
        Metrix.setAppSecret(3, 1, 2, 3, 0)
        Metrix.newEvent("resigned")
        TestHost.awaitUntil { "resigned" in eventNames() }
        assertEquals("3;1;2;3;0", lastParcelRequest().getHeader("X-Signature"))
        // A leading 0 and a negative value are each expected to throw MetrixException.
        assertThrows(MetrixException::class.java) { Metrix.setAppSecret(0, 1, 1, 1, 1) }
        assertThrows(MetrixException::class.java) { Metrix.setAppSecret(1, 1, -1, 1, 1) }
    }
}
