package ir.dorravo.storage

import android.os.Bundle
import ir.dorravo.MetrixManifestException
import java.util.Locale
import javax.inject.Inject

internal class ConfigStore @Inject constructor(applicationInfoHelper: CacheStore) {
    /**
     * When this is null, every lookup falls back to its default.
     */
    private val metaData: Bundle?

    init {
        metaData = applicationInfoHelper.getMetaData()
    }

    /**
     * Use this method to get values of type `String` from manifest
     *
     * @param returns `null` if the key doesn't exists or the value is a blank string
     */
    fun getManifestString(key: String, defaultValue: String?): String? {
        // A blank stored value or a blank default both come back as null, not as the blank string.
        val value = metaData?.getString(key, defaultValue)
        return if (value == null || value.isBlank()) null else value
    }

    /**
     * Use this method to get values of type `Boolean` from manifest
     *
     * @param default default value if the key was not found
     *
     * @throws MetrixManifestException if value doesn't match any of the accepted true or false values
     */
    fun getManifestBoolean(key: String, default: Boolean): Boolean {
        // Takes a Boolean, a case-insensitive "true"/"1"/"yes" or "false"/"0"/"no" string, or an
        // Int 1 or 0. A missing key gives the default. Anything else throws, so "YES" gives true
        // and 2 throws.
        val value = metaData?.get(key)
        val exception = MetrixManifestException(
                "Invalid value for key '$key' in manifest, should be either 'true' or 'false'"
        )
        if (value is Boolean) return value
        if (value is String) return when (value.toLowerCase(Locale.ROOT)) {
            "true", "1", "yes" -> true
            "false", "0", "no" -> false
            else -> throw exception
        }
        if (value == null) return default
        if (value !is Int) throw exception
        if (value == 1) return true
        if (value == 0) return false
        throw exception
    }
}
