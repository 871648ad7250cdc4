/*
 * Builds random strings from lowercase letters and digits at a requested length.
 */
package ir.dorravo.storage

import java.util.Random

object RandomStringGenerator {
    private val rnd = Random()
    /**
     * A length of zero or less gives an empty string, since 1..length is empty.
     */
    fun randomString(length: Int): String {
        val alph = "abcdefghijklmnopqrstuvxyz0123456789"
        val stringBuilder = StringBuilder()
        val random = Random()
        for (i in 1..length) {
            stringBuilder.append(alph[random.nextInt(alph.length)])
        }
        return stringBuilder.toString()
    }
}
