package ir.dorravo.messaging

/**
 * The currency of a revenue event.
 */
enum class RevenueCurrency {
    IRR,
    USD,
    EUR
}
