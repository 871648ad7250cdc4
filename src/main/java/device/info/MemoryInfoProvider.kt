/*
 * Reads device memory once through the activity manager and exposes its fields, plus the screen
 * size as text. The first access to any memory property takes the snapshot through a synchronized
 * lazy, and later reads reuse it without refreshing. Any exception while reading yields a null
 * snapshot, which makes all three properties null.
 */
package device.info

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import ir.dorravo.storage.Hash

internal class MemoryInfoProvider(
    private val context: Context,
    private val commonDeviceInfoHelper: Hash
) {

    private val activityManagerLazy = lazy {
        context.applicationContext.getSystemService(
            Context.ACTIVITY_SERVICE
        ) as ActivityManager?
    }

    private val memoryInfoLazy = lazy { readMemoryInfo() }
    val total: Long?
        get() = memoryInfoLazy.value?.total
    val free: Long?
        get() = memoryInfoLazy.value?.free
    val lowMemory: Boolean?
        get() = memoryInfoLazy.value?.lowMemory

    /**
     * For example, a size with x 1080 and y 2400 becomes "1080*2400".
     */
    val screenResolution: String get() = with(commonDeviceInfoHelper.getScreenSize()) { "$x*$y" }

    private fun readMemoryInfo(): MemoryInfo? =
        try {
            val memoryInfo = ActivityManager.MemoryInfo()
            // If the service is missing, the call is skipped and the fresh object's default zero
            // and false values are reported.
            activityManagerLazy.value?.getMemoryInfo(memoryInfo)
            MemoryInfo(
                total = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) memoryInfo.totalMem else null,
                free = memoryInfo.availMem,
                lowMemory = memoryInfo.lowMemory
            )
        } catch (e: Exception) {
            null
        }

    companion object {

        fun isRunningOnEmulator(): Boolean {
            return EmulatorDetector.detectEmulator()
        }

    }
}
