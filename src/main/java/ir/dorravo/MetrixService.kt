package ir.dorravo

import android.util.Log
import ir.dorravo.storage.ConfigStore
import ir.dorravo.providers.core.GlobalHolder
import javax.inject.Inject
import kotlin.text.isBlank

/**
 * Reads the Metrix configuration specified in the application manifest.
 */
internal class MetrixService @Inject constructor(
    private val manifestReader: ConfigStore,
    private val userConfiguration: IdentityProvider,
    private val authentication: HostInfo
) {
    // Reading information specified by the app developer in the manifest file.
    fun readManifest() {
        // Read appId.
        val appId: String? = manifestReader.getManifestString(METRIX_MANIFEST_APP_ID_KEY, null)
        // The appId is required and is checked first. If it is missing or blank, the method throws
        // before the tracker token, store name, signature or deviceId flag are read.
        if (appId == null) {
            // Manifest doesn't have appId. Throw error.
            Log.w(
                "Metrix",
                METRIX_NO_APPID_MESSAGE
            )
            throw MetrixManifestException(METRIX_NO_APPID_MESSAGE)
        } else if (appId.isBlank()) {
            // Manifest has a blank appId. Throw error.
            Log.w(
                "Metrix",
                METRIX_INVALID_APPID_MESSAGE
            )
            // A whitespace-only appId counts as invalid, the same as an empty one.
            throw MetrixManifestException(METRIX_INVALID_APPID_MESSAGE)
        } else {
            // AppId was specified in manifest. Set appId to app state.
            GlobalHolder.appId = appId
        }
        // Read optional tracker token.
        manifestReader.getManifestString(METRIX_MANIFEST_TRACKER_TOKEN_KEY, null)
            ?.let { userConfiguration.trackerToken = it }

        // Read optional store name.
        manifestReader.getManifestString(METRIX_MANIFEST_STORE_NAME_KEY, null)
            ?.let { userConfiguration.storeName = it }

        // Read optional app signature.
        manifestReader.getManifestString(METRIX_MANIFEST_APP_SIGNATURE_KEY, null)
            ?.let { authentication.setSignature(it) }

        // Read deviceId collection parameter.
        manifestReader.getManifestBoolean(METRIX_MANIFEST_DEVICE_ID_COLLECTION_KEY, false)
            .also { userConfiguration.deviceIdCollectionEnabled = it }
    }

    /**
     * These are the meta-data names that apps put in their manifest, so renaming one silently
     * drops that setting. DeviceId collection stays off unless its key is present and true.
     */
    companion object {
        private const val METRIX_MANIFEST_APP_ID_KEY = "metrix_appId"
        private const val METRIX_MANIFEST_TRACKER_TOKEN_KEY = "metrix_trackerToken"
        private const val METRIX_MANIFEST_STORE_NAME_KEY = "metrix_storeName"
        private const val METRIX_MANIFEST_APP_SIGNATURE_KEY = "metrix_signature"
        private const val METRIX_MANIFEST_DEVICE_ID_COLLECTION_KEY = "metrix_deviceId_collection_enabled"
        private const val METRIX_NO_APPID_MESSAGE = "Unable to find appId in application manifest"
        private const val METRIX_INVALID_APPID_MESSAGE = "Invalid appId provided in application manifest"
    }
}
