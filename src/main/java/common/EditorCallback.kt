package common

/** What the rich-text editor's toolbar tells its screen. */
interface EditorCallback {
    fun onToolbarClickImage()

    fun onToolbarClickAudio()

    fun onTextFormatChanged(textFormat: TextFormat)

    fun onPopoverItemSelected(popoverItem: PopoverItem)
}
