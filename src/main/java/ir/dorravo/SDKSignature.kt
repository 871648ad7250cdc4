/*
 * HostInfo joins these five values, separated by semicolons, into the signature header.
 */
package ir.dorravo

data class SDKSignature(
    val secretId: Int,
    val info1: Long,
    val info2: Long,
    val info3: Long,
    val info4: Long
)
