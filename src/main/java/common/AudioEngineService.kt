package common

import android.content.Context

/** The app's rule on recording, offered through ServiceLocator2 (e.g. none while in a live class). */
interface AudioEngineService {
    fun isAllowedRecord(context: Context): Boolean
}
