/*
 * Builds one stamp object for each ParcelStampType constant and hands the list back as an already
 * completed Single.
 */
package ir.dorravo.providers.runtime

import io.reactivex.rxjava3.core.Single
import ir.dorravo.events.stamp.AdidStamp
import ir.dorravo.events.stamp.AppIdStamp
import ir.dorravo.events.stamp.DeviceIdStamp
import ir.dorravo.events.stamp.DeviceInfoStamp
import ir.dorravo.events.stamp.GoogleAdidStamp
import ir.dorravo.events.stamp.HuaweiAdidStamp
import ir.dorravo.events.stamp.KnownUsersStamp
import ir.dorravo.events.stamp.ReferrerStamp
import ir.dorravo.events.stamp.SoganIdStamp
import ir.dorravo.events.stamp.UserIdStamp
import ir.dorravo.messaging.stamp.ParcelStamp
import ir.dorravo.messaging.stamp.ParcelStampType
import javax.inject.Inject

/**
 * Provides one stamp for every parcel stamp type.
 */
class Notifier @Inject constructor() {
    /**
     * The stamps are created eagerly when this method is called, not on subscription, and the
     * Single only emits the prepared list.
     */
    fun getAllStamps(): Single<List<ParcelStamp>> {
        // values() returns the constants in declaration order, so the resulting list follows that
        // order.
        return ParcelStampType.values().toList()
            .map<ParcelStampType, ParcelStamp> { stampType ->
                when (stampType.ordinal) {
                    0 -> AppIdStamp()
                    1 -> AdidStamp()
                    2 -> DeviceIdStamp()
                    3 -> UserIdStamp()
                    4 -> HuaweiAdidStamp()
                    5 -> GoogleAdidStamp()
                    6 -> KnownUsersStamp()
                    7 -> ReferrerStamp()
                    8 -> DeviceInfoStamp()
                    9 -> SoganIdStamp()
                    else -> throw NoWhenBranchMatchedException()
                }
            }
            .let { stamps ->
                Single.just(stamps)
            }
    }
}
