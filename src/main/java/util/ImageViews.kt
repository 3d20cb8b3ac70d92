package util

import android.widget.ImageView
import o.ImageLoader2

/**
 * Shows a drawable resource of the app in the view.
 */
fun ImageView.loadImage(resId: Int) {
    ImageLoader2.display(this, resId, resId, resId)
}
