/*
 * Nullable memory figures: total, free, and a low-memory flag.
 */
package ir.dorravo.storage

data class MemoryInfo(
        val total: Long?,
        val free: Long?,
        val lowMemory: Boolean?
)
