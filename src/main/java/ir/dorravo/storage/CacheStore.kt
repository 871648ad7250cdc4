package ir.dorravo.storage

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import ir.dorravo.utils.log.Mlog
import javax.inject.Inject

/**
 * A utility that has some low cost features to be used in Metrix
 */
internal class CacheStore @Inject constructor(
    private val context: Context
) {
    /**
     * Returns min sdk version of the app that owns the sdk
     * returns `null` if couldn't gather information from [packageManager]
     */
    fun getMinSdkVersion(packageName: String? = null): Int? {
        val packageManager = context.packageManager
        return try {
            // minSdkVersion on ApplicationInfo exists only from API 24, so older devices get null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                return packageManager
                    ?.getPackageInfo(context.packageName, 0)?.applicationInfo?.minSdkVersion
            }
            null
        } catch (e: PackageManager.NameNotFoundException) {
            // A package that is not found also yields null instead of throwing.
            null
        }
    }

    /**
     * Returns target sdk version of the app that owns the sdk
     * returns `null` if couldn't gather information from [packageManager]
     */
    fun getTargetSdkVersion(packageName: String? = null): Int? {
        val packageManager = context.packageManager
        return try {
            // Unlike minSdkVersion, targetSdkVersion is read on every API level.
            packageManager?.getPackageInfo(context.packageName, 0)?.applicationInfo?.targetSdkVersion
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
    }

    /**
     * Returns meta data of the app that owns the sdk
     * returns `null` if couldn't gather information from [packageManager]
     */
    fun getMetaData(packageName: String? = null): Bundle? {
        val packageManager = context.packageManager
        return try {
            // GET_META_DATA is required; without it, metaData on the returned info is null.
            packageManager?.getApplicationInfo(
                context.packageName, PackageManager.GET_META_DATA
            )?.metaData
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
    }

    /**
     * Returns version code of the app that owns the sdk
     * returns `null` if couldn't gather information from [packageManager]
     */
    fun getVersionCode(packageName: String? = null): Long? {
        val packageManager = context.packageManager
        return try {
            // From API 26 the long version code is tried first. If longVersionCode is unavailable,
            // the NoSuchMethodError fallback widens the int versionCode, e.g. 42 becomes 42L.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    packageManager?.getPackageInfo(context.packageName, 0)?.longVersionCode
                } catch (e: NoSuchMethodError) {
                    packageManager
                        ?.getPackageInfo(context.packageName, 0)?.versionCode?.toLong()
                }
            } else {
                // Below API 26 only the int versionCode is read and widened to Long.
                packageManager
                    ?.getPackageInfo(context.packageName, 0)?.versionCode?.toLong()
            }
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
    }

    /**
     * Discovers whether the app that owns the sdk is installed the first time
     * returns true if app's update time was equal to install time
     * returns true if application is removed from device out of this app
     */
    fun isFirstInstall() = try {
        val info = context.packageManager.getPackageInfo(context.packageName, 0)
        // Equal timestamps mean no update has followed the first install. After an update,
        // lastUpdateTime is later and this returns false.
        info.firstInstallTime == info.lastUpdateTime
    } catch (e: PackageManager.NameNotFoundException) {
        // Counted as a first install when the package cannot be found.
        true
    }

    fun buildAppInfo(info: PackageInfo) = AppInfo(
        packageName = info.packageName,
        versionName = info.versionName,
        installer = try {
            // A null installer is reported as "direct".
            context.packageManager.getInstallerPackageName(info.packageName) ?: "direct"
        } catch (e: IllegalArgumentException) {
            // An unknown package throws IllegalArgumentException; it is logged and mapped to
            // "direct" as well.
            Mlog.warn(
                "Utils",
                "Error getting installer source. Setting installer to direct"
            )
            "direct"
        },
        firstInstallTime = info.firstInstallTime,
        lastUpdateTime = info.lastUpdateTime,
        applicationLabel = context.packageManager.getApplicationLabel(info.applicationInfo!!).toString()
    )
}
