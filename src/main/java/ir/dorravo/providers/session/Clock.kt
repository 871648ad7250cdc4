/*
 * Persists the end time of the previous session under "last_session_end_time". The default is zero
 * milliseconds, and SessionResetAction writes it.
 */
package ir.dorravo.providers.session

import ir.dorravo.storage.MetrixStorage
import ir.dorravo.storage.Time
import java.util.concurrent.TimeUnit
import javax.inject.Inject

internal class Clock @Inject constructor(metrixStorage: MetrixStorage) {
    var lastSessionEndTime by metrixStorage.newObjectPreference(
        "last_session_end_time",
        Time(0, TimeUnit.MILLISECONDS),
        Time::class.java
    )
}
