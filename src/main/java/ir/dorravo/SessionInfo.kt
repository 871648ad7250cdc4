/*
 * Fetches the Play install referrer, persists it, and signals the event bus once referrer handling
 * is finished so that waiting work can go on. requestReferrerData opens a new client, and its
 * setup callback reads the referrer, retries through scheduleCaptureCheck, or marks the referrer
 * as unavailable. Captured data is stored only after the bus finishes initialization, and the raw
 * referrer string also goes to the session service for deeplink handling. Retries share the
 * in-memory retryCount and the persisted referrerRetrieved flag. After two retries the referrer is
 * marked retrieved without data, which releases the waiting code.
 */
package ir.dorravo

import android.content.Context
import android.os.RemoteException
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import ir.dorravo.providers.core.EventBus
import ir.dorravo.providers.core.Timer
import ir.dorravo.providers.core.onComplete
import ir.dorravo.internal.cpuThread
import ir.dorravo.storage.MetrixStorage
import ir.dorravo.storage.Time
import ir.dorravo.utils.log.Mlog
import java.util.concurrent.TimeUnit
import javax.inject.Inject

internal class SessionInfo @Inject constructor(
    private val context: Context,
    private val metrixLifecycle: EventBus,
    private val timeProvider: Timer,
    private val deeplinkLauncher: SessionService,
    metrixStorage: MetrixStorage
) {

    private lateinit var referrerClient: InstallReferrerClient

    /**
     * Persisted, so once set, scheduleCaptureCheck schedules no retry, even in later sessions.
     */
    private var referrerRetrieved: Boolean by metrixStorage.newBooleanPreference("referrer_captured", false)


    /**
     * Defaults to ReferrerData(false) until a capture succeeds, and is read back from storage on
     * later runs.
     */
    var referrerData: ReferrerData by metrixStorage.newObjectPreference("referrer_data", ReferrerData(false), ReferrerData::class.java)

    /**
     * Kept only in memory, so each new instance starts again with the full retry budget.
     */
    private var retryCount = 0

    fun requestReferrerData() {
        Mlog.debug("Referrer", "Performing referrer data request")
        // A client whose connection was ended can't connect again, so each request has its own.
        referrerClient = InstallReferrerClient.newBuilder(context).build()
        try {
            referrerClient.startConnection(object : InstallReferrerStateListener {
                override fun onInstallReferrerSetupFinished(responseCode: Int) {
                    cpuThread {
                        when (responseCode) {
                            InstallReferrerClient.InstallReferrerResponse.OK -> {
                                val response = try {
                                    referrerClient.installReferrer
                                } catch (e: RemoteException) {
                                    // If we cannot retrieve data from the SDK we should schedule a referrer status check
                                    scheduleCaptureCheck()
                                    null
                                }
                                // A null response means the RemoteException path has already
                                // scheduled a retry, so nothing more is done here.
                                if (response != null) {
                                    cpuThread {
                                        Mlog.info("Referrer", "Referrer data captured successfully", "referrer" to response.installReferrer)
                                        // Storing the data and notifying wait on onComplete, but
                                        // the deeplink handoff below runs without waiting for it.
                                        metrixLifecycle.awaitInitialization().onComplete {
                                            // Play reports both timestamps in seconds, and
                                            // timeProvider turns them into Time values stored with
                                            // the raw referrer string.
                                            referrerData = ReferrerData(true, timeProvider.toTime(response.installBeginTimestampSeconds, TimeUnit.SECONDS), timeProvider.toTime(response.referrerClickTimestampSeconds, TimeUnit.SECONDS), response.installReferrer)
                                            referrerRetrieved = true
                                            metrixLifecycle.notifyReferrerRetrieved()
                                        }
                                        deeplinkLauncher.onReferrerReceived(response.installReferrer)
                                    }
                                }
                            }
                            InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE -> scheduleCaptureCheck()
                            // The Play Store here can't serve referrers, so there is no retry: the
                            // flag is set and waiters are notified, and referrerData keeps its
                            // current value.
                            InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED -> {
                                cpuThread {
                                    Mlog.debug("Referrer", "Referrer API not available on the device Play Store app.")
                                    referrerRetrieved = true
                                    metrixLifecycle.notifyReferrerRetrieved()
                                }
                            }
                        }
                        // Reached for any response code. Codes the when doesn't list end here with
                        // no retry and no notification. The OK branch has already read what it
                        // needs into response before the client is closed.
                        referrerClient.endConnection()
                    }
                }

                override fun onInstallReferrerServiceDisconnected() {
                    // Try to restart the connection.
                    scheduleCaptureCheck()
                }
            })
        } catch (e: Exception) {
            // A failure to start the connection is handled like a service outage and goes through
            // the retry path.
            Mlog.error("Referrer", "Error establishing connection with GP referrer client.")
            scheduleCaptureCheck()
        }
    }

    private fun scheduleCaptureCheck() {
        cpuThread {
            if (!referrerRetrieved) {
                Mlog.warn("Referrer", "Capturing referrer data failed. Scheduling a retry.")
                // Worked example: the first failure sees 0 and retries, raising retryCount to 1.
                // The second sees 1 and retries, raising it to 2. A third sees 2 and gives up, so
                // at most three requests run.
                if (retryCount < 2) {
                    cpuThread(retryDelay) {
                        retryCount++
                        requestReferrerData()
                    }
                } else {
                    cpuThread {
                        // Same as FEATURE_NOT_SUPPORTED of referrer client
                        Mlog.debug("Referrer", "Referrer API not available on the device Play Store app.")
                        referrerRetrieved = true
                        metrixLifecycle.notifyReferrerRetrieved()
                    }
                }
            } else {
                // Captured in an earlier run: the stored data stands, so sends may go on.
                metrixLifecycle.notifyReferrerRetrieved()
            }
        }
    }

    private companion object {
        /**
         * Delay passed to cpuThread before each retry request.
         */
        private val retryDelay = Time(3, TimeUnit.SECONDS)
    }
}
