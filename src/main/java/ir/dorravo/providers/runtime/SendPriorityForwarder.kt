/*
 * Wraps each send priority it receives in a SendSignal and pushes it onto the session's signal
 * relay.
 */
package ir.dorravo.providers.runtime

import ir.dorravo.messaging.SendPriority

internal class SendPriorityForwarder(private val postOffice: Session) : (SendPriority) -> Unit {
    override fun invoke(priority: SendPriority) {
                postOffice.signalRelay.accept(Session.SendSignal(priority))
    }
}
