/*
 * Stand-in for the Play Store's install-referrer service, a device service: installed into
 * Robolectric's package manager and bound through it, it answers the SDK's referrer client with
 * the referrer string that it is given.
 */
package ir.dorravo.stubs

import android.app.Application
import android.content.ComponentName
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Bundle
import com.google.android.finsky.externalreferrer.IGetInstallReferrerService
import org.robolectric.Shadows.shadowOf

class PlayStoreReferrer(private val referrer: String) : IGetInstallReferrerService.Stub() {
    private val installedAt = System.currentTimeMillis() / 1000

    override fun c(request: Bundle) = Bundle().apply {
        putString("install_referrer", referrer)
        putLong("referrer_click_timestamp_seconds", installedAt - 60)
        putLong("install_begin_timestamp_seconds", installedAt)
    }

    @Suppress("DEPRECATION")
    fun install(application: Application) {
        val service = ComponentName("com.android.vending", "com.google.android.finsky.externalreferrer.GetInstallReferrerService")
        shadowOf(application.packageManager).apply {
            installPackage(PackageInfo().apply {
                packageName = service.packageName
                versionCode = 80837300
                applicationInfo = ApplicationInfo().apply { packageName = service.packageName }
            })
            addServiceIfNotPresent(service)
            addIntentFilterForService(service, IntentFilter("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE"))
        }
        shadowOf(application).setComponentNameAndServiceForBindService(service, this)
    }
}
