package ir.dorravo.utils

/**
 * Wraps an error that escaped the SDK's own code.
 */
class MetrixUnhandledException(cause: Throwable) : Exception(cause)
