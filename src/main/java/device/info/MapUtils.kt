/*
 * Stateless helpers that drop null-valued entries or merge maps in order.
 */
package device.info

object MapUtils {

    /**
     * Filters all null values and returns a Map<K,V>
     */
    fun <K, V> filterNonNullValues(inputMap: Map<K, V?>): Map<K, V> {
        return inputMap
            .mapNotNull { (key, value) ->
                value?.let { key to it }
            }.toMap()
    }

    fun mergeMaps(maps: ArrayList<Map<Any?, Any?>>): LinkedHashMap<Any?, Any?> {
        val result = linkedMapOf<Any?, Any?>()
        for (map in maps) {
            // Later maps win on duplicate keys, while each key keeps the position where it first
            // appeared.
            result.putAll(map)
        }
        return result
    }
}
