/*
 * Builds a crash-report event from a caught error and posts it to the crash-report server. report
 * and reportCrash differ only in the level string they pass to send. send parses the configured
 * DSN for the key and project, calls buildEvent and passes the event to the lazily created API
 * client, all inside one ioThread block. buildEvent gathers app, OS, device, user and session
 * details from the injected helpers and turns the error's cause chain into exception entries. Any
 * exception raised inside that block, including while building the event, is caught and logged as
 * a warning instead of reaching the caller.
 */
package ir.dorravo.sentry

import android.content.Context
import android.net.Uri
import android.os.Build
import device.info.MemoryInfoProvider
import ir.dorravo.SessionManager
import ir.dorravo.internal.ioThread
import ir.dorravo.providers.core.Lifecycle
import ir.dorravo.providers.network.Storage
import ir.dorravo.providers.runtime.Tracker
import ir.dorravo.providers.session.SessionStore
import ir.dorravo.sentry.model.AppModel
import ir.dorravo.sentry.model.ContextModel
import ir.dorravo.sentry.model.DeviceModel
import ir.dorravo.sentry.model.ExceptionModel
import ir.dorravo.sentry.model.FrameModel
import ir.dorravo.sentry.model.OSModel
import ir.dorravo.sentry.model.SdkModel
import ir.dorravo.sentry.model.SentryEventModel
import ir.dorravo.sentry.model.StackTraceModel
import ir.dorravo.sentry.model.UserModel
import ir.dorravo.storage.CacheStore
import ir.dorravo.storage.Hash
import ir.dorravo.utils.log.Mlog
import sentry.api.SentryApiClient

/**
 * Reports the SDK's own errors to the crash-report server, with the app, device, user and session
 * in which they happened. The config's sentryDSN gives the report's key and project.
 */
internal class CrashReporter(
    private val context: Context,
    private val networkCourier: Storage,
    private val applicationInfoHelper: CacheStore,
    private val deviceInfoHelper: Hash,
    private val sessionIdProvider: SessionStore,
    private val userIdProvider: SessionManager,
    private val eventStore: Tracker,
    private val metrixConfig: Lifecycle
) {
    /**
     * Created on first use, inside the ioThread block, with the Moshi instance that the network
     * courier holds.
     */
    private val client by lazy { SentryApiClient(networkCourier.moshi) }
    /**
     * Created during the first buildEvent; total, free, lowMemory and screenResolution all come
     * from this one instance.
     */
    private val memoryInfo by lazy { MemoryInfoProvider(context, deviceInfoHelper) }

    /** Reports an error that the SDK caught. */
    fun report(error: Throwable, message: String?) = send("error", message, error)

    /** Reports an error that would have ended the app. */
    fun reportCrash(error: Throwable, message: String?) = send("fatal", message, error)

    private fun send(level: String, message: String?, error: Throwable) {
        ioThread {
            try {
                val dsn = Uri.parse(metrixConfig.config.sentryDSN)
                client.sendEvent(dsn.userInfo.orEmpty(), dsn.lastPathSegment.orEmpty(), buildEvent(level, message, error)).execute()
            } catch (e: Exception) {
                // This catch covers a malformed DSN, a failed package lookup in getPackageInfo and
                // a failed request alike, so none of them reaches the code that reported the
                // error.
                Mlog.warn("Sentry", "Sending the crash report failed", e)
            }
        }
    }

    /**
     * The cause chain is walked from the outermost error and then reversed: for a wrapper W caused
     * by C, the list sent is [C, W]. Each frame list is the stack trace reversed, so the frame
     * where the error was thrown comes last.
     */
    private fun buildEvent(level: String, message: String?, error: Throwable): SentryEventModel {
        // Package info is read with flags 0, and its versionName serves as both the event's
        // release and the app context's version.
        val app = applicationInfoHelper.buildAppInfo(context.packageManager.getPackageInfo(context.packageName, 0))
        // When message is null, the error's own message is used instead; both may be null.
        return SentryEventModel(
            level = level,
            message = message ?: error.message,
            release = app.versionName,
            contexts = ContextModel(
                metrix = SdkModel(SDK_VERSION_NAME, SDK_VERSION_CODE),
                app = AppModel(
                    appName = context.applicationInfo.loadLabel(context.packageManager).toString(),
                    appVersion = app.versionName,
                    appVersionCode = applicationInfoHelper.getVersionCode(),
                    appPackageName = app.packageName,
                    targetSdkVersion = applicationInfoHelper.getTargetSdkVersion(),
                    minSdkVersion = applicationInfoHelper.getMinSdkVersion()
                ),
                os = OSModel("Android", Build.VERSION.RELEASE, Build.VERSION.SDK_INT, deviceInfoHelper.isRooted()),
                device = DeviceModel(
                    model = Build.MODEL,
                    modelFamily = Build.DEVICE,
                    architecture = deviceInfoHelper.getCpuAbi(),
                    manufacturer = Build.MANUFACTURER,
                    orientation = deviceInfoHelper.getOrientation(),
                    brand = Build.BRAND,
                    memorySize = memoryInfo.total,
                    freeMemory = memoryInfo.free,
                    lowMemory = memoryInfo.lowMemory,
                    simulator = MemoryInfoProvider.isRunningOnEmulator(),
                    screenDensity = context.resources.displayMetrics.densityDpi,
                    screenResolution = memoryInfo.screenResolution
                ),
                user = UserModel(id = userIdProvider.userId)
            ),
            tags = mapOf("sessionId" to sessionIdProvider.sessionId, "sessionNum" to sessionIdProvider.sessionNumber),
            extra = mapOf("pendingEvents" to eventStore.eventCounts.mapKeys { it.key.name }),
            // Sentry lists the chain from the innermost cause out, and each trace from its outer frame in.
            exception = generateSequence(error) { it.cause }.map { e ->
                ExceptionModel(
                    type = e.javaClass.simpleName,
                    value = e.message,
                    module = e.javaClass.`package`?.name,
                    stacktrace = StackTraceModel(e.stackTrace.reversed().map {
                        // The third argument is true only for frames whose class name starts with
                        // ir.dorravo.
                        FrameModel(it.fileName, it.className, it.className.startsWith("ir.dorravo"), it.methodName, it.lineNumber)
                    })
                )
            }.toList().reversed()
        )
    }

    /**
     * Sent as the SDK name and code in the SdkModel of every event that buildEvent makes.
     */
    private companion object {
        const val SDK_VERSION_NAME = "0.1.0"
        const val SDK_VERSION_CODE = 1
    }
}
