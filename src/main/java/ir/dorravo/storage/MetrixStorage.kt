/*
 * Keeps preference values and JSON-backed maps and lists in memory and writes them to
 * SharedPreferences in batches. Scalar writes go into pendingValues through putValue, and map or
 * list changes set a dirty flag on their object; both signal saveRelay. The relay is debounced for
 * 500 ms on cpuThread, and one editor then gathers the output of every cached map and list plus
 * the pending scalars and removed keys, and applies it once. Reads look in pendingValues before
 * SharedPreferences, so a write made before the flush is visible. Maps and lists are cached per
 * preference key, so repeated getters return the same object.
 */
package ir.dorravo.storage

import android.content.SharedPreferences
import com.jakewharton.rxrelay3.PublishRelay
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Types
import ir.dorravo.providers.core.JsonAdapterProvider
import ir.dorravo.providers.core.subscribeSafely
import ir.dorravo.internal.cpuThread
import ir.dorravo.utils.log.Mlog
import java.util.concurrent.TimeUnit

internal class MetrixStorage(
    private val moshi: JsonAdapterProvider,
    private val sharedPreferences: SharedPreferences,
) {
    /**
     * Caches maps and lists by preference key, and the flush walks its values. The getters cast
     * whatever is stored under a key, so a key first used for a map and then asked for as a list
     * throws ClassCastException.
     */
    private val entries = mutableMapOf<String, EditorWriter>()
    /**
     * Only the signal matters, not the Boolean. Each accept restarts the 500 ms debounce, so
     * writes at 0, 300 and 700 ms give one flush at about 1200 ms.
     */
    val saveRelay = PublishRelay.create<Boolean>()

    /**
     * Adapter for the expiry time stamps that [ExpiringStoredMap]s store next to their values
     */
    private val mapAdapter by lazy {
        // Long::class.javaObjectType gives Moshi the boxed java.lang.Long, which matches the map's
        // values. This one adapter is shared by every ExpiringStoredMap.
        moshi.adapterForType<Map<String, Long>>(
            Types.newParameterizedType(
                MutableMap::class.java,
                String::class.java,
                Long::class.javaObjectType
            )
        )
    }

    /**
     * Holds scalar writes until the next flush; ObjectPreference puts its JSON string here.
     * putValue and the flush change it only while holding its own lock.
     */
    internal val pendingValues = mutableMapOf<String, Any?>()
    /**
     * A read of a key listed here returns the caller's default. putValue takes the key out, so a
     * later write wins over a queued removal.
     */
    internal val removedKeys = mutableSetOf<String?>()

    init {
        // Both the debounce timer and the flush body run on the cpuThread scheduler, so a flush
        // never runs on the thread that made the change.
        saveRelay.debounce(500, TimeUnit.MILLISECONDS, cpuThread()).observeOn(cpuThread()).subscribeSafely {
            val editor = sharedPreferences.edit()
            // Maps and lists go first; each one adds its keys only if it was marked dirty since
            // its last write.
            for (entry in entries.values) {
                entry.writeTo(editor)
            }
            // A write from another thread waits for the lock, so it is neither lost by the clear
            // below nor made while the values are read.
            synchronized(pendingValues) {
                for ((key, value) in pendingValues) {
                    // Only these five types reach the editor. A value of any other type is not
                    // written, and the clear below discards it.
                    when (value) {
                        is String -> editor.putString(key, value)
                        is Int -> editor.putInt(key, value)
                        is Long -> editor.putLong(key, value)
                        is Boolean -> editor.putBoolean(key, value)
                        is Float -> editor.putFloat(key, value)
                    }
                }
                for (key in removedKeys) {
                    editor.remove(key)
                }
                editor.apply()
                // apply updates the in-memory SharedPreferences at once and writes to disk later,
                // so after these clears the reads still see the flushed values.
                pendingValues.clear()
                removedKeys.clear()
            }
        }
    }

    /**
     * The signal is sent after the lock is released, so the flush thread is not held up waiting
     * for a lock that this caller owns.
     */
    private fun putValue(key: String, value: Any) {
        synchronized(pendingValues) {
            pendingValues[key] = value
            removedKeys.remove(key)
        }
        saveRelay.accept(true)
    }

    /**
     * The type and expiryPolicy take effect only when the key is first used; later calls get the
     * cached map as it is. The background check sets the map dirty when a stamp has passed, so the
     * coming flush drops those entries.
     */
    fun <T> getStoredMap(preferenceKey: String, valueType: Class<T>, expiryPolicy: Time? = null): StoredMap<T> {
        val storedMap = if (entries.containsKey(preferenceKey)) entries[preferenceKey] as ExpiringStoredMap<T>
        else ExpiringStoredMap(preferenceKey, valueType, expiryPolicy).also { entries[preferenceKey] = it }

        // Checks the expiry stamps off the calling thread
        cpuThread { if (storedMap.hasExpiredEntries()) saveRelay.accept(true) }
        return storedMap
    }

    /**
     * Same caching as getStoredMap: valueType is used only when the list is first created.
     */
    fun <T> getPersistedList(preferenceKey: String, valueType: Class<T>): PersistentList<T> {
        return if (entries.containsKey(preferenceKey)) entries[preferenceKey] as PersistentList<T>
        else PersistedList(preferenceKey, valueType).also { entries[preferenceKey] = it }
    }

    /**
     * Property objects are not cached. Two objects with the same key share pendingValues, so a
     * write through one is seen by the other.
     */
    fun newStringPreference(key: String, default: String): StoredProperty<String> {
        return StringPreference(key, default)
    }

    fun newIntPreference(key: String, defaultValue: Int): StoredProperty<Int> {
        return IntPreference(key, defaultValue)
    }

    fun newBooleanPreference(key: String, defaultValue: Boolean): StoredProperty<Boolean> {
        return BooleanPreference(key, defaultValue)
    }

    /**
     * With a null adapter, ObjectPreference builds a Moshi adapter from objectClass on every read
     * and write.
     */
    fun <T> newObjectPreference(key: String, defaultValue: T, objectClass: Class<T>): StoredProperty<T> {
        return ObjectPreference(key, defaultValue, null, objectClass)
    }

    /**
     * Called on the flush thread with the shared editor. Implementations add their own keys, and
     * the flush calls apply.
     */
    interface EditorWriter {
        fun writeTo(editor: SharedPreferences.Editor)
    }

    inner class BooleanPreference(
        private val key: String, private val defaultValue: Boolean,
    ) : StoredProperty<Boolean> {
        override fun read(): Boolean {
            return readBoolean(key, defaultValue)
        }

        override fun write(value: Boolean) {
            putValue(key, value)
        }


    }

    /** When it's wanted to get [key] it first looks for a value in [pendingValues].
     * This ensures that the target value will be returned even if it have not been written to storage yet.
     * If it's not in [pendingValues] it will look for the target value in stored preferences.
     * A key in [removedKeys] gives [defaultValue].
     *
     * @param key   it's the key to get it's relevant data
     */

    internal fun readBoolean(key: String, defaultValue: Boolean): Boolean {
        return if (!removedKeys.contains(key)) {
            // The safe cast treats a pending value of another type as absent. If an Int is queued
            // under this key, the stored Boolean or the default is returned.
            val inMemoryValue = pendingValues[key] as? Boolean
            inMemoryValue ?: sharedPreferences.getBoolean(key, defaultValue)
        } else {
            defaultValue
        }
    }

    /**
     * Stores T as a JSON string. A given adapter wins over valueClass. If both are null, read
     * returns defaultValue and write queues nothing.
     */
    inner class ObjectPreference<T>(
        private val key: String,
        private val defaultValue: T,
        private val adapter: JsonAdapter<T>?,
        private val valueClass: Class<T>?
    ) : StoredProperty<T> {

        override fun read(): T {
            try {
                // A queued JSON string wins over the stored one. A non-String pending value under
                // this key falls through to SharedPreferences.
                val stringValue = pendingValues[key] as? String ?: sharedPreferences.getString(key, null)
                if (stringValue != null) {
                    val internalAdapter: JsonAdapter<T>? = adapter
                        ?: valueClass?.let {
                            // Reads parse leniently, while write below uses the strict adapter.
                            moshi.adapterFor(it).lenient()
                        }

                    // A JSON literal null parses to null and so gives defaultValue.
                    return internalAdapter?.fromJson(stringValue) ?: defaultValue
                }
            } catch (e: Exception) {
                // Any parse failure is logged, and the read falls through to defaultValue.
                Mlog.error("Utils", e)
            }
            return defaultValue
        }

        override fun write(value: T) {
            try {
                val internalAdapter: JsonAdapter<T>? = adapter
                    ?: valueClass?.let {
                        moshi.adapterFor(it)
                    }

                if (internalAdapter != null) {
                    val stringValue = internalAdapter.toJson(value)
                    putValue(key, stringValue)
                }
            } catch (e: Exception) {
                // If serialising fails, nothing is queued and the earlier value stays in place.
                Mlog.error("Utils", e)
            }
        }
    }

    inner class IntPreference(
        private val key: String,
        private val defaultValue: Int,
    ) : StoredProperty<Int> {

        override fun read(): Int {
            return if (!removedKeys.contains(key)) {
                // As in readBoolean, a pending value of another type falls back to storage.
                val value = pendingValues[key] as? Int
                value ?: sharedPreferences.getInt(key, defaultValue)
            } else {
                defaultValue
            }
        }

        override fun write(value: Int) {
            putValue(key, value)
        }
    }

    inner class StringPreference(private val key: String, private val default: String) : StoredProperty<String> {

        override fun read(): String {
            return if (!removedKeys.contains(key)) {
                val value = pendingValues[key] as? String
                // getString returns a platform type, so the second elvis covers a null coming from
                // storage.
                value
                    ?: sharedPreferences.getString(key, default)
                    ?: default
            } else {
                default
            }
        }

        override fun write(value: String) {
            putValue(key, value)
        }
    }

    /**
     * Saves it's values in given [sharedPreferences]
     * and it also has it's own expiry checker.
     * @param preferenceKey name of key to store theses values in it.
     * @param expiryPolicy   if this parameter has been set, it will use it to set a expiry time stamp for all put values of [values]
     */

    inner class ExpiringStoredMap<T>(
        val preferenceKey: String,
        private val valueType: Class<T>,
        private val expiryPolicy: Time?,
    ) : StoredMap<T>, EditorWriter {

        /**
         * Built lazily from valueType, so Moshi sees Map<String, T> with the real element class.
         */
        private val valueAdapter by lazy {
            moshi.adapterForType<Map<String, T>>(Types.newParameterizedType(Map::class.java, String::class.java, valueType))
        }

        /**
         * Loaded on first use. A missing key or unparsable JSON gives an empty map, and a parse
         * failure is logged.
         */
        private val storedValues: Lazy<MutableMap<String, T>> = lazy {
            sharedPreferences.getString(preferenceKey, null)
                ?.let {
                    try {
                        valueAdapter.fromJson(it)
                    } catch (e: Exception) {
                        Mlog.error("Utils", e)
                        null
                    }
                }?.toMutableMap()
                ?: mutableMapOf()
        }

        /**
         * The expiry stamps live under a second key: preferenceKey "cache" uses "cache_expire".
         */
        private val storedExpiries: Lazy<MutableMap<String, Long>> = lazy {
            sharedPreferences.getString("${preferenceKey}_expire", null)
                ?.let {
                    try {
                        mapAdapter.fromJson(it)
                    } catch (e: Exception) {
                        Mlog.error("Utils", e)
                        null
                    }
                }?.toMutableMap()
                ?: mutableMapOf()
        }

        /**
         * Set by markDirty and hasExpiredEntries, and cleared only by writeTo on the flush thread.
         */
        private var dirty = false

        /**
         * The first call reads and parses SharedPreferences on the calling thread.
         */
        fun valueMap(): MutableMap<String, T> = storedValues.value

        fun expiryMap(): MutableMap<String, Long> = storedExpiries.value

        /**
         * Drops the expired entries and writes the values and their expiry stamps to [editor] if anything changed.
         */
        override fun writeTo(editor: SharedPreferences.Editor) {
            // Expired entries are removed only here. Until a flush runs, get still returns them.
            if (dirty) {
                // Cleared before the values are read, so a change made meanwhile marks the map
                // dirty again for the next flush.
                dirty = false
                val now = System.currentTimeMillis()
                // A stamp equal to now counts as expired. With now=1000 and stamps {a:900,
                // b:1500}, a leaves both maps and b stays.
                expiryMap().entries.filter { now >= it.value }.mapTo(mutableSetOf(), {
                    it.key
                }).takeUnless { it.isNullOrEmpty() }?.forEach {
                    expiryMap().remove(it)
                    valueMap().remove(it)
                }
                editor.putString(preferenceKey, valueAdapter.toJson(valueMap()))
                editor.putString("${preferenceKey}_expire", mapAdapter.toJson(expiryMap()))
            }
        }

        private fun markDirty() {
            dirty = true
            saveRelay.accept(true)
        }

        /**
         * Without a policy this returns false even if stamps loaded from storage have passed. It
         * never removes entries; it only ORs into dirty so the flush prunes them.
         */
        fun hasExpiredEntries(): Boolean {
            if (expiryPolicy == null) {
                return false
            }

            val now = System.currentTimeMillis()
            val nowIsBiggerThanAnyExpiryStamp = expiryMap().values.any { it ->
                now >= it
            }
            dirty = nowIsBiggerThanAnyExpiryStamp || dirty
            return nowIsBiggerThanAnyExpiryStamp
        }

        override fun clear() {
            valueMap().clear()
            expiryMap().clear()
            markDirty()
        }

        override fun put(key: String, value: T): T? {
            val oldValue = valueMap().put(key, value)
            if (expiryPolicy != null) {
                // The stamp is an absolute time: now=1000 with a 60000 ms policy stores 61000.
                // Putting the same key again pushes its stamp forward. Without a policy, any stamp
                // already held for the key is left as it is.
                expiryMap()[key] = System.currentTimeMillis() + expiryPolicy.millis
            }
            markDirty()
            return oldValue
        }

        override fun putAll(from: Map<out String, T>) {
            valueMap().putAll(from)
            // One now is read once, so every key in from gets the same stamp.
            val now = System.currentTimeMillis()
            if (expiryPolicy != null) {
                for (key in from.keys) {
                    expiryMap()[key] = now + expiryPolicy.millis
                }
            }
            markDirty()
        }

        override fun remove(key: String): T? {
            val valueWillBeRemoved = valueMap().remove(key)
            expiryMap().remove(key)
            // Marks dirty even when the key was absent, so the flush still rewrites both keys.
            markDirty()
            return valueWillBeRemoved
        }

        override fun containsKey(key: String): Boolean {
            return valueMap().containsKey(key)
        }

        override fun containsValue(value: T): Boolean {
            return valueMap().containsValue(value)
        }

        override fun get(key: String): T? {
            return valueMap()[key]
        }

        override fun isEmpty(): Boolean {
            return valueMap().isEmpty()
        }

        override val size: Int
            get() {
                return valueMap().size
            }

        /**
         * These are live views of valueMap. Edits made through them do not set dirty, so they are
         * saved only when some other change triggers a flush.
         */
        override val entries: MutableSet<MutableMap.MutableEntry<String, T>>
            get() {
                return valueMap().entries
            }

        override val keys: MutableSet<String>
            get() {
                return valueMap().keys
            }

        override val values: MutableCollection<T>
            get() {
                return valueMap().values
            }

        override fun toString(): String {
            return valueMap().entries.toString()
        }
    }

    /**
     * A MutableList that loads its items lazily from one JSON string under preferenceKey and
     * writes the whole list back on flush.
     */
    inner class PersistedList<T>(val preferenceKey: String, val valueType: Class<T>) :
        PersistentList<T>, EditorWriter {

        private val listAdapter by lazy {
            moshi.adapterForType<List<T>>(Types.newParameterizedType(List::class.java, valueType))

        }
        /**
         * Loaded on first use. A missing key or unparsable JSON gives an empty list, and a parse
         * failure is logged.
         */
        private val items = lazy {
            sharedPreferences.getString(preferenceKey, null)
                ?.let {
                    try {
                        listAdapter.fromJson(it)
                    } catch (e: Exception) {
                        Mlog.error("Utils", e)
                        null
                    }
                }
                ?.toMutableList()
                ?: mutableListOf()
        }

        private var dirty = false

        val list: MutableList<T>
            get() = items.value

        override fun writeTo(editor: SharedPreferences.Editor) {
            if (dirty) {
                // Cleared before the snapshot, so a change made meanwhile is saved by the next flush.
                dirty = false
                // toList takes a copy, and that copy is what gets serialised.
                editor.putString(preferenceKey, listAdapter.toJson(list.toList()))
            }
        }

        /**
         * Each mutator below calls this even when nothing changed. For example, remove of an
         * absent element returns false but still schedules a rewrite.
         */
        override fun markDirty() {
            dirty = true
            saveRelay.accept(true)
        }

        override fun add(element: T): Boolean {
            val oldValues = list.add(element)
            markDirty()
            return oldValues
        }

        override fun add(index: Int, element: T) {
            list.add(index, element)
            markDirty()
        }

        override fun addAll(index: Int, elements: Collection<T>): Boolean {
            val oldValues = list.addAll(index, elements)
            markDirty()
            return oldValues
        }

        override fun addAll(elements: Collection<T>): Boolean {
            val oldValues = list.addAll(elements)
            markDirty()
            return oldValues
        }

        override fun clear() {
            list.clear()
            markDirty()
        }

        override fun remove(element: T): Boolean {
            val oldValues = list.remove(element)
            markDirty()
            return oldValues
        }

        override fun removeAll(elements: Collection<T>): Boolean {
            val oldValues = list.removeAll(elements)
            markDirty()
            return oldValues
        }

        override fun removeAt(index: Int): T {
            val oldValues = list.removeAt(index)
            markDirty()
            return oldValues
        }

        override fun retainAll(elements: Collection<T>): Boolean {
            val oldValues = list.retainAll(elements)
            markDirty()
            return oldValues
        }

        override fun set(index: Int, element: T): T {
            val oldValues = list.set(index, element)
            markDirty()
            return oldValues
        }

        override val size: Int
            get() {
                return list.size
            }

        override fun contains(element: T): Boolean {
            return list.contains(element)
        }

        override fun containsAll(elements: Collection<T>): Boolean {
            return list.containsAll(elements)
        }

        override fun get(index: Int): T {
            return list[index]
        }

        override fun indexOf(element: T): Int {
            return list.indexOf(element)
        }

        override fun isEmpty(): Boolean {
            return list.isEmpty()
        }

        /**
         * Changes made through this iterator, the list iterators or subList reach the list but do
         * not call markDirty.
         */
        override fun iterator(): MutableIterator<T> {
            return list.iterator()
        }

        override fun lastIndexOf(element: T): Int {
            return list.lastIndexOf(element)
        }

        override fun listIterator(): MutableListIterator<T> {
            return list.listIterator()
        }

        override fun listIterator(index: Int): MutableListIterator<T> {
            return list.listIterator(index)
        }

        /**
         * A view that is backed by the list, as for the iterators above.
         */
        override fun subList(fromIndex: Int, toIndex: Int): MutableList<T> {
            return list.subList(fromIndex, toIndex)
        }

        override fun toString(): String {
            return list.toString()
        }
    }
}
