/*
 * Builds a confirm dialog with no title bar from a Builder. The Builder collects the text, colors,
 * sizes, hint, button background and click listener. build passes the Builder to the private
 * constructor, and init applies its values to the views of common_dialog_confirm. The confirm and
 * cancel views only hand the dialog to the listener; nothing here dismisses it.
 */
package common

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.util.TypedValue
import android.view.View
import android.view.Window
import android.widget.TextView
import com.quavivik.ralnotor.live.R

/** A confirm dialog with a title, a text and confirm/cancel buttons, built with its Builder. */
class CommonDialog private constructor(context: Context, builder: Builder) : Dialog(context) {

    init {
        // This must run before setContentView, because Android throws if a window feature is
        // requested after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.common_dialog_confirm)
        setCancelable(builder.cancelable)
        findViewById<TextView>(R.id.common_dialog_title).apply {
            text = builder.title
            // titleColor is resolved here as a color resource id, so setTitleColor expects an id
            // such as R.color.x, not an ARGB value.
            setTextColor(context.resources.getColor(builder.titleColor))
            // The unit travels with the size: the defaults are sp, and the Builder's size setters
            // switch the unit to px.
            setTextSize(builder.titleSizeUnit, builder.titleSize)
        }
        findViewById<TextView>(R.id.common_dialog_content).apply {
            text = builder.content
            setTextColor(context.resources.getColor(builder.contentColor))
            setTextSize(builder.contentSizeUnit, builder.contentSize)
            // The hint only shows while content is null or empty.
            hint = builder.hint
        }
        findViewById<View>(R.id.common_dialog_confirm).apply {
            setBackgroundResource(builder.buttonBackground)
            // With no listener set, a click does nothing and the dialog stays open.
            setOnClickListener { builder.listener?.onConfirm(this@CommonDialog) }
        }
        findViewById<View>(R.id.common_dialog_cancel).setOnClickListener { builder.listener?.onCancel(this@CommonDialog) }
    }

    class Builder {
        internal var title: String? = null
        internal var titleColor = R.color.live_menu_new_back_white
        internal var titleSize = 16f
        internal var titleSizeUnit = TypedValue.COMPLEX_UNIT_SP
        internal var cancelable = true
        internal var content: String? = null
        internal var contentColor = R.color.live_sub_title_color
        internal var contentSize = 13f
        internal var contentSizeUnit = TypedValue.COMPLEX_UNIT_SP
        internal var hint: String? = null
        internal var buttonBackground = R.color.live_program_selector_bg
        internal var listener: OnDialogClickListener? = null

        fun setTitle(title: String) = apply { this.title = title }
        fun setTitleColor(color: Int) = apply { titleColor = color }
        /**
         * A size set here counts as pixels. For example, setTitleSize(48f) draws 48 px at any
         * density, unlike the default of 16 sp.
         */
        fun setTitleSize(size: Float) = apply { titleSize = size; titleSizeUnit = TypedValue.COMPLEX_UNIT_PX }
        fun setCancelable(cancelable: Boolean) = apply { this.cancelable = cancelable }
        fun setContent(content: String) = apply { this.content = content }
        fun setContentColor(color: Int) = apply { contentColor = color }
        fun setContentSize(size: Float) = apply { contentSize = size; contentSizeUnit = TypedValue.COMPLEX_UNIT_PX }
        fun setHint(hint: String) = apply { this.hint = hint }
        fun setButtonBackground(background: Int) = apply { buttonBackground = background }
        fun setOnDialogClickListener(listener: OnDialogClickListener) = apply { this.listener = listener }
        /**
         * context must not be null; the !! throws a NullPointerException before any dialog is
         * created.
         */
        fun build(context: Context?): CommonDialog = CommonDialog(context!!, this)
    }

    interface OnDialogClickListener {
        fun onConfirm(dialogInterface: DialogInterface?)

        fun onCancel(dialogInterface: DialogInterface?)
    }
}
