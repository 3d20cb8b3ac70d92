package o

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.RequestListener
import android.graphics.Bitmap
import android.support.v7.graphics.Palette
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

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

        /** Shows the image cropped to the view with its corners rounded by radius px. */
        @JvmStatic
        fun loadRoundedImage(view: ImageView, url: String?, radius: Int, placeholder: Int, error: Int) {
            Glide.with(view.context).load(url).apply(RequestOptions().transforms(CenterCrop(), RoundedCorners(Math.max(radius, 1)))
                    .placeholder(placeholder).error(error)).into(view)
        }

        /** Shows an image address in the view. */
        @JvmStatic
        fun display(url: String?, view: ImageView) {
            Glide.with(view.context).load(url).into(view)
        }

        /** Shows an image address in the view, telling the listener when it loaded or failed. */
        @JvmStatic
        fun loadImage(url: String?, view: ImageView, listener: RequestListener<Drawable>) {
            Glide.with(view.context).load(url).listener(listener).into(view)
        }

        /** Loads the picture and hands its palette on (null when it doesn't load). */
        fun loadWithPalette(view: ImageView, url: String?, callback: PaletteHelper.PaletteCallback) {
            INSTANCE.with(view.context).asBitmap().load(url).into(object : CustomViewTarget<ImageView, Bitmap>(view) {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    view.setImageBitmap(resource)
                    callback.onPalette(Palette.from(resource).generate())
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    callback.onPalette(null)
                }

                override fun onResourceCleared(placeholder: Drawable?) {
                }
            })
        }

        fun loadAvatar(view: ImageView, url: String?) {
            load(view, url)
        }
    }
}
