/*
 * Checks that MetrixStorage keeps a write made while an earlier flush is in progress. heldAt wraps
 * real preferences so that one step of a flush signals reached and then blocks until gate opens.
 * Each test writes again during that block, opens the gate and waits until the real preferences
 * hold the later value.
 */
package ir.dorravo.storage

import android.content.Context
import android.content.SharedPreferences
import ir.dorravo.TestHost
import ir.dorravo.providers.core.JsonAdapterProvider
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.CountDownLatch
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class MetrixStorageTest {
    /**
     * Results are read from these preferences directly, bypassing the wrapper that holds the
     * flush.
     */
    private val prefs = TestHost.application.getSharedPreferences("storage_test", Context.MODE_PRIVATE)
    private val reached = CountDownLatch(1)
    private val gate = CountDownLatch(1)

    /** Preferences whose flush stops at [step] ("apply" or a key's putString) until [gate] opens. */
    private fun heldAt(step: String) = object : SharedPreferences by prefs {
        override fun edit(): SharedPreferences.Editor {
            val editor = prefs.edit()
            // Only the chosen step blocks. Both latches count 1, so once gate is open every later
            // flush passes through unheld.
            fun hold(at: String) = if (at == step) reached.countDown().also { gate.await() } else Unit
            return object : SharedPreferences.Editor by editor {
                /**
                 * The hold comes before the put, so the held key is not yet written while the
                 * flush is stuck.
                 */
                override fun putString(key: String, value: String?) = editor.also { hold(key) }.putString(key, value)
                override fun apply() = hold("apply").also { editor.apply() }
            }
        }
    }

    @Test
    fun aPreferenceWrittenDuringAFlushIsSavedByTheNext() {
        val storage = MetrixStorage(JsonAdapterProvider(), heldAt("apply"))
        storage.newStringPreference("first", "").write("a")
        reached.await()
        // The second write goes on another thread, and join(300) bounds the wait in case that
        // write blocks behind the held flush. Opening the gate then frees it.
        val writer = thread { storage.newStringPreference("second", "").write("b") }
        writer.join(300)
        gate.countDown()
        TestHost.awaitUntil(5_000) { prefs.getString("second", null) == "b" }
    }

    @Test
    fun aMapChangedDuringAFlushIsSavedByTheNext() {
        val mapStorage = MetrixStorage(JsonAdapterProvider(), heldAt("map"))
        val map = mapStorage.getStoredMap("map", String::class.java)
        map["a"] = "1"
        reached.await()
        map["b"] = "2"
        gate.countDown()
        // The stored JSON must contain both entries. Finding only "a" would mean the change made
        // during the flush was lost.
        TestHost.awaitUntil(5_000) { prefs.getString("map", null) == """{"a":"1","b":"2"}""" }
    }
}
