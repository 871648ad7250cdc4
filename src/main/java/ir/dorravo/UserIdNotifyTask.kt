package ir.dorravo

/**
 * Notifies the listener of the current user id.
 */
internal class UserIdNotifyTask(
    private val listener: UserIdListener,
    private val userIdManager: SessionManager
) : () -> Unit {
    /**
     * Reads userId when it runs, so it reports the latest id rather than the one at queue time.
     */
    override fun invoke() = listener.onUserIdReceived(userIdManager.userId)
}
