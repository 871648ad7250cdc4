/*
 * A plain Exception that holds a message and takes no cause.
 */
package ir.dorravo.internal

class MetrixException(message: String) : Exception(message)
