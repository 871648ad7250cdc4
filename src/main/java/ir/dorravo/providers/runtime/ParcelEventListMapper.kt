package ir.dorravo.providers.runtime

import io.reactivex.rxjava3.functions.Function

/**
 * Maps a list of events to their parcel event form.
 */
internal class ParcelEventListMapper(private val postOffice: Session) :
    Function<List<BaseEvent>, List<ParcelEvent>> {

    /**
     * Wraps toParcelEvents as an Rx Function, so ClassCastException from a mismatched event fails
     * the stream.
     */
    override fun apply(t: List<BaseEvent>): List<ParcelEvent> = postOffice.toParcelEvents(t)

}
