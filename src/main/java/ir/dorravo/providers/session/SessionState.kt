/*
 * Holds a process-wide sessionStarted flag that starts as false in every process and is not
 * persisted.
 */
package ir.dorravo.providers.session

object SessionState {
    var sessionStarted = false
}
