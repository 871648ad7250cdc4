/*
 * Mutable map keyed by String that adds no members of its own.
 */
package ir.dorravo.storage

internal interface StoredMap<T> : MutableMap<String, T>
