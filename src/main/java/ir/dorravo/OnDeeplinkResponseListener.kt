package ir.dorravo

import android.net.Uri

interface OnDeeplinkResponseListener {
    /**
     * @return true to let the SDK open the deferred deeplink.
     */
    fun launchReceivedDeeplink(deeplink: Uri): Boolean
}
