package common

/**
 * An event of the discover pages' bus: its type, the content it is about and its value (for
 * "contentReserveChange", +1 reserved or a negative number cancelled).
 */
data class BusEvent(val type: String, val id: String? = null, val data: Any? = null)

/** Hears the bus's events of the types it registered for. */
interface BusEventListener {
    fun onEvent(organizer: BusEvent)
}
