package ir.dorravo

import android.util.Log
import ir.dorravo.providers.core.GlobalHolder
import ir.dorravo.di.MetrixComponent
import ir.dorravo.di.MetrixComponentBase
import ir.dorravo.providers.runtime.FcmTokenAction
import ir.dorravo.providers.runtime.UserAttributesAction
import ir.dorravo.internal.MetrixException
import ir.dorravo.internal.cpuThread
import ir.dorravo.messaging.RevenueCurrency

/**
 * Public entry point. Each call looks up the component first; when it is missing, the call logs an
 * error and returns a fallback value or does nothing, instead of throwing.
 */
object Metrix {
    /**
     * @return Current session number of the app run.
     */
    @JvmStatic
    fun getSessionNum(): Int {
        (getMetrixOrFail("Unable to get session number") as MetrixComponent?)?.run {
            return store.sessionNumber
        }
        // -1 means the component is unavailable; a real session number is never looked up in that
        // case.
        return -1
    }

    /**
     * @return Metrix-given ID of current user.
     */
    @JvmStatic
    fun getUserId(): String {
        (getMetrixOrFail("Unable to get user id") as MetrixComponent?)?.run { return coreService.userId }
        // An empty string is returned when the component is unavailable.
        return ""
    }

    /**
     * @return Metrix-given ID of the current session.
     */
    @JvmStatic
    fun getSessionId(): String {
        (getMetrixOrFail("Unable to get session id") as MetrixComponent?)?.run {
            return store.sessionId
        }
        return ""
    }

    /**
     * Sends a normal event with the given custom slug to Metrix servers.
     */
    @JvmStatic
    fun newEvent(slug: String) = newEvent(slug, null)

    /**
     * Sends a normal event with the given custom slug and custom attributes to Metrix servers.
     */
    @JvmStatic
    fun newEvent(slug: String, customAttributes: Map<String, String>?) {
        (getMetrixOrFail("Unable to send new event") as MetrixComponent?)?.run {
            sender.newEvent(slug, customAttributes)
        }
    }

    /**
     * Sends a revenue event to your Metrix dashboard using the given slug and
     * revenue of the event which will be counted as Iranian Rial.
     */
    @JvmStatic
    fun newRevenue(slug: String, revenue: Double) {
        // Defaults the currency to IRR and passes no orderId.
        newRevenue(slug, revenue, RevenueCurrency.IRR)
    }

    /**
     * Sends a revenue event to your Metrix dashboard using the given slug with
     * its revenue and currency.
     */
    @JvmStatic
    fun newRevenue(slug: String, revenue: Double, currency: RevenueCurrency) {
        newRevenue(slug, revenue, currency, null)
    }

    /**
     * Sends a revenue event to your Metrix dashboard using the given slug, revenue
     * orderId, and the revenue amount. Currency will be counted as Iranian Rial.
     */
    @JvmStatic
    fun newRevenue(slug: String, revenue: Double, orderId: String) {
        newRevenue(slug, revenue, RevenueCurrency.IRR, orderId)
    }

    /**
     * Sends a revenue event to your Metrix dashboard using the given slug and
     * revenue of the event with the given currency and orderId.
     */
    @JvmStatic
    fun newRevenue(slug: String, revenue: Double, currency: RevenueCurrency, orderId: String?) {
        (getMetrixOrFail("Unable to send new revenue") as MetrixComponent?)?.run {
            sender.newRevenue(slug, revenue, currency, orderId)
        }
    }


    /**
     * Sets the app's default tracker token.
     */
    @JvmStatic
    fun setDefaultTracker(trackerToken: String) {
        (getMetrixOrFail("Unable to set default tracker") as MetrixComponent?)?.run {
            config.trackerToken = trackerToken
        }
    }

    /**
     * Sets the Metrix Signature for your app.
     *
     * Error message: [MetrixException] is thrown (not just logged in logcat) when attempting to set an invalid signature.
     */
    @JvmStatic
    fun setAppSecret(secretId: Int, info1: Long, info2: Long, info3: Long, info4: Long) {
        (getMetrixOrFail("Setting app secret failed") as MetrixComponent?)?.run {
            hostInfoProvider.get().run {
                // This check runs only after a component is found, so without one nothing is
                // thrown. secretId must be positive, but the info values may be zero.
                if (secretId <= 0 || info1 < 0 || info2 < 0 || info3 < 0 || info4 < 0) {
                    throw MetrixException("Invalid SDK signature was provided")
                }
                sdkSignature = SDKSignature(
                    secretId, info1, info2, info3, info4
                )
            }
        }
    }

    /**
     * Sets the Metrix Signature for your app with an encrypted signature.
     */
    @JvmStatic
    fun setAppSecret(signature: String) {
        (getMetrixOrFail("Setting app secret failed") as MetrixComponent?)?.run {
            // The string is passed to setSignature without any checks here.
            hostInfoProvider.get().also { it.setSignature(signature) }
        }
    }

    /**
     * Set your application's store-info name. A tag used to specify from which store your application has been installed.
     */
    @JvmStatic
    fun setStore(store: String) {
        (getMetrixOrFail("Unable to set store") as MetrixComponent?)?.run { config.storeName = store }
    }

    /**
     * Adds the given user attributes.
     */
    @JvmStatic
    fun addUserAttributes(userAttrs: Map<String, String>) {
        (getMetrixOrFail("Unable to add user attributes") as MetrixComponent?)?.run {
            // Runs on cpuThread, so this returns before the attributes are applied.
            cpuThread(UserAttributesAction(sender, userAttrs))
        }
    }

    /**
     * Sets listener for attribution changes on Metrix.
     */
    @JvmStatic
    fun setOnAttributionChangedListener(listener: OnAttributionChangeListener) {
        (getMetrixOrFail("Setting attribution change listener failed") as MetrixComponent?)?.run {
            cpuThread(AttributionListenerTask(manager, listener))
        }
    }

    /**
     * Sets listener for deeplink responses.
     */
    @JvmStatic
    fun setOnDeeplinkResponseListener(listener: OnDeeplinkResponseListener) {
        (getMetrixOrFail("Setting attribution change listener failed") as MetrixComponent?)?.run {
            cpuThread(DeeplinkLaunchTask(sessionServiceProvider.get(), listener))
        }
    }

    /**
     * Sets a callback for listening to the user id. If the user id is already known and the session
     * has started, the listener will be invoked with that user id.
     * @see UserIdListener.onUserIdReceived
     */
    @JvmStatic
    fun setUserIdListener(listener: UserIdListener?) {
        (getMetrixOrFail("Setting userId listener failed") as MetrixComponent?)?.run {
            // A null listener is accepted and clears the current one.
            cpuThread(SetUserIdListenerTask(coreService, listener))
        }
    }

    /**
     * Sets the push token.
     */
    @JvmStatic
    fun setPushToken(pushToken: String) {
        (getMetrixOrFail("Unable to set push token") as MetrixComponent?)?.run {
            cpuThread(FcmTokenAction(sender, pushToken))
        }
    }

    /**
     * Returns null when the component is not set. A null or empty failMessage suppresses the error
     * log but does not change the result.
     */
    private fun getMetrixOrFail(failMessage: String? = null): MetrixComponentBase? {
        val component = GlobalHolder.component
        if (component == null && !failMessage.isNullOrEmpty()) {
            Log.e(
                "Metrix", failMessage, MetrixException(
                    "Unable to obtain the Metrix component. " +
                            "This probably means Metrix initialization has failed."
                )
            )
        }
        return component
    }
}
