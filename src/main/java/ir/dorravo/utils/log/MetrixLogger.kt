/*
 * Builds log items through a fluent LogItem and sends each one either straight to write or into a
 * per-key aggregation group. write prints the item to logcat at its level's Android priority, with
 * any stack trace appended, and then passes it to every handler added so far. An item with a key
 * starts a group and schedules its flush through cpuThread with the window; later items with that
 * key only join the list. The handler list and the group map each have their own lock.
 */
package ir.dorravo.utils.log

import android.util.Log
import ir.dorravo.internal.cpuThread
import ir.dorravo.storage.Time

/**
 * Writes log items to logcat and hands each one to the registered [LogHandler]s. Items logged with
 * an aggregation key are held for their window, and those that share the key are written as one
 * [AggregatedLogItem].
 */
open class MetrixLogger {
    enum class Level(val priority: Int) {
        TRACE(Log.VERBOSE), DEBUG(Log.DEBUG), INFO(Log.INFO), WARN(Log.WARN), ERROR(Log.ERROR), WTF(Log.ASSERT)
    }

    private val handlers = mutableListOf<LogHandler>()
    private val aggregations = mutableMapOf<String, MutableList<LogItem>>()

    fun addHandler(handler: LogHandler) {
        synchronized(handlers) { handlers.add(handler) }
    }

    /**
     * Each access makes a new LogItem, so chained setters never touch a shared item.
     */
    val trace get() = LogItem(Level.TRACE)
    val debug get() = LogItem(Level.DEBUG)
    val info get() = LogItem(Level.INFO)
    val warn get() = LogItem(Level.WARN)
    val error get() = LogItem(Level.ERROR)
    val wtf get() = LogItem(Level.WTF)

    fun trace(tag: String, message: String, vararg data: Pair<String, Any?>) =
        trace.withTag(tag).message(message).withData(*data).log()

    fun debug(tag: String, message: String, vararg data: Pair<String, Any?>) =
        debug.withTag(tag).message(message).withData(*data).log()

    fun info(tag: String, message: String, vararg data: Pair<String, Any?>) =
        info.withTag(tag).message(message).withData(*data).log()

    fun warn(tag: String, message: String, vararg data: Pair<String, Any?>) =
        warn.withTag(tag).message(message).withData(*data).log()

    fun warn(tag: String, message: String, error: Throwable, vararg data: Pair<String, Any?>) =
        warn.withTag(tag).message(message).withError(error).withData(*data).log()

    fun error(tag: String, message: String, vararg data: Pair<String, Any?>) =
        error.withTag(tag).message(message).withData(*data).log()

    fun error(tag: String, error: Throwable) =
        this.error.withTag(tag).message(error.message ?: error.toString()).withError(error).log()

    fun error(tag: String, message: String, error: Throwable, vararg data: Pair<String, Any?>) =
        this.error.withTag(tag).message(message).withError(error).withData(*data).log()

    fun wtf(message: String, error: Throwable, vararg data: Pair<String, Any?>) =
        wtf.message(message).withError(error).withData(*data).log()

    open inner class LogItem(val level: Level) {
        var tag = "Metrix"
        var message = ""
        var error: Throwable? = null
        val data = linkedMapOf<String, Any?>()
        internal var aggregationKey: String? = null
        internal var aggregationWindow: Time? = null
        internal var aggregationHandler: ((AggregatedLogItem) -> Unit)? = null

        fun message(message: String) = apply { this.message = message }
        fun withTag(tag: String) = apply { this.tag = tag }
        fun withError(error: Throwable) = apply { this.error = error }
        fun withData(key: String, value: Any?) = apply { data[key] = value }
        fun withData(vararg pairs: Pair<String, Any?>) = apply { data.putAll(pairs) }

        /**
         * Items with this key that are logged within [window] of the first are written once, as an
         * [AggregatedLogItem] that [handler] may reword.
         */
        fun aggregate(key: String, window: Time, handler: (AggregatedLogItem) -> Unit) = apply {
            aggregationKey = key
            aggregationWindow = window
            aggregationHandler = handler
        }

        fun log() = this@MetrixLogger.log(this)

        // The data map follows the message after two spaces: a message sent with data n=2 prints
        // as sent  {n=2}.
        override fun toString() = if (data.isEmpty()) message else "$message  $data"
    }

    /**
     * Level, tag, message and data come from the first item only, and no error is copied; an empty
     * list makes first() throw.
     */
    inner class AggregatedLogItem(val logs: List<LogItem>) : LogItem(logs.first().level) {
        init {
            tag = logs.first().tag
            message = logs.first().message
            data.putAll(logs.first().data)
        }
    }

    private fun log(item: LogItem) {
        val key = item.aggregationKey ?: return write(item)
        synchronized(aggregations) {
            // A later item whose key is already pending joins that group and returns; the flush
            // scheduled for the first item writes it.
            aggregations[key]?.let { it.add(item); return }
            aggregations[key] = mutableListOf(item)
        }
        cpuThread(item.aggregationWindow!!) {
            // Removing the key under the lock ends the group, so an item logged after this starts
            // a new group with a new flush.
            val logs = synchronized(aggregations) { aggregations.remove(key)!! }
            // A lone item is written as itself and its handler is not called. For two or more
            // items, the first item's handler receives the AggregatedLogItem before it is written.
            if (logs.size == 1) write(item)
            else write(AggregatedLogItem(logs).also { item.aggregationHandler?.invoke(it) })
        }
    }

    private fun write(item: LogItem) {
        Log.println(item.level.priority, item.tag, item.toString() + (item.error?.let { "\n" + Log.getStackTraceString(it) } ?: ""))
        // The handlers are copied under the lock and called outside it, so a handler may call
        // addHandler without disturbing this loop.
        synchronized(handlers) { handlers.toList() }.forEach { it.onLog(item) }
    }
}
