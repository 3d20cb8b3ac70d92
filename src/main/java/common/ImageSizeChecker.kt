package common

import android.content.Context
import o.IoScheduler
import o.MainThreadDispatcher
import java.net.HttpURLConnection
import java.net.URL

/** Asks an image's size in bytes (its Content-Length) off the main thread, and answers on it. */
object ImageSizeChecker {
    @JvmStatic
    fun check(context: Context, url: String, callback: (Boolean?, Long) -> Unit) {
        IoScheduler.getInstance().execute {
            val size = try {
                val connection = URL(url).openConnection() as HttpURLConnection
                connection.requestMethod = "HEAD"
                connection.contentLengthLong.also { connection.disconnect() }
            } catch (e: Exception) {
                -1L
            }
            MainThreadDispatcher.post { callback(size >= 0, size) }
        }
    }
}
