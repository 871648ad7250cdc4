/*
 * Sealed choice between storing an event and removing one by id.
 */
package ir.dorravo.providers.runtime

internal sealed class EventAction {
    class AddEventAction(val storedEvent: BaseEvent): EventAction()
    class RemoveEventAction(val eventId: String): EventAction()
}
