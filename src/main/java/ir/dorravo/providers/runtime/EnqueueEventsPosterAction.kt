/*
 * Schedules a one-time background run of EventsPosterTask, but only while the SDK is enabled in
 * the current config.
 */
package ir.dorravo.providers.runtime

import androidx.work.BackoffPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import ir.dorravo.messaging.EventsPosterTask
import java.util.concurrent.TimeUnit

internal class EnqueueEventsPosterAction(private val postOffice: Session) : () -> Unit {
    override fun invoke() {
        // When events are disabled, nothing is scheduled.
        if(postOffice.metrixConfig.config.sdkEnabled) {
            // Failed runs are retried with exponential backoff that starts from a 10-second delay.
            val eventsPosterTask = OneTimeWorkRequest.Builder(EventsPosterTask::class.java)
                .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 10, TimeUnit.SECONDS)
                .addTag("metrix_events_sender_task")
                .addTag("metrix")
                .build()
            // Unique work with REPLACE cancels any pending sender task of the same name, so only
            // the newest request remains queued.
            WorkManager.getInstance(postOffice.context)
                .beginUniqueWork("metrix_events_sender_task", ExistingWorkPolicy.REPLACE, eventsPosterTask)
                .enqueue()
        }
    }
}
