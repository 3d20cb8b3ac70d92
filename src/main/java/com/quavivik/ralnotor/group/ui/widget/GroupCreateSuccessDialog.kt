/*
 * Shows a fixed success notice that closes when its button is tapped. Its window is 311 dp wide,
 * and its height wraps the content.
 */
package com.quavivik.ralnotor.group.ui.widget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import com.quavivik.ralnotor.group.R
import o.ScreenUtils

class GroupCreateSuccessDialog(context: Context?) : Dialog(context, R.style.cc_dialog_theme) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val inflater = getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.cc_group_dialog_create_group_success, null)
        view.findViewById<View>(R.id.btn_know).setOnClickListener { dismiss() }
        // Requested before setContentView, because Android rejects window features once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(view)
        val dialogWindow = window
        val lp = window?.getAttributes()
        // Converts 311 dp to pixels for the current screen.
        lp?.width = ScreenUtils.dp2px(getContext(), 311f)
        lp?.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialogWindow?.setAttributes(lp)
    }
}
