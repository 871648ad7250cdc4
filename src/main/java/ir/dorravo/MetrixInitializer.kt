package ir.dorravo

import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.util.Log
import ir.dorravo.di.AppModule
import ir.dorravo.di.MetrixComponent
import ir.dorravo.providers.core.GlobalHolder
import ir.dorravo.storage.CrashHandler

/**
 * Starts the SDK as the app's process starts; the SDK's manifest declares it, so the app's build
 * merges it in. A start that fails, such as one with no app id in the manifest, leaves the SDK
 * without a component and the app running.
 */
class MetrixInitializer : ContentProvider() {
    override fun onCreate(): Boolean {
        val application = context?.applicationContext as Application? ?: return false
        try {
            val component = MetrixComponent(AppModule(application))
            component.metrixServiceProvider.get().readManifest()
            GlobalHolder.component = component
            Thread.setDefaultUncaughtExceptionHandler(CrashHandler(Thread.getDefaultUncaughtExceptionHandler()))
            application.registerActivityLifecycleCallbacks(component.attributionProvider.get())
            // The manager re-attributes deeplinks and follows the attribution; the scheduler
            // tracks sessions.
            component.managerProvider.get()
            component.sessionProviderProvider.get()
            component.createSession().requestReferrerData()
            component.lifecycleProvider.get().updateConfig()
            component.eventBusProvider.get().run {
                signalPreInit()
                signalInitialized()
            }
        } catch (e: Exception) {
            Log.e("Metrix", "Metrix initialization failed", e)
        }
        return true
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor? = null

    override fun getType(uri: Uri): String? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?) = 0

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?) = 0
}
