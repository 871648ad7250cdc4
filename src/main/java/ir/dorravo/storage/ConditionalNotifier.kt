/*
 * Callback that pushes true to the owner's saveRelay only when the stored map has expired entries.
 */
package ir.dorravo.storage

internal class ConditionalNotifier(
        private val owner: MetrixStorage,
        private val storedMap: MetrixStorage.ExpiringStoredMap<*>
) : () -> Unit {
    override fun invoke() {
        if (storedMap.hasExpiredEntries())
            owner.saveRelay.accept(true)
    }
}
