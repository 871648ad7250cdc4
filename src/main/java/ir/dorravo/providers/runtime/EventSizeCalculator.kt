package ir.dorravo.providers.runtime

/**
 * Calculates size of an event after converting it to Json
 */
internal class EventSizeCalculator(private val postOffice: Session) : (BaseEvent) -> Int {
    /**
     * Length counts UTF-16 characters of the JSON, not bytes.
     */
    override fun invoke(t: BaseEvent) = postOffice.eventAdapter.value.toJson(t).length
}
