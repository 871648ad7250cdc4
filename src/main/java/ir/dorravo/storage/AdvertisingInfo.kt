/*
 * Holds an advertising id and a limit-ad-tracking flag, both defaulting to null.
 */
package ir.dorravo.storage

internal data class AdvertisingInfo(
    val advertisingId: String? = null,
    val isLimitAdTrackingEnabled: Boolean? = null
)
