/*
 * Robolectric tests that start the SDK through TestHost against a local SdkServer and check
 * attribution from the outside. They cover re-attribution from a deeplink token, silence for links
 * without one, the referrer's deeplink being launched, and the give-up path when the referrer
 * service cannot be bound. Each test waits with TestHost.awaitUntil and then inspects what the
 * server received through events() and parcels.
 */
package ir.dorravo

import android.app.Activity
import android.content.Intent
import android.net.Uri
import ir.dorravo.stubs.PlayStoreReferrer
import ir.dorravo.stubs.SdkServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class AttributionTest {
    class LinkActivity : Activity()

    /**
     * JUnit makes a new instance for each test, so each test gets its own server, and stop shuts
     * it down afterwards.
     */
    private val server = SdkServer().start()

    @After
    fun stop() = server.stop()

    private fun eventNames() = server.events().map { it["name"] }

    /**
     * Builds LinkActivity with a VIEW intent for the link and takes it through setup, as if the
     * link had been opened.
     */
    private fun open(link: String) =
        Robolectric.buildActivity(LinkActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup()

    @Test
    fun aDeeplinkWithATokenReattributesTheUser() {
        TestHost.start(mapOf("metrix_appId" to "app-1", "metrix_trackerToken" to "install-tracker"))
        val heard = CopyOnWriteArrayList<AttributionData>()
        Metrix.setOnAttributionChangedListener(object : OnAttributionChangeListener {
            override fun onAttributionChanged(attributionData: AttributionData) {
                heard.add(attributionData)
            }
        })
        open("myapp://open?metrix_token=campaign-7")
        TestHost.awaitUntil { heard.any { it.trackerToken == "campaign-7" } }
        // single fails the test unless there is exactly one re-attribution event.
        val data = server.events().single { it["name"] == "DEEPLINK_RE_ATTRIBUTION" }["data"] as Map<*, *>
        // The event data holds the token and last_session and nothing else.
        assertEquals(setOf("metrix_token", "last_session"), data.keys)
        assertEquals("campaign-7", data["metrix_token"])
        assertEquals(AttributionData("campaign-7", "attributed"), heard.last())
    }

    @Test
    fun deeplinksWithoutATokenSendNothing() {
        TestHost.start(mapOf("metrix_appId" to "app-1"))
        // Neither link carries a metrix_token: the first is not an app link at all, and the second
        // has only an unrelated query parameter.
        open("mailto:someone@example.com")
        open("myapp://open?campaign=7")
        // A later event serves as a marker; once it has arrived, the test checks that no
        // re-attribution event was sent.
        Metrix.newEvent("after_links")
        TestHost.awaitUntil { "after_links" in eventNames() }
        assertFalse("DEEPLINK_RE_ATTRIBUTION" in eventNames())
    }

    @Test
    fun theReferrersDeeplinkIsOfferedAndOpened() {
        PlayStoreReferrer("utm_source=ads&metrix_deeplink=myapp%3A%2F%2Foffer%2F5").install(TestHost.application)
        TestHost.start(mapOf("metrix_appId" to "app-1"))
        val offered = CopyOnWriteArrayList<Uri>()
        Metrix.setOnDeeplinkResponseListener(object : OnDeeplinkResponseListener {
            override fun launchReceivedDeeplink(deeplink: Uri) = offered.add(deeplink)
        })
        TestHost.awaitUntil { offered.isNotEmpty() }
        val launched = shadowOf(TestHost.application).nextStartedActivity
        assertEquals(listOf(Intent.ACTION_VIEW, Uri.parse("myapp://offer/5")), listOf(launched.action, launched.data))
        Metrix.newEvent("referred")
        TestHost.awaitUntil { "referred" in eventNames() }
        // The last parcel's referrer stamp reports the service as available and keeps the raw,
        // still-encoded referrer string.
        val referrer = (server.parcels.last()["metaData"] as Map<*, *>)["referrer"] as Map<*, *>
        assertEquals(listOf(true, "utm_source=ads&metrix_deeplink=myapp%3A%2F%2Foffer%2F5"), listOf(referrer["availability"], referrer["referrer"]))
    }

    @Test
    fun withNoReferrerServiceTheCaptureGivesUpAndEventsStillGo() {
        PlayStoreReferrer("unused").install(TestHost.application)
        // Makes binding to the install-referrer service action fail, so the referrer request
        // cannot connect.
        shadowOf(TestHost.application).declareActionUnbindable("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE")
        TestHost.start(mapOf("metrix_appId" to "app-1"))
        Metrix.newEvent("unreferred")
        // The 30-second limit leaves time for the repeated referrer attempts that the next lines
        // count.
        TestHost.awaitUntil(30_000) { "unreferred" in eventNames() }
        val referrerLogs = ShadowLog.getLogsForTag("Referrer").map { it.msg }
        assertTrue(referrerLogs.count { it == "Performing referrer data request" } >= 3)
        assertTrue("Referrer API not available on the device Play Store app." in referrerLogs)
        assertEquals(false, ((server.parcels.last()["metaData"] as Map<*, *>)["referrer"] as Map<*, *>)["availability"])
    }
}
