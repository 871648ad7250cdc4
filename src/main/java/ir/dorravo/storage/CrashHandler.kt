/*
 * Intercepts uncaught exceptions inside a cpuThread block. Throwables that StackTraceFilter traces
 * to Metrix code are logged and passed to the crash reporter. All other throwables go to the
 * previously installed handler, if there is one.
 */
package ir.dorravo.storage

import ir.dorravo.di.MetrixComponent
import ir.dorravo.providers.core.GlobalHolder
import ir.dorravo.internal.cpuThread
import ir.dorravo.utils.MetrixUnhandledException
import ir.dorravo.utils.log.Mlog

internal class CrashHandler(private val defaultHandler: Thread.UncaughtExceptionHandler?) :
    Thread.UncaughtExceptionHandler {
    override fun uncaughtException(t: Thread, e: Throwable) {
        cpuThread {
            // A Metrix-attributed crash is not forwarded to defaultHandler, so that handler never
            // sees it; if GlobalHolder.component is null, only the log entry is written.
            if (with(StackTraceFilter) { e.isMetrixError() }) {
                Mlog.wtf("Unhandled exception occurred in Metrix SDK", MetrixUnhandledException(e), "Thread" to t.name)
                (GlobalHolder.component as MetrixComponent?)?.crashReporter?.reportCrash(e, null)
            } else {
                defaultHandler?.uncaughtException(t, e)
            }
        }
    }
}
