/*
 * Checks how the SDK's start provider reacts to the app manifest's meta-data, with each case run
 * as a fresh start through TestHost.start, which clears GlobalHolder.component first. A good
 * manifest must leave a component whose config carries the manifest values, plus a session. Each
 * bad manifest must leave no component, the unset answers from Metrix, and a warning under the
 * "Metrix" log tag.
 */
package ir.dorravo

import android.util.Log
import ir.dorravo.di.MetrixComponent
import ir.dorravo.providers.core.GlobalHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class MetrixInitializerTest {
    @Test
    fun startReadsTheManifest() {
        TestHost.start(mapOf("metrix_appId" to "app-1", "metrix_trackerToken" to "tracker-1",
            "metrix_storeName" to "store-1", "metrix_deviceId_collection_enabled" to "yes"))
        // The cast fails the test if the start built any component other than MetrixComponent.
        val config = (GlobalHolder.component as MetrixComponent).config
        assertEquals("app-1", GlobalHolder.appId)
        // The manifest gives "yes", and the test requires it to be read as true.
        assertEquals(listOf("tracker-1", "store-1", true), listOf(config.trackerToken, config.storeName, config.deviceIdCollectionEnabled))
        assertTrue(Metrix.getSessionId().isNotEmpty())
        // The first session after a fresh start is numbered 0.
        assertEquals(0, Metrix.getSessionNum())
    }

    @Test
    fun aFailedStartLeavesTheSdkUnset() {
        // ConfigStore reads a blank value as an absent one.
        val manifests = listOf(
            mapOf<String, String>() to "Unable to find appId in application manifest",
            mapOf("metrix_appId" to " ") to "Unable to find appId in application manifest",
            mapOf("metrix_appId" to "app-1", "metrix_deviceId_collection_enabled" to "maybe") to
                "Invalid value for key 'metrix_deviceId_collection_enabled'"
        )
        // Each pair is a manifest and the warning text it must produce.
        for ((metaData, message) in manifests) {
            // Clearing the log keeps a warning from an earlier case from satisfying this case's
            // check.
            ShadowLog.clear()
            TestHost.start(metaData)
            assertNull(GlobalHolder.component)
            // The test expects -1 and an empty user id while no component is set.
            assertEquals(-1, Metrix.getSessionNum())
            assertEquals("", Metrix.getUserId())
            // The warning may be logged as its message or carried as the prefix of a logged
            // exception's message. It must be at WARN level or above.
            assertTrue(message, ShadowLog.getLogsForTag("Metrix").any {
                it.type >= Log.WARN && (it.msg == message || it.throwable?.message.orEmpty().startsWith(message))
            })
        }
    }
}
