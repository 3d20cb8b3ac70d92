package o

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager

/**
 * The app's one way into Glide: with(context) gives Glide's request manager, so a caller goes on
 * with load(url).into(view or target).
 */
class ImageLoader private constructor() {

    fun with(context: Context): RequestManager {
        return Glide.with(context)
    }

    companion object {
        private val INSTANCE = ImageLoader()

        fun getInstance(): ImageLoader {
            return INSTANCE
        }

        fun load(view: ImageView, url: String?) {
            INSTANCE.with(view.context).load(url).into(view)
        }

        fun loadAvatar(view: ImageView, url: String?) {
            load(view, url)
        }
    }
}
