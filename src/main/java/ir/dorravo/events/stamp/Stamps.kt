/*
 * Defines the concrete parcel stamps, each tying a ParcelStampType to a map of fields read from
 * the MetrixComponent. ParcelStamp calls collect lazily, on the first write, and writes every
 * entry as a JSON name and value. A null value is therefore still handed to the adapter under its
 * key. AdidStamp, HuaweiAdidStamp, KnownUsersStamp and SoganIdStamp don't override collect, so
 * they inherit the empty default and write no fields.
 */
package ir.dorravo.events.stamp

import android.content.res.Configuration
import android.os.Build
import android.provider.Settings
import ir.dorravo.di.MetrixComponent
import ir.dorravo.messaging.stamp.ParcelStamp
import ir.dorravo.messaging.stamp.ParcelStampType
import ir.dorravo.providers.core.GlobalHolder
import ir.dorravo.storage.ScreenInfo

/** The app's id with the tracker token and store that the app set. */
class AppIdStamp : ParcelStamp() {
    override val type = ParcelStampType.APP_ID

    override fun collect(component: MetrixComponent) = mapOf(
        "appId" to GlobalHolder.appId,
        "trackerToken" to component.config.trackerToken,
        "storeName" to component.config.storeName
    )
}

class AdidStamp : ParcelStamp() {
    override val type = ParcelStampType.ADID
}

/** The device's id, only while the app lets the SDK collect it. */
class DeviceIdStamp : ParcelStamp() {
    override val type = ParcelStampType.DEVICE_ID

    override fun collect(component: MetrixComponent) = mapOf(
        "androidId" to component.config.runIfDeviceIdCollectionEnabled {
            Settings.Secure.getString(component.contextProvider.get().contentResolver, Settings.Secure.ANDROID_ID)
        }
    )
}

/** The id that the server gave the user, with the attributes that the app added. */
class UserIdStamp : ParcelStamp() {
    override val type = ParcelStampType.USER_ID

    override fun collect(component: MetrixComponent) = mapOf(
        "userId" to component.coreService.userId.ifEmpty { null },
        "attributes" to component.config.userAttributes.toMap()
    )
}

class HuaweiAdidStamp : ParcelStamp() {
    override val type = ParcelStampType.HUAWEI_ADID
}

/** The advertising info that the device facts hold. */
class GoogleAdidStamp : ParcelStamp() {
    override val type = ParcelStampType.GOOGLE_ADID

    override fun collect(component: MetrixComponent) = component.hashProvider.get().advertisingInfo.let {
        mapOf("advertisingId" to it.advertisingId, "limitAdTracking" to it.isLimitAdTrackingEnabled)
    }
}

class KnownUsersStamp : ParcelStamp() {
    override val type = ParcelStampType.KNOWN_USERS
}

/** The install referrer that the referrer capture stored. */
class ReferrerStamp : ParcelStamp() {
    override val type = ParcelStampType.REFERRER

    /**
     * A missing install time is written as null; otherwise each Time goes out as its milliseconds.
     */
    override fun collect(component: MetrixComponent) = component.createSession().referrerData.let {
        mapOf(
            "availability" to it.availability,
            "installBeginTime" to it.installBeginTime?.millis,
            "referralTime" to it.referralTime?.millis,
            "referrer" to it.referrer
        )
    }
}

/** The device, its screen and location, and the app as installed on it. */
class DeviceInfoStamp : ParcelStamp() {
    override val type = ParcelStampType.DEVICE_INFO

    /**
     * This runs once per stamp instance because ParcelStamp caches the result, so screen, memory
     * and location reflect the moment of the first write.
     */
    override fun collect(component: MetrixComponent): Map<String, Any?> {
        val context = component.contextProvider.get()
        val hash = component.hashProvider.get()
        val cache = component.cacheProvider.get()
        // The app's own package info, read with no extra flags, feeds buildAppInfo. versionCode
        // and the SDK levels come from the cache instead.
        val app = cache.buildAppInfo(context.packageManager.getPackageInfo(context.packageName, 0))
        val screenSize = hash.getScreenSize()
        val layout = context.resources.configuration.screenLayout
        // The screenLayout bits are split with the platform masks. For example, 0x22 gives
        // layoutSize 0x22 and 0x0F = 2 (normal size), and because 0x22 and 0x30 equals LONG_YES
        // (0x20), screenFormat is "long". By contrast, 0x12 gives size 2 and "normal".
        val screen = ScreenInfo(
            layoutSize = layout and Configuration.SCREENLAYOUT_SIZE_MASK,
            width = screenSize.x,
            height = screenSize.y,
            density = context.resources.displayMetrics.densityDpi,
            orientation = hash.getOrientation(),
            screenFormat = if (layout and Configuration.SCREENLAYOUT_LONG_MASK == Configuration.SCREENLAYOUT_LONG_YES) "long" else "normal"
        )
        // Memory and location become null when their sources return null, but their keys stay in
        // the map.
        return mapOf(
            "os" to "android",
            "osVersion" to Build.VERSION.RELEASE,
            "apiLevel" to Build.VERSION.SDK_INT,
            "brand" to Build.BRAND,
            "manufacturer" to Build.MANUFACTURER,
            "model" to Build.MODEL,
            "cpuAbi" to hash.getCpuAbi(),
            "rooted" to hash.isRooted(),
            "emulator" to hash.isEmulator(),
            "memory" to hash.getMemoryInfo()?.let { mapOf("total" to it.total, "free" to it.free, "lowMemory" to it.lowMemory) },
            "packageName" to app.packageName,
            "versionName" to app.versionName,
            "versionCode" to cache.getVersionCode(),
            "installer" to app.installer,
            "firstInstallTime" to app.firstInstallTime,
            "lastUpdateTime" to app.lastUpdateTime,
            "minSdkVersion" to cache.getMinSdkVersion(),
            "targetSdkVersion" to cache.getTargetSdkVersion(),
            "screen" to screen.toMap(),
            "location" to component.localeProvider.get().getLocationInfo()?.let {
                // address is null when the location has no addressInfo.
                mapOf("lat" to it.latitude, "lon" to it.longitude, "address" to it.addressInfo?.toMap())
            }
        )
    }
}

class SoganIdStamp : ParcelStamp() {
    override val type = ParcelStampType.SOGAN_ID
}
