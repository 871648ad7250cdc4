package ir.dorravo

import ir.dorravo.internal.uiThread
import ir.dorravo.providers.session.SessionState

/**
 * Sets a new listener for the user id and notifies it if the user id is already known
 * and the session has started.
 */
internal class SetUserIdListenerTask(
    private val userIdManager: SessionManager,
    private val listener: UserIdListener?
) : () -> Unit {
    override fun invoke() {
        userIdManager.listener = listener
        val userId = userIdManager.userId
        // An empty id is the stored default and means no id yet. No notification is sent until
        // updateUserId supplies one.
        if (userId.isNotEmpty()) {
            val currentListener = userIdManager.listener
            if (SessionState.sessionStarted && currentListener != null) {
                uiThread(UserIdNotifyTask(currentListener, userIdManager))
            }
        }
    }
}
