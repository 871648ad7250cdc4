/*
 * Screen metrics with nullable fields, convertible to a map keyed by property name.
 */
package ir.dorravo.storage

internal data class ScreenInfo(
    val layoutSize: Int?,
    val width: Int?,
    val height: Int?,
    val density: Int?,
    val orientation: String?,
    val screenFormat: String?
) {
    /**
     * Null fields stay in the map as null values rather than being dropped.
     */
    fun toMap() = mapOf(
        "layoutSize" to layoutSize,
        "width" to width,
        "height" to height,
        "density" to density,
        "orientation" to orientation,
        "screenFormat" to screenFormat,
    )
}
