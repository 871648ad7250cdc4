/*
 * Persists the current session id and session number. The id defaults to a random 16-character
 * string and the number defaults to 0. SessionResetAction replaces the id and increments the
 * number.
 */
package ir.dorravo.providers.session

import ir.dorravo.providers.core.AppInfo
import ir.dorravo.storage.MetrixStorage
import ir.dorravo.storage.RandomStringGenerator
import javax.inject.Inject

internal class SessionStore @Inject constructor(
    private val legacySupport: AppInfo,
    metrixStorage: MetrixStorage
) {
    var sessionId by metrixStorage
        .newStringPreference("user_session_id", RandomStringGenerator.randomString(16))

    var sessionNumber by metrixStorage.newIntPreference(
        "user_session_number",
        defaultValue = 0
    )
}
