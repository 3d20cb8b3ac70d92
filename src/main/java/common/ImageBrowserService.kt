package common

import android.content.Context

/** Shows images full screen, offered through ServiceLocator2. */
interface ImageBrowserService {
    fun showImages(context: Context, current: String, urls: List<String>)
}
