package ir.dorravo.storage

import ir.dorravo.Metrix

internal object StackTraceFilter {

    /**
     * True if any frame's class name contains "ir.dorravo" or the package of the Metrix class,
     * checked on this throwable and then down its cause chain.
     */
    fun Throwable.isMetrixError(): Boolean {
        // direct check
        if (stackTrace.firstOrNull { it.className.contains("ir.dorravo") } != null) return true

        // check against the package of the Metrix class
        Metrix::class.java.canonicalName?.substringBeforeLast('.')?.let { packageName ->
            if (stackTrace.firstOrNull { it.className.contains(packageName) } != null) return true
        }

        // check for exception chains
        return if (cause != null) {
            cause?.isMetrixError() ?: Throwable().isMetrixError()
        } else {
            false
        }
    }
}
