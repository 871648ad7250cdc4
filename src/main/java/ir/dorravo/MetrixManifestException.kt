/*
 * An Exception subclass that carries only a message, no cause.
 */
package ir.dorravo

class MetrixManifestException(message: String) : Exception(message)
