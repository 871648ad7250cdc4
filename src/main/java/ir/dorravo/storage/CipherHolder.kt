/*
 * Shares one lazily created Blowfish Cipher, built on the first access of cipher.
 */
package ir.dorravo.storage

import javax.crypto.Cipher

internal object CipherHolder {

    val cipher: Lazy<Cipher> = lazy { Cipher.getInstance("Blowfish") }

}
