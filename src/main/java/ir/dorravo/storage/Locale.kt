/*
 * Builds a LocationInfo from the newest last-known fix of any enabled provider, only when coarse
 * or fine location permission is granted. The fix is reverse-geocoded for at most one address, and
 * a geocoding error leaves addressInfo null instead of failing.
 */
package ir.dorravo.storage

import android.Manifest.permission
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import ir.dorravo.utils.log.Mlog
import javax.inject.Inject

class Locale @Inject constructor(private val context: Context) {

    @SuppressLint("MissingPermission")
    // It's safe to use these methods of location manager, because we have check necessary permissions before
    private val locationManager = lazy {
        context.getSystemService(Context.LOCATION_SERVICE) as LocationManager?
    }

    fun getLocationInfo(): LocationInfo? {
        // Either permission is enough; with neither, the whole chain yields null and nothing is
        // queried or geocoded.
        return if ((context.checkCallingOrSelfPermission(permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) ||
            (context.checkCallingOrSelfPermission(permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            locationManager.value
                ?.getProviders(true)
                ?.mapNotNull { provider ->
                    locationManager.value?.getLastKnownLocation(provider)?.apply {
                        Mlog.debug("Location", "retrieved last known location", "Provider" to provider,
                            "location" to "$latitude, $longitude")
                    }
                }
                ?.maxByOrNull(Location::getTime)
        } else {
            null
        }?.let { location ->
            val addresses: List<Address> = try {
                Geocoder(context, java.util.Locale.getDefault()).getFromLocation(
                    location.latitude, location.longitude, 1
                ).orEmpty()
            } catch (e: Exception) {
                Mlog.error("Location", "Error trying to get location addresses",
                    "message" to e.localizedMessage)
                emptyList()
            }

            LocationInfo(
                latitude = location.latitude,
                longitude = location.longitude,
                addressInfo = if (addresses.isNotEmpty()) {
                    val address = addresses[0]
                    LocationAddressInfo(
                        featureName = address.featureName,
                        adminArea = address.adminArea,
                        subAdminArea = address.subAdminArea,
                        locality = address.locality,
                        subLocality = address.subLocality,
                        thoroughfare = address.thoroughfare,
                        subThoroughfare = address.subThoroughfare,
                        premises = address.premises,
                        postalCode = address.postalCode,
                        countryCode = address.countryCode,
                        countryName = address.countryName,
                        latitude = address.latitude,
                        longitude = address.longitude
                    )
                } else {
                    null
                },
            )
        }
    }
}
