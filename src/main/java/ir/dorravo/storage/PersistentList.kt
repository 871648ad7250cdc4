package ir.dorravo.storage

internal interface PersistentList<T> : MutableList<T> {

    /**
     * Schedules a save of the list, for entries that were changed in place.
     */
    fun markDirty()

}
