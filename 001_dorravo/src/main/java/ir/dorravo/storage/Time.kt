package ir.dorravo.storage

import java.util.concurrent.TimeUnit

/**
 * Equality and hashing use milliseconds, so Time(1, SECONDS) equals Time(1000, MILLISECONDS).
 */
internal open class Time(val amount: Long, val timeUnit: TimeUnit) {

    constructor(amount: Int, timeUnit: TimeUnit) : this(amount.toLong(), timeUnit)

    fun getMillis(): Long = timeUnit.toMillis(amount)

    override fun toString() = getMillis().toString()

    override fun equals(other: Any?): Boolean {
        if (other !is Time) {
            return false
        }
        return getMillis() == other.getMillis()
    }

    override fun hashCode() = getMillis().hashCode()
}
