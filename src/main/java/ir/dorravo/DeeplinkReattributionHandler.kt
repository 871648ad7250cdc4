/*
 * Reacts to a deeplink launch URI: it logs the URI, then hands any metrix_token query value to the
 * attribution manager's re-attribution relay.
 */
package ir.dorravo

import android.net.Uri
import ir.dorravo.utils.log.Mlog

/**
 * Triggers re-attribution when the app is launched through a deeplink carrying a metrix token.
 */
internal class DeeplinkReattributionHandler(private val attributionManager: MetrixManager) :
    (Uri) -> Unit {
    override fun invoke(uri: Uri) {
        Mlog.trace(
            "Attribution",
            "Triggering re-attribution due to deeplink launch.",
            "uri" to uri.toString()
        )
        Mlog.trace(
            "Attribution",
            "Extracting metrix token and calling for re-attribution",
            "uri" to uri.toString()
        )
        // getQueryParameter throws on opaque URIs such as mailto:, so only hierarchical ones are
        // read; without the parameter nothing happens.
        if (!uri.isOpaque) {
            uri.getQueryParameter("metrix_token")?.run {
                attributionManager.reattributionRelay.trigger(this@run)
                attributionManager.reattributionPending = false
            }
        }
    }
}
