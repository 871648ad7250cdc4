/*
 * Forwards Activity lifecycle events into TimerService. Creation passes the activity to
 * handleLaunchIntent to detect deep links. Resume and pause push the activity's simple class name
 * into TimerService's resume and pause relays. The remaining callbacks do nothing. Each forwarding
 * callback catches any Throwable, logs it and reports it to the crash reporter of the global
 * component, so a failure in session tracking does not escape into the app's own lifecycle
 * dispatch.
 */
package ir.dorravo.providers.session

import android.app.Activity
import android.app.Application
import android.os.Bundle
import ir.dorravo.di.MetrixComponent
import ir.dorravo.providers.core.GlobalHolder
import ir.dorravo.utils.MetrixUnhandledException
import ir.dorravo.utils.log.Mlog
import javax.inject.Inject

/**
 * Registered as ActivityLifecycleCallbacks. Every forwarded event goes to the single injected
 * TimerService, which holds the relays that SessionProvider subscribes to.
 */
internal class Attribution @Inject constructor(
    private val metrixAppLifecycleListener: TimerService
) : Application.ActivityLifecycleCallbacks {

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // Errors on the main thread are logged and handed to the crash reporter instead of being rethrown
        try {
            Mlog.trace("Session", "Activity ${activity.javaClass.simpleName} was created.")
            metrixAppLifecycleListener.handleLaunchIntent(activity)
        } catch (e: Throwable) {
            // The cast to a nullable type lets the ?. chain skip reporting when no component has
            // been set yet, while the log line is still written.
            Mlog.wtf("Unhandled error occurred in Metrix Main Thread", MetrixUnhandledException(e))
            (GlobalHolder.component as MetrixComponent?)?.crashReporter
                ?.report(e, "Unhandled error occurred in Metrix Main Thread")
        }
    }

    override fun onActivityResumed(activity: Activity) {
        try {
            Mlog.trace("Session", "Activity ${activity.javaClass.simpleName} was resumed.")
            // Only the simple class name is passed on, so SessionProvider and the activity stack
            // cannot tell apart two classes with the same simple name in different packages.
            metrixAppLifecycleListener.activityResumeRelay.accept(activity.javaClass.simpleName)
        } catch (e: Throwable) {
            Mlog.wtf("Unhandled error occurred in Metrix Main Thread", MetrixUnhandledException(e))
            (GlobalHolder.component as MetrixComponent?)?.crashReporter
                ?.report(e, "Unhandled error occurred in Metrix Main Thread")
        }
    }

    override fun onActivityPaused(activity: Activity) {
        try {
            Mlog.trace("Session", "Activity ${activity.javaClass.simpleName} was paused.")
            // A pause carries the same simple name as the matching resume. updateLastActivity
            // relies on this when it compares the name with the last session entry.
            metrixAppLifecycleListener.activityPauseRelay.accept(activity.javaClass.simpleName)
        } catch (e: Throwable) {
            Mlog.wtf("Unhandled error occurred in Metrix Main Thread", MetrixUnhandledException(e))
            (GlobalHolder.component as MetrixComponent?)?.crashReporter
                ?.report(e, "Unhandled error occurred in Metrix Main Thread")
        }
    }
}
