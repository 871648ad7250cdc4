/*
 * Installs a recording default uncaught-exception handler before the SDK starts, so the handler
 * the SDK sets up on start has it as its predecessor. One test checks that a crash thrown from
 * this code is sent as a Sentry report, with the exception, in-app frames, app, device and user
 * contexts, and the sentry path and auth header, and is not passed on. Another checks that a crash
 * with only foreign frames is passed to the predecessor unreported. The last checks that a
 * SentryEventModel survives a Moshi JSON round trip.
 */
package ir.dorravo.sentry

import com.squareup.moshi.Moshi
import ir.dorravo.Metrix
import ir.dorravo.TestHost
import ir.dorravo.sentry.model.AppModel
import ir.dorravo.sentry.model.ContextModel
import ir.dorravo.sentry.model.DeviceModel
import ir.dorravo.sentry.model.ExceptionModel
import ir.dorravo.sentry.model.FrameModel
import ir.dorravo.sentry.model.OSModel
import ir.dorravo.sentry.model.SdkModel
import ir.dorravo.sentry.model.SentryEventModel
import ir.dorravo.sentry.model.StackTraceModel
import ir.dorravo.sentry.model.UserModel
import ir.dorravo.stubs.SdkServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class CrashReportTest {
    private val server = SdkServer().start()
    /**
     * Collects every throwable the SDK's handler hands on to the handler installed below.
     */
    private val passedOn = CopyOnWriteArrayList<Throwable>()

    @Before
    fun start() {
        Thread.setDefaultUncaughtExceptionHandler { _, e -> passedOn.add(e) }
        TestHost.start(mapOf("metrix_appId" to "app-1"))
    }

    @After
    fun stop() = server.stop()

    @Suppress("UNCHECKED_CAST")
    @Test
    fun anSdkCrashIsReported() {
        Metrix.newEvent("before_crash")
        // Waiting for the user id lets the report's user context be compared with it further down.
        TestHost.awaitUntil { Metrix.getUserId().isNotEmpty() }
        // join waits until the thread has died of the exception, so the handler has already been
        // invoked.
        Thread { throw IllegalStateException("sdk failure") }.apply { start() }.join()
        TestHost.awaitUntil { server.reports.isNotEmpty() }

        val report = server.reports.single()
        val exception = (report["sentry.interfaces.Exception"] as List<Map<String, Any?>>).single()
        assertEquals(listOf("IllegalStateException", "sdk failure"), listOf(exception["type"], exception["value"]))
        val frames = (exception["stacktrace"] as Map<String, List<Map<String, Any?>>>).getValue("frames")
        // The throwing code belongs to this test class, so at least one frame under its name must
        // be marked in_app.
        assertTrue(frames.any { it["in_app"] == true && (it["module"] as String).startsWith(javaClass.name) })
        val contexts = report["contexts"] as Map<String, Map<String, Any?>>
        assertEquals(TestHost.application.packageName, contexts.getValue("app")["packageName"])
        // The test expects the device model reported under Robolectric to be "robolectric".
        assertEquals("robolectric", contexts.getValue("device")["model"])
        assertEquals(Metrix.getUserId(), contexts.getValue("user")["id"])
        assertEquals("/sentry/api/1/store/?stacktrace.app.packages=ir.dorravo", server.requests.last().path)
        assertTrue(server.requests.last().getHeader("X-Sentry-Auth")!!.endsWith("sentry_key=dorravo"))
        // A reported crash must not also reach the predecessor handler.
        assertTrue(passedOn.isEmpty())
    }

    @Test
    fun anAppCrashGoesToThePreviousHandler() {
        // The only frame is outside the ir.dorravo package, so the SDK must treat this as the
        // app's crash.
        val appError = RuntimeException("app failure").apply {
            stackTrace = arrayOf(StackTraceElement("com.example.App", "onClick", "App.kt", 10))
        }
        // Calls the installed handler directly on the test thread instead of throwing on a thread,
        // so the test thread survives.
        Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Thread.currentThread(), appError)
        TestHost.awaitUntil { passedOn.isNotEmpty() }
        assertSame(appError, passedOn.single())
        assertTrue(server.reports.isEmpty())
    }

    @Test
    fun theReportRoundTripsThroughItsAdapters() {
        val adapter = Moshi.Builder().build().adapter(SentryEventModel::class.java)
        val json = adapter.toJson(SentryEventModel(
            level = "error", message = "failure", release = "1.0",
            contexts = ContextModel(SdkModel("0.1.0", 1), AppModel("App", "1.0", 3, "app.pkg", 34, 21),
                OSModel("Android", "15", 35, false), DeviceModel(model = "phone", simulator = true, memorySize = 8), UserModel("user-1")),
            tags = mapOf("sessionId" to "s"), extra = mapOf("count" to 2.0),
            exception = listOf(ExceptionModel("Error", "failure", "ir.dorravo", StackTraceModel(listOf(FrameModel("A.kt", "ir.dorravo.A", true, "run", 7)))))
        ))
        // The output of toJson, fromJson and toJson again must equal the first JSON string. So
        // every field must survive both adapter directions, in the same order.
        assertEquals(json, adapter.toJson(adapter.fromJson(json)))
    }
}
