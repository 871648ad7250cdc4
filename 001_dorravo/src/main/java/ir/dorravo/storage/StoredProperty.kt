package ir.dorravo.storage

import kotlin.reflect.KProperty

/**
 * Property delegate contract, so stored values are read and written through Kotlin's by syntax.
 */
internal interface StoredProperty<T> {

    operator fun getValue(thisRef: Any?, property: KProperty<*>): T

    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T)

}
