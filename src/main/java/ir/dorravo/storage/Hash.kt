/*
 * Collects device facts: memory figures, the primary CPU ABI, root and emulator heuristics, screen
 * size and orientation, and lazy handles to the activity and Wi-Fi system services. Memory info
 * and both services are fetched from the application context once per instance, on first use.
 * Several lookups catch exceptions and yield null, so callers must handle missing values.
 * advertisingInfo is a mutable field that other code can replace.
 */
package ir.dorravo.storage

import android.app.ActivityManager
import android.content.Context
import android.content.res.Configuration
import android.graphics.Point
import android.net.wifi.WifiManager
import android.os.Build
import android.telephony.TelephonyManager
import ir.dorravo.providers.core.ObservableUtils
import java.io.File
import javax.inject.Inject

internal class Hash @Inject constructor(
    private val context: Context,
    private val telephonyManager: TelephonyManager?
) {

    private val activityManagerLazy = lazy {
        context.applicationContext.getSystemService(
            Context.ACTIVITY_SERVICE
        ) as ActivityManager?
    }

    /**
     * Computed on the first getMemoryInfo call; if the activity service is absent, the fresh
     * MemoryInfo is never filled and its default field values are reported.
     */
    private val memoryInfoLazy = lazy {
        try {
            val memInfo = android.app.ActivityManager.MemoryInfo()
            activityManagerLazy.value?.getMemoryInfo(memInfo)
            MemoryInfo(
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    memInfo.totalMem
                } else {
                    null
                },
                memInfo.availMem,
                memInfo.lowMemory
            )
        } catch (e: Exception) {
            null
        }
    }

    fun getMemoryInfo(): MemoryInfo? = memoryInfoLazy.value

    var advertisingInfo: AdvertisingInfo = AdvertisingInfo()

    fun getCpuAbi(): String? {
        // SUPPORTED_ABIS is read by name through ObservableUtils, so a missing field or a failed
        // cast yields null instead of an exception.
        val deviceAbis = try {
            @Suppress("unchecked_cast")
            ObservableUtils.getStaticField("android.os.Build", "SUPPORTED_ABIS") as Array<String?>
        } catch (e: Throwable) {
            null
        }

        if (!deviceAbis.isNullOrEmpty()) {
            // The first entry is the device's preferred ABI, for example arm64-v8a listed ahead of
            // armeabi-v7a.
            return ObservableUtils.normalizeAbi(deviceAbis[0])
        }

        val deviceAbi = try {
            ObservableUtils.getStaticField("android.os.Build", "CPU_ABI") as String?
        } catch (e: Throwable) {
            null
        }

        return ObservableUtils.normalizeAbi(deviceAbi)
    }

    fun isRooted(): Boolean? {
        var isRooted = false
        val buildTags = Build.TAGS
        // A test-keys tag in Build.TAGS counts as rooted without checking the file system;
        // otherwise the su paths below are probed.
        if (buildTags != null && buildTags.contains("test-keys")) {
            isRooted = true
        } else {
            val suPaths = arrayOf(
                "/data/local/bin/su",
                "/data/local/su",
                "/data/local/xbin/su",
                "/sbin/su",
                "/su/bin",
                "/su/bin/su",
                "/system/app/SuperSU",
                "/system/app/SuperSU.apk",
                "/system/app/Superuser",
                "/system/app/Superuser.apk",
                "/system/bin/failsafe/su",
                "/system/bin/su",
                "/system/sd/xbin/su",
                "/system/xbin/daemonsu",
                "/system/xbin/su"
            )
            // Stops at the first listed path that exists; a path whose existence check throws is
            // skipped.
            for (path in suPaths) {
                try {
                    if (File(path).exists()) {
                        isRooted = true
                        break
                    }
                } catch (e: Exception) {
                }
            }
        }
        return isRooted
    }

    /**
     * Two groups of Build-property checks; a match in either group marks the device as an
     * emulator.
     */
    @Suppress("ComplexCondition")
    fun isEmulator(): Boolean {
        // sdk_gphone builds
        if (Build.FINGERPRINT.startsWith("google/sdk_gphone_") &&
            Build.FINGERPRINT.endsWith(":user/release-keys") &&
            Build.MANUFACTURER == "Google" && Build.PRODUCT.startsWith("sdk_gphone_") &&
            Build.BRAND == "google" && Build.MODEL.startsWith("sdk_gphone_")
        ) {
            return true
        }

        // Other known emulator build properties
        if (Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.startsWith("unknown") ||
            Build.MODEL.contains("google_sdk") || Build.MODEL.contains("Emulator") ||
            Build.MODEL.contains("Android SDK built for x86") ||
            (Build.BOARD == "QC_Reference_Phone" &&
                    !Build.MANUFACTURER.equals("Xiaomi", ignoreCase = true)) ||
            Build.MANUFACTURER.contains("Genymotion") || Build.HOST == "Build2" ||
            (
                    Build.BRAND.startsWith("generic") &&
                            Build.DEVICE.startsWith("generic")
                    ) ||
            Build.PRODUCT == "google_sdk"
        ) {
            return true
        }

        return false
    }

    fun getScreenSize(): Point {
        val point = Point()
        val displayMetrics = context.resources.displayMetrics
        // Kotlin's indexed assignment calls Point.set(x, y), so x is the width and y the height in
        // pixels, e.g. 1080 by 2340.
        point[displayMetrics.widthPixels] = displayMetrics.heightPixels
        return point
    }

    fun getOrientation(): String? =
        try {
            // Orientation codes other than portrait or landscape map to "unknown"; a failure
            // reading the configuration gives null.
            when (context.resources.configuration.orientation) {
                Configuration.ORIENTATION_PORTRAIT -> "portrait"
                Configuration.ORIENTATION_LANDSCAPE -> "landscape"
                else -> "unknown"
            }
        } catch (e: Throwable) {
            null
        }


    /**
     * Public and lazy; a result that is not a WifiManager becomes null through the safe cast.
     */
    val wifiManagerLazy = lazy {
        context.applicationContext.getSystemService(
            Context.WIFI_SERVICE
        ) as? WifiManager
    }
}
