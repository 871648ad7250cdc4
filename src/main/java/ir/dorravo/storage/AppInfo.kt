/*
 * Carries package details, and applicationLabel is a constructor parameter only, not kept as a
 * property.
 */
package ir.dorravo.storage

internal class AppInfo(
    val packageName: String?,
    val versionName: String?,
    val installer: String?,
    val firstInstallTime: Long?,
    val lastUpdateTime: Long?,
    applicationLabel: String?
)
