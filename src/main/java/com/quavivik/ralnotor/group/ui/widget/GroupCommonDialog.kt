/*
 * Builds a prompt dialog that back and outside touches cannot cancel. One layout holds both a
 * single button and a two-button row, and type decides which is shown. Every button dismisses the
 * dialog first and then calls the listener. The single and cancel buttons call onCancel, and the
 * ok button calls onConfirm.
 */
package com.quavivik.ralnotor.group.ui.widget

import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView
import com.quavivik.ralnotor.group.R

/**
 * 通用提示弹窗，支持单按钮和双按钮两种样式
 */
class GroupCommonDialog(context: Context?, theme: Int) : Dialog(context, theme) {

    /**
     * onCancel also serves the single-button style, which has no confirm.
     */
    interface GroupCommonDialogListener {
        fun onCancel()
        fun onConfirm()
    }

    lateinit var builder: Builder

    class Builder(private val context: Context) {

        private var title: String = ""
        private var content: String = ""
        private var okText: String = ""
        /**
         * Defaults to the single-button style when setType is not called.
         */
        private var type: Int = GroupCommonDialog.TYPE_SINGLE

        private lateinit var listener: GroupCommonDialogListener

        fun setTitle(title: String): Builder {
            this.title = title
            return this
        }

        fun setContent(content: String): Builder {
            this.content = content
            return this
        }

        fun setType(type: Int): Builder {
            this.type = type
            return this
        }

        fun setListener(listener: GroupCommonDialogListener): Builder {
            this.listener = listener
            return this
        }

        /**
         * Used only by the two-button style; an empty text falls back to the default confirm
         * string.
         */
        fun setOkText(buttonText: String): Builder {
            this.okText = buttonText
            return this
        }

        fun create(): GroupCommonDialog {
            val dialog = GroupCommonDialog(context, R.style.cc_dialog_theme)
            dialog.setCanceledOnTouchOutside(false)
            dialog.setCancelable(false)
            // Must come before setContentView at the end, as Android rejects window features once
            // content is set.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

            val layout = LayoutInflater.from(context).inflate(R.layout.cc_group_dialog, null)
            val singleView: TextView = layout.findViewById(R.id.cc_group_single)
            val twoButtonView: LinearLayout = layout.findViewById(R.id.cc_group_two_button)

            val titleView: TextView = layout.findViewById(R.id.cc_group_dialog_title)
            val contentView: TextView = layout.findViewById(R.id.cc_group_dialog_content)
            val cancelButton: TextView = layout.findViewById(R.id.cc_group_cancel)
            val okButton: TextView = layout.findViewById(R.id.cc_group_ok)

            titleView.text = title
            contentView.text = content

            // A type other than the two constants changes neither view's visibility and leaves
            // what the layout declares.
            if (type == TYPE_SINGLE) {
                singleView.visibility = View.VISIBLE
                twoButtonView.visibility = View.GONE
            } else if (type == TYPE_TWO_BUTTON) {
                singleView.visibility = View.GONE
                twoButtonView.visibility = View.VISIBLE
                if (!TextUtils.isEmpty(okText)) {
                    okButton.text = okText
                } else {
                    okButton.text = context.getString(R.string.cc_group_confirm_create)
                }
            }

            // Tapping before setListener throws UninitializedPropertyAccessException, because
            // listener is lateinit.
            singleView.setOnClickListener { view ->
                dialog.dismiss()
                listener.onCancel()
            }

            cancelButton.setOnClickListener { view ->
                dialog.dismiss()
                listener.onCancel()
            }

            okButton.setOnClickListener { view ->
                dialog.dismiss()
                listener.onConfirm()
            }

            dialog.setContentView(layout)
            return dialog
        }
    }

    companion object {
        const val TYPE_SINGLE = 1
        const val TYPE_TWO_BUTTON = 2
    }
}
