/*
 * Builds a non-cancelable confirmation dialog that shows a nickname and a teaching area, each
 * formatted into a string resource. Cancel only dismisses. Ok dismisses and then calls onConfirm,
 * so callers learn only of confirmation.
 */
package com.quavivik.ralnotor.group.ui.widget

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.TextView
import com.quavivik.ralnotor.group.R

/**
 * 确认教学领域
 */
class TeachAreaConfirmDialog(context: Context?, theme: Int) : Dialog(context, theme) {

    interface TeachAreaConfirmListener {
        fun onConfirm()
    }

    lateinit var builder: Builder

    class Builder(private val context: Context) {

        private var nickName = ""
        private var teachArea = ""
        /**
         * lateinit: tapping ok before setListener throws UninitializedPropertyAccessException.
         */
        private lateinit var listener: TeachAreaConfirmListener

        /**
         * Bound during create, so calling create again points them at the newer dialog's views.
         */
        private lateinit var nicknameView: TextView
        private lateinit var teachAreaView: TextView
        private lateinit var cancelView: TextView
        private lateinit var okView: TextView

        fun setNickName(nickName: String): Builder {
            this.nickName = nickName
            return this
        }

        fun setTeachArea(teachArea: String): Builder {
            this.teachArea = teachArea
            return this
        }

        fun setListener(listener: TeachAreaConfirmListener): Builder {
            this.listener = listener
            return this
        }

        fun create(): TeachAreaConfirmDialog {
            val dialog = TeachAreaConfirmDialog(context, R.style.cc_dialog_theme)
            dialog.setCanceledOnTouchOutside(false)
            dialog.setCancelable(false)
            // Must come before setContentView below, because Android rejects window features once
            // content is set.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

            val layout = LayoutInflater.from(context).inflate(R.layout.cc_group_teach_area_dialog, null)
            nicknameView = layout.findViewById(R.id.cc_group_nickname)
            teachAreaView = layout.findViewById(R.id.cc_group_teacharea)

            cancelView = layout.findViewById(R.id.cc_group_cancel)
            okView = layout.findViewById(R.id.cc_group_ok)

            dialog.setContentView(layout)
            // Each value is passed as a format argument to its string resource; an unset value
            // stays the empty string.
            nicknameView.text = context.getString(R.string.cc_group_nickname, nickName)
            teachAreaView.text = context.getString(R.string.cc_group_teach_area, teachArea)

            // Cancel closes the dialog without calling the listener.
            cancelView.setOnClickListener(DismissListener(dialog))

            okView.setOnClickListener { view ->
                dialog.dismiss()
                listener.onConfirm()
            }

            return dialog
        }

        private class DismissListener(private val dialog: TeachAreaConfirmDialog) : View.OnClickListener {

            override fun onClick(view: View) {
                dialog.dismiss()
            }

        }
    }
}
