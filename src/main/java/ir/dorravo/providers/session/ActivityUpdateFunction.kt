/*
 * Turns an activity name into a Completable that awaits initialization, updates the last
 * activity's duration through updateLastActivity, and logs the outcome.
 */
package ir.dorravo.providers.session

import io.reactivex.rxjava3.core.CompletableSource
import io.reactivex.rxjava3.functions.Function

internal class ActivityUpdateFunction(val owner: SessionProvider) : Function<String, CompletableSource> {
    override fun apply(activity: String): CompletableSource {
        // Failures are logged and then swallowed, and FlowDisabledAction runs either way.
        return owner.metrixLifecycle.awaitInitialization()
            .andThen(owner.updateLastActivity(activity))
            .doOnComplete(ActivityDurationLogAction(this))
            .doOnError(ActivityDurationErrorConsumer(this))
            .doFinally(FlowDisabledAction(this))
            .onErrorComplete()
    }
}
