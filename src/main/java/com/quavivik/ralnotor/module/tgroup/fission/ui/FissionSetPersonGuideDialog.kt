/*
 * Shows a full-screen dialog fragment with a guide panel and a close button. onCreateView drops
 * the title bar and inflates the layout. onViewCreated sizes the panel relative to the screen and
 * wires the close button. onStart stretches the window to match its parent on a transparent
 * background, leaving only the dim around the panel.
 */
package com.quavivik.ralnotor.module.tgroup.fission.ui

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import com.quavivik.ralnotor.R
import o.ScreenUtils as ScreenUtils2
import o.ViewUtils

/**
 * des: 设置个人名片
 */
class FissionSetPersonGuideDialog : DialogFragment(),View.OnClickListener{

    private var guideView : View? = null
    private var closeView : View? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The window feature must be requested before the dialog's content is set, which
        // DialogFragment does after this method returns.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val view: View = inflater.inflate(R.layout.frag_dialog_fission_set_person_card_guide, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        guideView = ViewUtils.findView(view, R.id.fission_person_card_guide)
        // The panel takes 6/7 of the screen width and 9/14 of its height; on 1080x1920 that gives
        // 925 by 1234 pixels, after integer truncation.
        guideView?.layoutParams?.width = ScreenUtils2.getScreenSize(activity).x * 6 / 7
        guideView?.layoutParams?.height = ScreenUtils2.getScreenSize(activity).y * 9 / 14

        closeView = ViewUtils.findView(view, R.id.fission_person_card_guide_close)
        closeView?.setOnClickListener(this)
    }

    override fun onStart() {
        super.onStart()
        // 除[background_dim]外全屏显示
        val dialog = dialog
        if (dialog != null) {
            val window = dialog.window
            if (window != null) {
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
                window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
        }
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.fission_person_card_guide_close -> {
                // Allowing state loss means a tap that arrives after the host has saved its state
                // does not throw.
                dismissAllowingStateLoss()

            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
