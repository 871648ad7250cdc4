package ir.dorravo

import android.app.Application
import android.os.Bundle
import android.os.Looper
import androidx.work.testing.WorkManagerTestInitHelper
import ir.dorravo.providers.core.GlobalHolder
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Does under Robolectric what the app and its device do for the SDK.
 */
object TestHost {
    val application: Application get() = RuntimeEnvironment.getApplication()

    /**
     * Starts the SDK as the app's process would: WorkManager, the app's manifest meta-data and the
     * SDK's start provider. Each start is a new process for the SDK, so no component is left over.
     */
    fun start(metaData: Map<String, String>): Application {
        val app = application
        WorkManagerTestInitHelper.initializeTestWorkManager(app)
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!.metaData =
            Bundle().apply { metaData.forEach(::putString) }
        GlobalHolder.component = null
        Robolectric.setupContentProvider(MetrixInitializer::class.java, "${app.packageName}.metrixinitializer")
        return app
    }

    /** Waits for [condition], letting the main thread run what the SDK posted to it meanwhile. */
    fun awaitUntil(timeoutMillis: Long = 20_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "Timed out waiting" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(25)
        }
    }
}
