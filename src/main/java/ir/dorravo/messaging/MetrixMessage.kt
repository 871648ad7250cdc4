package ir.dorravo.messaging

/**
 * The kinds of system event that the SDK sends on its own.
 */
enum class MetrixMessage {
    DEEPLINK_RE_ATTRIBUTION,
    FCM_TOKEN
}
