package shared

import o.ContextHolder
import o.SettingsReader

/**
 * Channel settings of this build, read from the app's settings (manifest meta-data).
 */
object AppConfig {
    /** A blocked channel hides the teacher features: the setting BLOCKED is "true". */
    val isBlocked: Boolean
        get() = SettingsReader.getValue(ContextHolder.getContext(), "BLOCKED") == "true"

    /** Whether users' pages are out of reach in this build: the setting HIDE_USER_ENTRY is "true". */
    fun isUserEntryHidden(): Boolean = SettingsReader.getValue(ContextHolder.getContext(), "HIDE_USER_ENTRY") == "true"
}
