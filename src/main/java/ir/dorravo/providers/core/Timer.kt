package ir.dorravo.providers.core

import ir.dorravo.storage.MetrixStorage
import ir.dorravo.storage.Time
import java.util.concurrent.TimeUnit

/** The device's clock now. */
internal fun currentTime() = Time(System.currentTimeMillis(), TimeUnit.MILLISECONDS)

/**
 * The SDK's time source: the device's clock corrected by the offset to the server's clock that the
 * last server answer gave. The offset is stored, so every Timer shares it.
 */
internal class Timer(metrixStorage: MetrixStorage) {
    private var serverOffset by metrixStorage.newObjectPreference("server_time_offset", 0L, Long::class.javaObjectType)

    fun now(): Time = adjust(currentTime())

    /** Turns a time read from the device's clock into server time. */
    fun adjust(time: Time) = Time(time.millis + serverOffset, TimeUnit.MILLISECONDS)

    fun toTime(value: Long, unit: TimeUnit) = Time(value, unit)

    fun syncServerTime(serverTime: Time) {
        serverOffset = serverTime.millis - System.currentTimeMillis()
    }
}
