/*
 * Coordinates of a location plus its optional geocoded address details.
 */
package ir.dorravo.storage

data class LocationInfo(
    val latitude: Double?,
    val longitude: Double?,
    val addressInfo: LocationAddressInfo?,
)
