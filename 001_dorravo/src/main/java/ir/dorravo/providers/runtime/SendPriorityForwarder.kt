package ir.dorravo.providers.runtime

import ir.dorravo.messaging.SendPriority

internal class SendPriorityForwarder(private val owner: Session) : (SendPriority) -> Unit {
    override fun invoke(priority: SendPriority) {
                owner.signalRelay.accept(Session.SendSignal(priority))
    }
}
