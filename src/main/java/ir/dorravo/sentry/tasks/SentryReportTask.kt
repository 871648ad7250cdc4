/*
 * A background task that logs one Sentry report. The report merges every data provider's map with
 * a running report count read from Metrix storage, and the task then reports success.
 */
package ir.dorravo.sentry.tasks

import android.content.Context
import androidx.work.WorkerParameters
import ir.dorravo.internal.MetrixInternals
import ir.dorravo.internal.init.ComponentNotAvailableException
import ir.dorravo.internal.log.Mlog
import ir.dorravo.internal.task.MetrixTask
import ir.dorravo.internal.task.TaskResult
import ir.dorravo.sentry.di.SentryComponent

internal class SentryReportTask(
    context: Context,
    workerParameters: WorkerParameters
) : MetrixTask("SentryReportTask", context, workerParameters) {

    override fun perform(result: TaskResult) {
        // If the Sentry component is not registered, the task throws instead of running.
        val sentryComponent = MetrixInternals.getComponent(SentryComponent::class.java) ?: throw ComponentNotAvailableException("Sentry")
        val sharedPrefs = sentryComponent.metrixStorage()
        var reportCount by sharedPrefs.storedInt("sentry-report-count", 0)
        Mlog.info
            .message("Sentry Report")
            .reportToSentry()
            .withData(
                sentryComponent.dataProvider().dataProviders.map { it.provideReportData() }.fold(mapOf()) { acc, boi -> acc.plus(boi) }
            )
            .withData("Report count", reportCount)
            .log()
        // The count goes up only after logging, so the first report carries 0.
        reportCount++
        result.success()
    }
}
