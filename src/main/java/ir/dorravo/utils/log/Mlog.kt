package ir.dorravo.utils.log

/**
 * The SDK's logger.
 */
object Mlog : MetrixLogger()
