/*
 * Drives activities through Robolectric against a running SdkServer and watches the unique work
 * "metrix_session_end_detector". The tests show that pausing the last activity enqueues a session
 * end, and that a resume or a newly started activity cancels it. Meeting the work's initial delay
 * through the WorkManager test driver ends the session. An ended session sends SESSION_STOP with
 * the activity flow and SESSION_START, moves the session number and id on, and empties the flow.
 */
package ir.dorravo

import android.app.Activity
import android.util.Log
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.WorkManagerTestInitHelper
import ir.dorravo.di.MetrixComponent
import ir.dorravo.providers.core.GlobalHolder
import ir.dorravo.stubs.SdkServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class SessionTest {
    class ActivityA : Activity()
    class ActivityB : Activity()

    private val server = SdkServer().start()

    @Before
    fun start() {
        TestHost.start(mapOf("metrix_appId" to "app-1"))
    }

    @After
    fun stop() = server.stop()

    /**
     * A getter rather than a stored value, so each read uses the component that the current start
     * built.
     */
    private val sessionProvider get() = (GlobalHolder.component as MetrixComponent).sessionProviderProvider.get()

    /**
     * Cancelled or finished work stays in the unique-work list in other states, so only ENQUEUED
     * entries count as a pending end.
     */
    private fun pendingSessionEnd() = WorkManager.getInstance(TestHost.application)
        .getWorkInfosForUniqueWork("metrix_session_end_detector").get().filter { it.state == WorkInfo.State.ENQUEUED }

    @Test
    fun aSessionEndsOnceItsThresholdPasses() {
        val number = Metrix.getSessionNum()
        val id = Metrix.getSessionId()
        Robolectric.buildActivity(ActivityA::class.java).setup().pause()
        TestHost.awaitUntil { pendingSessionEnd().isNotEmpty() }
        Robolectric.buildActivity(ActivityB::class.java).setup()
        // Starting ActivityB must cancel the end that ActivityA's pause scheduled and record both
        // activities in the flow.
        TestHost.awaitUntil { sessionProvider.sessionFlow.size == 2 && pendingSessionEnd().isEmpty() }
        Robolectric.buildActivity(ActivityB::class.java).setup().pause()
        TestHost.awaitUntil { pendingSessionEnd().isNotEmpty() }
        // The stack keeps one entry per activity class in order, even though ActivityB was opened
        // twice.
        TestHost.awaitUntil { sessionProvider.appLifecycleListener.activityStack == listOf("ActivityA", "ActivityB") }

        // This runs the delayed work at once. single() fails if more than one end is pending.
        WorkManagerTestInitHelper.getTestDriver(TestHost.application)!!.setInitialDelayMet(pendingSessionEnd().single().id)
        TestHost.awaitUntil { server.events().any { it["type"] == "SESSION_STOP" } }
        assertEquals(listOf("ActivityA", "ActivityB"), server.events().single { it["type"] == "SESSION_STOP" }["flow"])
        assertTrue(server.events().any { it["type"] == "SESSION_START" })
        // The end moved to a new session, so the number is one higher than the one read at the
        // start.
        assertEquals(number + 1, Metrix.getSessionNum())
        assertNotEquals(id, Metrix.getSessionId())
        assertTrue(sessionProvider.sessionFlow.isEmpty())
    }

    @Test
    fun aResumeBeforeTheEndGoesOnWithTheSession() {
        val activity = Robolectric.buildActivity(ActivityA::class.java).setup().pause()
        TestHost.awaitUntil { pendingSessionEnd().isNotEmpty() }
        activity.resume()
        TestHost.awaitUntil { pendingSessionEnd().isEmpty() }
        assertEquals(listOf("ActivityA"), sessionProvider.sessionFlow.map { it.name })
    }

    @Test
    fun aPauseOfAnotherActivityIsAnErrorAndAddsNoTime() {
        Robolectric.buildActivity(ActivityA::class.java).setup()
        // ActivityB is started but never resumed, so its pause does not match the last seen
        // activity, which is ActivityA. The expected result is a logged error and no time added to
        // ActivityA's entry.
        Robolectric.buildActivity(ActivityB::class.java).create().start().pause()
        TestHost.awaitUntil {
            ShadowLog.getLogsForTag("Session").any { it.type == Log.ERROR && "Wrong value as last seen activity" in it.msg }
        }
        assertEquals(0L, sessionProvider.sessionFlow.single().duration)
    }
}
