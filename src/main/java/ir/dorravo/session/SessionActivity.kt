package ir.dorravo.session

import com.squareup.moshi.JsonClass
import ir.dorravo.storage.Time

/**
 * One activity in a session's flow: [startTime] is when it last came to the front and [duration]
 * the milliseconds it has been there in all.
 */
@JsonClass(generateAdapter = true)
data class SessionActivity(
    val name: String,
    var startTime: Time,
    val originalStartTime: Time,
    var duration: Long
)
