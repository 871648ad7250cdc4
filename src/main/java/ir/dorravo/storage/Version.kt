/*
 * Holds an injected context and an optional telephony manager, and declares no members.
 */
package ir.dorravo.storage

import android.content.Context
import android.telephony.TelephonyManager
import javax.inject.Inject

class Version @Inject constructor(
    private val context: Context,
    private val telephonyManager: TelephonyManager?
)
