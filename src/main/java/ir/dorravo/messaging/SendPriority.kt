package ir.dorravo.messaging

/**
 * Declared from the lowest to the highest, so priorities compare by urgency.
 */
enum class SendPriority {
    WHENEVER,
    IMMEDIATE
}
