/*
 * Wraps one ImageView in a RelativeLayout so a template can place an image at absolute margins and
 * load it through the shared image loader. setBounds sizes the container and the inner image to
 * the same box and, in debug mode, stacks a clickable outline on top. A map built on first use
 * caches child lookups by id until clearViews empties it.
 */
package com.quavivik.ralnotor.fission.template.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import com.quavivik.ralnotor.fission.template.R

import java.util.HashMap

import o.Logger3
import common.Phoenix

class TemplateImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RelativeLayout(context, attrs, defStyle) {

    //ImageView
    private val imageView = ImageView(context)
    /**
     * Created on the first lookup; an id that was not found is stored with a null value.
     */
    private var views: HashMap<Int, View?>? = null

    fun setBounds(leftMargin: Int, topMargin: Int, width: Int, height: Int) {
        (layoutParams as? LayoutParams)?.leftMargin = leftMargin

        (layoutParams as? LayoutParams)?.topMargin = topMargin

        // Layout params must already be assigned, as by the parent's addView; margins apply only
        // when they are RelativeLayout params, while width and height are always set.
        layoutParams.width = width

        layoutParams.height = height

        imageView.layoutParams = LayoutParams(width, height)

        // in debug mode outline the bounds and log them on click
        if (Phoenix.instance().config().isDebug()) {
            val debugImageView = View(context)

            debugImageView.setBackgroundResource(R.drawable.cc_template_debug_rect_image)

            debugImageView.setOnClickListener(
                ImageDebugRectClickListener(
                    leftMargin,
                    topMargin,
                    width,
                    height
                )
            )

            // The outline covers the whole box and sits above the image because it is added after
            // it.
            addView(debugImageView, LayoutParams(width, height))
        }
    }

    fun setBackgroundImage(imageUrl: String, placeHolder: Int) {
        // An empty URL is only logged; the display call below still runs with it.
        if (TextUtils.isEmpty(imageUrl)) {
            Logger3.w("cc_template_tag", "backgroundImage: display url is empty.")
        }

        Phoenix.instance().config().imageLoader()?.display(imageView, imageUrl, placeHolder)
    }

    init {
        addView(imageView)
    }

    /**
     * clear all view of the cache.
     */
    fun clearViews() {
        views?.clear()
    }

    /**
     * find child by id and cache it to easily find faster next time.
     */
    fun findCachedView(id: Int): View? {
        if (null == views) {
            views = HashMap()
        }
        var view = views!![id]
        if (null == view) {
            // A miss stores null, so an absent id is searched again on every call.
            view = findViewById(id)
            views!![id] = view
        }
        return view
    }
}
