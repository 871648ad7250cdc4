package ir.dorravo

internal class DeeplinkLaunchTask(
    private val deeplinkLauncher: SessionService,
    private val deeplinkResponseListener: OnDeeplinkResponseListener
) : () -> Unit {
    override fun invoke() {
        deeplinkLauncher.responseListener = deeplinkResponseListener
        deeplinkLauncher.apply {
            deeplinkUri?.let {
                // The deeplink launches only when pendingReattributions is empty and the
                // launcher is enabled.
                if (pendingReattributions.count() == 0 && isEnabled) {
                    launchDeeplink(it)
                }
            }
        }
    }
}
