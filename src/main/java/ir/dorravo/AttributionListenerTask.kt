package ir.dorravo

import ir.dorravo.internal.uiThread

/**
 * Sets a new attribution listener and tells it the user's attribution if it is already known.
 */
internal class AttributionListenerTask(
    private val attributionManager: MetrixManager,
    private val listener: OnAttributionChangeListener
) : () -> Unit {
    override fun invoke() {
        attributionManager.listener = listener
        attributionManager.attributionData.takeIf { it.attributionStatus != null }
            ?.let { uiThread { listener.onAttributionChanged(it) } }
    }
}
