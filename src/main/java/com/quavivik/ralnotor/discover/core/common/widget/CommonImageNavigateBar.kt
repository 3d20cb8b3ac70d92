package com.quavivik.ralnotor.discover.core.common.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.quavivik.ralnotor.discover.R
import o.ImageLoader
import o.NavigateImageData

/**
 * The discover floor lists' title bar: a back button, a title image and an image on the right.
 */
class CommonImageNavigateBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RelativeLayout(context, attrs) {

    interface Callback {
        fun onBackClick(view: View)

        fun onRightImageClick(view: View) {
        }
    }

    private val titleImage: ImageView
    private var callback: Callback? = null

    init {
        View.inflate(context, R.layout.discover_common_image_navigate_bar, this)
        titleImage = findViewById(R.id.iv_title)
        findViewById<View>(R.id.iv_back).setOnClickListener { callback?.onBackClick(it) }
        findViewById<View>(R.id.iv_right).setOnClickListener { callback?.onRightImageClick(it) }
    }

    fun setCallback(callback: Callback?) {
        this.callback = callback
    }

    fun setBarTitleImage(resId: Int) {
        titleImage.setImageResource(resId)
    }

    /** Shows the image on the right; a tap on it hands its link (tag R.id.im_dy) to the callback. */
    fun setRightImage(imageData: NavigateImageData) {
        val right = findViewById<ImageView>(R.id.iv_right)
        right.setTag(R.id.im_dy, imageData.link)
        ImageLoader.load(right, imageData.imageUrl)
    }
}
