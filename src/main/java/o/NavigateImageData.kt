package o

/**
 * The image a floor list's bar shows on its right, and the page it links to; kept for the screen
 * (by its hash) and floor that asked.
 */
class NavigateImageData(private val ownerHash: Int, private val floorId: String, val imageUrl: String, val link: String) {
    fun ownerHashCode(): Int = ownerHash

    fun floorId(): String = floorId
}

/** Shows the dialog that follows reserving a coming live. */
interface ReserveDialogHandler {
    fun showReserveDialog(contentId: String)
}
