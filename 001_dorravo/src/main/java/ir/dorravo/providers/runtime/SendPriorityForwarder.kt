package ir.dorravo.providers.runtime

import ir.dorravo.messaging.SendPriority

internal class SendPriorityForwarder(private val owner: SessionHolder) : (SendPriority) -> Unit {
    override fun invoke(priority: SendPriority) {
        // Reads the holder's session on every call, so the signal goes to whichever session is
        // current.
        owner.session.signalRelay.accept(Session.SendSignal(priority))
    }
}
