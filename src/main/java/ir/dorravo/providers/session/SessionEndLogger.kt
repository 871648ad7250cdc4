/*
 * Ignores the Disposable it receives and logs the current session id, session number and whole
 * session flow. These values are read when accept runs, so they reflect the state at that moment.
 */
package ir.dorravo.providers.session

import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer
import ir.dorravo.utils.log.Mlog

internal class SessionEndLogger(
    private val sessionProvider: SessionProvider,
) : Consumer<Disposable> {
    override fun accept(d: Disposable) {
        Mlog.info(
            "Session", "User session ended",
            "Id" to sessionProvider.sessionIdProvider.sessionId,
            "Session Number" to sessionProvider.sessionIdProvider.sessionNumber,
            "Flow" to sessionProvider.sessionFlow
        )
    }
}
