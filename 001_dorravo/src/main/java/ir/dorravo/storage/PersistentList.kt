package ir.dorravo.storage

internal interface PersistentList<T> : MutableList<T> {

    /**
     * Adds size trimming to a mutable list; implementations decide the bound.
     */
    fun trimToSize()

}
