package ir.dorravo

import android.content.Context
import android.content.Intent
import android.net.Uri
import ir.dorravo.internal.uiThread
import ir.dorravo.providers.network.Storage
import ir.dorravo.providers.session.SessionStore
import ir.dorravo.storage.MetrixStorage
import ir.dorravo.storage.Time

/**
 * Launches the deferred deeplink that arrived with the install referrer, once the app's listener
 * agrees.
 */
internal class SessionService(
    sessionIdProvider: SessionStore,
    networkCourier: Storage,
    private val context: Context,
    metrixStorage: MetrixStorage
) {
    var responseListener: OnDeeplinkResponseListener? = null

    private var deferredDeeplink by metrixStorage.newStringPreference("deferred_deeplink", "")

    val deeplinkUri: Uri?
        get() = deferredDeeplink.takeIf { it.isNotEmpty() }?.let(Uri::parse)

    /** Re-attributions that the server has not answered yet; the deeplink waits for them. */
    val pendingReattributions = metrixStorage.getStoredMap(MetrixManager.PENDING_REATTRIBUTIONS, Time::class.java)

    /** The deferred deeplink is offered to the listener once. */
    var isEnabled by metrixStorage.newBooleanPreference("deferred_deeplink_enabled", true)

    fun launchDeeplink(uri: Uri) {
        val listener = responseListener ?: return
        isEnabled = false
        uiThread {
            if (listener.launchReceivedDeeplink(uri)) {
                context.startActivity(Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }
        }
    }

    /** Keeps the deeplink that the referrer carries in its metrix_deeplink parameter. */
    fun onReferrerReceived(referrer: String) {
        deferredDeeplink = Uri.parse("?$referrer").getQueryParameter("metrix_deeplink") ?: return
        responseListener?.let { DeeplinkLaunchTask(this, it)() }
    }
}
