/*
 * Adds light and dark theming to the `SendMsgViewV2` input bar. `bindView` finds the add icon,
 * takes the starting mode from the subclass's `isDarkMode`, and applies it. `changeDarkModel`
 * switches the mode at runtime. Both paths go through `darkModelChanged`, which recolours the
 * backgrounds, input box, icons and send button through `getColor`. `changeDarkModel` needs
 * `bindView` to have run with a non-null view first, because `mIvAddIcon` is set only there.
 */
package com.quavivik.ralnotor.widget

import android.content.Context
import android.support.annotation.ColorRes
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.ImageView

import com.quavivik.ralnotor.live.R

abstract class ThemeSendMsgView constructor(context: Context, isCustomKeyboard: Boolean) : SendMsgViewV2(context, isCustomKeyboard) {

    private lateinit var mIvAddIcon: ImageView

    //模式切换控制
    var mDarkModel: Boolean = false

    abstract fun isDarkMode(): Boolean

    /**
     * With a null view, no theming is applied and `mIvAddIcon` stays uninitialised.
     */
    override fun bindView(view: View?) {
        super.bindView(view)
        if (null == view) {
            return
        }
        mIvAddIcon = view.findViewById(R.id.iv_add)

        mDarkModel = isDarkMode()
        darkModelChanged()

    }

    fun changeDarkModel(isDark: Boolean) {
        mDarkModel = isDark
        darkModelChanged()
    }

    /**
     * The root, the input container and the panel root all take the same background pair; the
     * emoticon and panel views are null-checked before they get the mode.
     */
    private fun darkModelChanged() {
        setBackgroundColor(getColor(R.color.live_discuss_send_msg_bg_dark, R.color.live_discuss_send_msg_bg))

        mLlInputContainer.setBackgroundColor(getColor(R.color.live_discuss_send_msg_bg_dark, R.color.live_discuss_send_msg_bg))

        mPanelRoot.setBackgroundColor(getColor(R.color.live_discuss_send_msg_bg_dark, R.color.live_discuss_send_msg_bg))

        if (null != mChatEmoticonView) {
            mChatEmoticonView.setLightDarkMode(mDarkModel)
        }
        if (null != mChatPanelView) {
            mChatPanelView.setDarkMode(mDarkModel)
        }

        if (mDarkModel) {
            mEtSendMsg.setBackgroundResource(R.drawable.live_et_chat_input_selector_dark)
        } else {
            mEtSendMsg.setBackgroundResource(R.drawable.live_et_chat_input_selector)
        }

        mEtSendMsg.setTextColor(getColor(R.color.live_discuss_send_msg_et_text_dark, R.color.live_discuss_send_msg_et_text))

        // Dark mode tints the icons with one filter colour; light mode clears the filter, so the
        // drawables show their own colours.
        if (mDarkModel) {
            val color = ContextCompat.getColor(context, R.color.live_discuss_send_msg_icon_color_filter)
            mIvshowEmojis.setColorFilter(color)
            mIvAddIcon.setColorFilter(color)
            mIvshowEmojis.setColorFilter(color)
        } else {
            mIvshowEmojis.clearColorFilter()
            mIvAddIcon.clearColorFilter()
            mIvshowEmojis.clearColorFilter()
        }

        mTvSend.setTextColor(getColor(R.color.live_chat_send_btn_dark, R.color.live_chat_send_btn))

    }

    /**
     * Picks the dark or light resource from `mDarkModel` at call time, so the flag must be set
     * before `darkModelChanged` runs.
     */
    private fun getColor(@ColorRes colorDark: Int, @ColorRes colorLight: Int): Int {
        return ContextCompat.getColor(context, if (mDarkModel) colorDark else colorLight)
    }

}
