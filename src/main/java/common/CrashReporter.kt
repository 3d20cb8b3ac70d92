package common

import android.content.Context
import java.io.File

/** Keeps what an editor held when the app crashed, by its business id, in the app's files. */
object CrashReporter {
    @JvmStatic
    fun report(context: Context, businessId: String, content: String?) {
        File(context.filesDir, "editor_crash_$businessId.json").writeText(content ?: "")
    }
}
