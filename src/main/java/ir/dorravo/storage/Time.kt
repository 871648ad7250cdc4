/*
 * Represents a duration as an amount in a TimeUnit; equality, hashing and text all go through its
 * millisecond value.
 */
package ir.dorravo.storage

import java.util.concurrent.TimeUnit

/**
 * Equality and hashing use milliseconds, so Time(1, SECONDS) equals Time(1000, MILLISECONDS).
 */
open class Time(val amount: Long, val timeUnit: TimeUnit) {

    constructor(amount: Int, timeUnit: TimeUnit) : this(amount.toLong(), timeUnit)

    /**
     * TimeUnit.toMillis saturates on overflow, so very large amounts become Long.MAX_VALUE and
     * compare equal.
     */
    val millis: Long get() = timeUnit.toMillis(amount)

    override fun toString() = millis.toString()

    override fun equals(other: Any?): Boolean {
        if (other !is Time) {
            return false
        }
        return millis == other.millis
    }

    override fun hashCode() = millis.hashCode()
}
