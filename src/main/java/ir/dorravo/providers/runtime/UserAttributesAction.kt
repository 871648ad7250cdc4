/*
 * Checks user attributes against the event attribute limits. If they pass, it hands them to the
 * identity provider's addUserAttributes, and otherwise it logs that they are ignored.
 */
package ir.dorravo.providers.runtime

import android.util.Log
import ir.dorravo.utils.log.Mlog

internal class UserAttributesAction(
    private val eventCourier: EventSender,
    private val attributes: Map<String, String>?,
) : () -> Unit {

    override fun invoke() = track()

    fun track() {
        // All or nothing: if any attribute breaks the limits, none are stored.
        if (EventSender.validateAttributes(eventCourier, attributes ?: emptyMap())) {
            // A null map is passed on as an empty map.
            eventCourier.userConfiguration.addUserAttributes(attributes ?: emptyMap())
        } else {
            Mlog.warn("Event", "User attributes exceed the limits. They will be ignored.")
            Log.w("Metrix", "User attributes exceed the Metrix limits. They will be ignored.")
        }
    }
}
