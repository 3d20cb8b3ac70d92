/*
 * Shows a title-less loading dialog whose image runs its frame animation, provided the image's
 * drawable is an AnimationDrawable. The views and animation are set up once in onCreate. Because
 * setCancelable(false) stops the back key from closing it, callers such as PriceCallback close it
 * with dismiss().
 */
package com.quavivik.ralnotor.group.ui.board

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.ImageView
import com.quavivik.ralnotor.group.R

class LoadingDialog(context: Context) : Dialog(context,R.style.cc_group_loading_dialog) {
    private var loadingImage: ImageView? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.cc_group_dialog_loading, null).apply {
            loadingImage = findViewById<View>(R.id.iv_loading) as ImageView
            (loadingImage?.drawable as? AnimationDrawable)?.start()
        }
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(view)
        setCancelable(false)
    }

}
