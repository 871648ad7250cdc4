package ir.dorravo.session

/**
 * A session-flow error, with the facts that its log needs.
 */
class SessionException(message: String, vararg val additionalInformation: Pair<String, Any?>) : Exception(message)
