package ir.dorravo.providers.core

/**
 * Reflection and naming helpers for reading device facts.
 */
internal object ObservableUtils {
    fun getStaticField(className: String, field: String): Any? = Class.forName(className).getField(field).get(null)

    /** Maps an Android ABI name to its architecture, e.g. "arm64-v8a" to "arm64". */
    fun normalizeAbi(abi: String?): String? = when (abi) {
        "arm64-v8a" -> "arm64"
        "armeabi-v7a", "armeabi" -> "arm"
        else -> abi
    }
}
