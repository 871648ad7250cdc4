package ir.dorravo

/**
 * Holds the app's SDK signature, which every request to the server carries.
 */
internal class HostInfo {
    /** The signature as the requests carry it; null until the app gives one. */
    var signatureHeader: String? = null
        private set

    var sdkSignature: SDKSignature? = null
        set(value) {
            field = value
            signatureHeader = value?.run { "$secretId;$info1;$info2;$info3;$info4" }
        }

    /** Takes a signature that the app's dashboard gave in its encrypted form, as it is. */
    fun setSignature(signature: String) {
        signatureHeader = signature
    }
}
