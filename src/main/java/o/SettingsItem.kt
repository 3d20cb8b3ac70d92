package o

/** An item of the editor toolbar's settings popover. */
typealias SettingsItem = common.PopoverItem
