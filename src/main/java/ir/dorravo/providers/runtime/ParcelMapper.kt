package ir.dorravo.providers.runtime

import io.reactivex.rxjava3.functions.Function
import ir.dorravo.messaging.Parcel
import ir.dorravo.storage.RandomStringGenerator

/**
 * Packs a batch of parcel events into a parcel with a new id.
 */
internal object ParcelMapper : Function<List<ParcelEvent>, Parcel> {
    override fun apply(t: List<ParcelEvent>) = Parcel(RandomStringGenerator.randomString(16), t)
}
