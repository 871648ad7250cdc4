package ir.dorravo.providers.core

import ir.dorravo.di.MetrixComponentBase

internal object GlobalHolder {
    /**
     * Reading appId before it is assigned throws UninitializedPropertyAccessException; component
     * stays null until set.
     */
    lateinit var appId: String
    var component: MetrixComponentBase? = null
}
