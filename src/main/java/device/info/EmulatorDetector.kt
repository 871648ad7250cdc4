/*
 * Guesses whether the app runs on an emulator from build properties and from files present on
 * disk. detectEmulator runs its checks in a fixed order and returns true at the first match, so
 * the property comparisons run before any file-system probe. It returns false only when every
 * check misses, keeps no state, and re-reads everything on each call.
 */
package device.info

import android.os.Build
import java.io.File
import java.util.Locale

object EmulatorDetector {

    @Suppress("Deprecation", "DEPRECATION")
    fun detectEmulator(): Boolean {
        // Checking well-known emulator brands, models, and other build properties
        if (Build.FINGERPRINT.startsWith("google/sdk_gphone_") &&
            Build.FINGERPRINT.endsWith(":user/release-keys") &&
            Build.MANUFACTURER == "Google" &&
            Build.PRODUCT.startsWith("sdk_gphone_") &&
            Build.BRAND == "google" &&
            Build.MODEL.startsWith("sdk_gphone_")
        ) {
            // Reached only when all six fingerprint, manufacturer, product, brand and model tests
            // agree at once; a single mismatch falls through to the looser checks below.
            return true
        }
        // One match is enough here; && binds tighter than ||, so the board test counts only when
        // the manufacturer differs from the excluded one (compared ignoring case), and the generic
        // brand counts only together with a generic device.
        if (Build.FINGERPRINT.startsWith("generic") ||
            Build.FINGERPRINT.startsWith("unknown") ||
            Build.MODEL.contains("google_sdk") ||
            Build.MODEL.contains("Emulator") ||
            Build.MODEL.contains("Android SDK built for x86") ||
            Build.BOARD == "QC_Reference_Phone" && !"Xiaomi".equals(Build.MANUFACTURER, ignoreCase = true) ||
            Build.MANUFACTURER.contains("Genymotion") ||
            Build.HOST == "Build2" ||
            Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic") ||
            Build.PRODUCT == "google_sdk"
        ) {
            return true
        }

        // Checking specific hardware and product names
        if (Build.MODEL.lowercase(Locale.getDefault()).contains("droid4x") ||
            Build.HARDWARE == "goldfish" || Build.HARDWARE == "vbox86" ||
            Build.PRODUCT == "sdk" || Build.PRODUCT == "google_sdk" ||
            Build.PRODUCT == "sdk_x86" || Build.PRODUCT == "vbox86p"
        ) {
            return true
        }
        // Lowercasing each field makes the substring search case-insensitive, e.g. a board reading
        // "NOX" becomes "nox" and matches.
        if (Build.BOARD.lowercase(Locale.getDefault()).contains("nox") ||
            Build.BOOTLOADER.lowercase(Locale.getDefault()).contains("nox") ||
            Build.HARDWARE.lowercase(Locale.getDefault()).contains("nox") ||
            Build.PRODUCT.lowercase(Locale.getDefault()).contains("nox")
        ) {
            return true
        }

        // Check for the existence of specific files common to emulators
        val knownEmulatorFiles = arrayOf(
            "/dev/socket/genyd",
            "/dev/socket/baseband_genyd",
            "/dev/socket/qemud",
            "/dev/qemu_pipe",
            "ueventd.android_x86.rc",
            "x86.prop",
            "ueventd.ttVM_x86.rc",
            "init.ttVM_x86.rc",
            "fstab.ttVM_x86",
            "fstab.vbox86",
            "init.vbox86.rc",
            "ueventd.vbox86.rc",
            "fstab.andy",
            "ueventd.andy.rc",
            "fstab.nox",
            "init.nox.rc",
            "ueventd.nox.rc",
            "/system/app/IME/IME.apk",
            "/system/app/AmazeFileManager/AmazeFileManager.apk",
            "/system/app/Launcher/launcher_3.6.1_en_signed.apk",
            "/system/app/Launcher/lib/x86/libmaa.so"
        )
        // Names without a leading slash are resolved against the process's working directory, not
        // the file-system root.
        for (file in knownEmulatorFiles) {
            // An exception while checking, such as a SecurityException, counts as the file being
            // absent, and the loop moves on.
            if (try {
                    File(file).exists()
                } catch (e: Exception) {
                    false
                }
            ) {
                return true
            }
        }
        return false
    }
}
