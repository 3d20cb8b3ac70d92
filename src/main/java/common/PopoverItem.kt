package common

/** A choice of the toolbar's popover (e.g. hiding a comment), checked or not. */
class PopoverItem(val title: String, private var checked: Boolean = false) {
    fun isChecked() = checked

    fun setChecked(checked: Boolean) {
        this.checked = checked
    }
}
