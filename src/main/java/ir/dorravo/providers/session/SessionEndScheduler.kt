package ir.dorravo.providers.session

import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import io.reactivex.rxjava3.functions.Consumer
import ir.dorravo.session.SessionEndDetectorTask
import java.util.concurrent.TimeUnit

internal class SessionEndScheduler(val owner: SessionProvider) : Consumer<Boolean> {
    /**
     * The emitted value is ignored; every emission reschedules the end detector.
     */
    override fun accept(t: Boolean) {
        // REPLACE under one unique name keeps at most one pending end detector, and each call
        // restarts the sessionEndThreshold countdown. The session-number tag records which session
        // scheduled it.
        OneTimeWorkRequest.Builder(SessionEndDetectorTask::class.java).addTag("metrix_session_end_detector")
            .addTag("metrix").addTag("SessionNumber: ${owner.sessionIdProvider.sessionNumber}")
            .setInitialDelay(owner.metrixConfig.config.sessionEndThreshold.millis, TimeUnit.MILLISECONDS).build()
            .let { nextSessionEndWork ->
                WorkManager.getInstance(owner.context)
                    .beginUniqueWork(
                        "metrix_session_end_detector",
                        ExistingWorkPolicy.REPLACE,
                        nextSessionEndWork
                    ).enqueue()
            }
    }
}
