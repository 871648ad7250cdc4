/*
 * Keeps the user id in a stored string preference; a non-null new id is saved, sends true to the
 * stop relay, and is posted on the UI thread to the listener once the session has started.
 */
package ir.dorravo

import ir.dorravo.storage.MetrixStorage
import ir.dorravo.providers.core.AppInfo
import ir.dorravo.providers.core.EventBus
import ir.dorravo.internal.uiThread
import ir.dorravo.providers.session.SessionState
import ir.dorravo.utils.log.Mlog
import javax.inject.Inject

internal class SessionManager @Inject constructor(
    private val metrixLifecycle: EventBus,
    private val legacySupport: AppInfo,
    metrixStorage: MetrixStorage
) {
    private val userIdStorage = metrixStorage.newStringPreference("metrix_user_id", "")
    var userId: String by userIdStorage
        private set

    var listener: UserIdListener? = null

    fun updateUserId(newUserId: String?) {
        newUserId?.let {
            Mlog.debug("Event", "Updating userId", "New id" to it)
            userId = it
            metrixLifecycle.stopRelay.accept(true)
            // Copied to a local because a mutable property cannot be smart-cast after the null
            // check.
            val currentListener = listener
            if (SessionState.sessionStarted && currentListener != null) {
                uiThread(UserIdNotifyTask(currentListener, this))
            }
        }
    }
}
