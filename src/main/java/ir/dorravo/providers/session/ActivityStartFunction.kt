/*
 * Turns an activity name into a Completable that awaits initialization, runs SessionStartTask, and
 * logs the outcome.
 */
package ir.dorravo.providers.session

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableSource
import io.reactivex.rxjava3.functions.Function

internal class ActivityStartFunction(val owner: SessionProvider) : Function<String, CompletableSource> {
    override fun apply(activity: String): CompletableSource {
        // doFinally marks the session started even on error, and onErrorComplete then swallows the
        // error so subscribers only see completion.
        return owner.metrixLifecycle.awaitInitialization()
            .andThen(Completable.fromCallable(SessionStartTask(owner, activity)))
            .doOnComplete(SessionUpdateLogger(this))
            .doOnError(SessionFlowErrorHandler(this))
            .doFinally(FlowEnabledAction(this))
            .onErrorComplete()
    }
}
