/*
 * Keeps identity settings in MetrixStorage preferences so they outlast restarts, and runs
 * device-ID lookups only while the stored collection flag, true by default, is set.
 */
package ir.dorravo

import ir.dorravo.storage.MetrixStorage
import javax.inject.Inject

internal class IdentityProvider @Inject constructor(metrixStorage: MetrixStorage) {

    var storeName: String by metrixStorage.newStringPreference("store_name", "")
    var trackerToken: String by metrixStorage.newStringPreference("default_tracker_token", "")
    var deviceIdCollectionEnabled: Boolean by metrixStorage.newBooleanPreference("deviceId_collection_enabled", true)
    var userAttributes = metrixStorage.getStoredMap("user_attributes", String::class.java)

    fun addUserAttributes(attributes: Map<String, String>) = userAttributes.putAll(attributes)

    /**
     * Returns null both when collection is off and when f itself returns null, so a caller can't
     * tell these two cases apart.
     */
    fun <T> runIfDeviceIdCollectionEnabled(f: () -> T?): T? {
        if (deviceIdCollectionEnabled) {
            return f()
        }
        return null
    }
}
