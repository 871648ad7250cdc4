/*
 * Cancels the pending unique session-end detector work whenever a Boolean arrives, ignoring the
 * value itself.
 */
package ir.dorravo.providers.session

import androidx.work.WorkManager
import io.reactivex.rxjava3.functions.Consumer

internal class SessionEndWorkCanceller(val owner: SessionProvider) : Consumer<Boolean> {
    override fun accept(it: Boolean) {
        WorkManager.getInstance(owner.context).cancelUniqueWork("metrix_session_end_detector")
    }
}
