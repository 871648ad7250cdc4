/*
 * Lets a read/write pair act as a Kotlin delegated property, routing get to read and set to write.
 */
package ir.dorravo.storage

import kotlin.reflect.KProperty

internal interface StoredProperty<T> {

    fun read(): T

    fun write(value: T)

    operator fun getValue(thisRef: Any?, property: KProperty<*>): T = read()

    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T) = write(value)

}
