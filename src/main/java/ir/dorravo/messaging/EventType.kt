package ir.dorravo.messaging

/**
 * The name of each constant is its label in the JSON of events and parcels.
 */
enum class EventType {
    SESSION_START,
    SESSION_STOP,
    CUSTOM,
    REVENUE,
    METRIX_MESSAGE
}
