package ir.dorravo.providers.core

import ir.dorravo.di.MetrixComponentBase

internal object GlobalHolder {
    /**
     * Reading name before it is assigned throws UninitializedPropertyAccessException; component
     * stays null until set.
     */
    lateinit var name: String
    var component: MetrixComponentBase? = null
}
