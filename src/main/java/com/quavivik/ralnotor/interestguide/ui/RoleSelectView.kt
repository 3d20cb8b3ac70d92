/*
 * Shows one role as an image with an overlay mark that is visible only while the role is checked,
 * and sizes the image to the given width and height. isChecked starts from the constructor
 * argument and changes only through toggleSelected, which keeps the mark's visibility and the
 * image's selected state in step with it.
 */
package com.quavivik.ralnotor.interestguide.ui

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.quavivik.ralnotor.interestguide.R

@SuppressLint("ViewConstructor")
class RoleSelectView(context: Context, width: Int, height: Int
                     , imageId: Int, selectImageId: Int, isChecked: Boolean) : RelativeLayout(context) {

    private var selectView: ImageView
    private var imageView: ImageView

    // 当前是否选中
    var isChecked: Boolean = isChecked
        private set

    init {
        // The layout is inflated with a null parent and then added as a child, so the layout
        // params of its XML root are not applied.
        val view = LayoutInflater.from(context).inflate(R.layout.item_role_select_new, null)
        imageView = view.findViewById(R.id.imageView)
        selectView = view.findViewById(R.id.selectView)
        imageView.setImageResource(imageId)
        selectView.setImageResource(selectImageId)
        imageView.layoutParams = RelativeLayout.LayoutParams(width, height)
        if (isChecked) {
            selectView.visibility = View.VISIBLE
        } else {
            selectView.visibility = View.GONE
        }
        imageView.isSelected = isChecked
        addView(view)
    }

    fun toggleSelected() {
        isChecked = !isChecked
        if (isChecked) {
            selectView.visibility = View.VISIBLE
        } else {
            selectView.visibility = View.GONE
        }
        imageView.isSelected = isChecked
    }

}
