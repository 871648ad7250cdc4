/*
 * Receives attribution data; the shown callers invoke it through uiThread.
 */
package ir.dorravo

interface OnAttributionChangeListener {
    fun onAttributionChanged(attributionData: AttributionData)
}
