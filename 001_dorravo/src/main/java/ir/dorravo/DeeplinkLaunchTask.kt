package ir.dorravo

internal class DeeplinkLaunchTask(
    private val deeplinkLauncher: SessionService,
    private val deeplinkResponseListener: OnDeeplinkResponseListener
) : () -> Unit {
    override fun invoke() {
        deeplinkLauncher.responseListener = deeplinkResponseListener
        deeplinkLauncher.apply {
            deeplinkUri?.let {
                // The deeplink launches only when the reattribution handler is empty and the
                // launcher is enabled.
                if (reattributionHandler.count() == 0 && isEnabled) {
                    launchDeeplink(it)
                }
            }
        }
    }
}
