/*
 * One memory snapshot; total stays null where the platform cannot report it.
 */
package device.info

internal data class MemoryInfo(
    val total: Long?,
    val free: Long?,
    val lowMemory: Boolean?
)
