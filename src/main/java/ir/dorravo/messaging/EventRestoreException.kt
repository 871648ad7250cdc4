/*
 * An internal exception that always carries both a message and the underlying cause.
 */
package ir.dorravo.messaging

internal class EventRestoreException(message: String, cause: Throwable) : Exception(message, cause)
