/*
 * A message input bar for discussion mode, built on ThemeSendMsgView. bindView finds a voice icon
 * and its label, routes throttled clicks on both to one handler, hides the input-state and
 * first-reminder views, and restyles the hint and the mute view. A click never flips the voice
 * state itself. It only reports the icon's current selected state to the listener. The state
 * changes only through changeVoiceStatus, which also redraws the icon, colour and text. bindView
 * must run before the voice methods, or the lateinit views throw, and onDestroy disposes the click
 * subscriptions.
 */
package com.quavivik.ralnotor.widget

import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.quavivik.ralnotor.live.R

import o.Logger3
import io.reactivex.disposables.CompositeDisposable as ResourceReleaser
import o.ViewClickThrottle

/**
 * 讨论消息输入框
 */
class DiscussSendMsgView(context: Context) : ThemeSendMsgView(context, false) {

    private lateinit var mIvDiscussVoice: ImageView
    private lateinit var mTvDiscussVoice: TextView
    /**
     * Created on the first bindView and reused by later calls, so every click subscription lands
     * in one container that onDestroy disposes.
     */
    private var mCompositeDisposable: ResourceReleaser? = null
    private var mOnDiscussVoiceChangeListener: OnDiscussVoiceChangeListener? = null

    override fun bindView(contentView: View?) {
        super.bindView(contentView)
        // The base class still binds first. On null, the voice views stay uninitialised, and any
        // later voice call would throw.
        if (null == contentView) {
            return
        }
        mIvDiscussVoice = contentView.findViewById(R.id.live_iv_discuss_voice)
        mTvDiscussVoice = contentView.findViewById(R.id.live_tv_discuss_voice_text)

        if (mCompositeDisposable == null) {
            mCompositeDisposable = ResourceReleaser()
        }
        // Icon and label share one handler, so tapping either reports the same state.
        mCompositeDisposable?.add(ViewClickThrottle.clicks(mTvDiscussVoice).subscribe({
            voiceViewClick()
        }))
        mCompositeDisposable?.add(ViewClickThrottle.clicks(mIvDiscussVoice).subscribe({
            voiceViewClick()
        }))
        mIvDiscussVoice.visibility = View.VISIBLE
        mTvDiscussVoice.visibility = View.VISIBLE
        // 隐藏输入状态和首次提醒
        mInputState.visibility = View.GONE
        mFirstRemind.visibility = View.GONE
        mEtSendMsg.hint = context.applicationContext.getString(R.string.live_discuss_input_et_hint)
        mEtSendMsg.setHintTextColor(ContextCompat.getColor(context, R.color.live_discuss_msg_input_hint_text_color))
        // muteView comes from the base class and may be null. In that case the restyling below is
        // skipped.
        val muteView = muteView
        muteView?.let {
            it.setText(R.string.live_disallow_chat)
            it.setTextColor(ContextCompat.getColor(context, R.color.cc_black_color3))
            it.setBackgroundResource(R.drawable.live_xml_edittext_corner_disable)
        }
    }

    override fun isDarkMode(): Boolean {
        return true
    }

    override fun isSupportMute(): Boolean {
        return false
    }

    override fun onDestroy() {
        super.onDestroy()
        mCompositeDisposable?.dispose()
    }

    /**
     * Passes on the state as it is, without inverting it. For example, if voice is on (selected
     * true), the listener receives true.
     */
    private fun voiceViewClick() {
        Logger3.d(TAG, "voice status ${mIvDiscussVoice.isSelected}")
        mOnDiscussVoiceChangeListener?.onChanged(mIvDiscussVoice.isSelected)
    }

    /**
     * isSelected is the single source for the icon, the text colour and the on/off string, so
     * these three always change together.
     */
    private fun updateVoiceView() {
        if (mIvDiscussVoice.isSelected) {
            mIvDiscussVoice.setImageResource(R.drawable.live_icon_discuss_chat_audio_active)
            mTvDiscussVoice.setTextColor(ContextCompat.getColor(context, R.color.live_discuss_chat_voice_text_color_active))
            mTvDiscussVoice.setText(R.string.live_discuss_voice_state_on)
        } else {
            mIvDiscussVoice.setImageResource(R.drawable.live_icon_discuss_chat_audio_deactivate)
            mTvDiscussVoice.setTextColor(ContextCompat.getColor(context, R.color.live_discuss_chat_voice_text_color_deactivate))
            mTvDiscussVoice.setText(R.string.live_discuss_voice_state_off)
        }
    }

    fun setOnDiscussVoiceChangeListener(onDiscussVoiceChangeListener: OnDiscussVoiceChangeListener) {
        mOnDiscussVoiceChangeListener = onDiscussVoiceChangeListener
    }

    /**
     * Stores the state on the icon's selected flag, which voiceViewClick later reads back.
     */
    fun changeVoiceStatus(open: Boolean) {
        mIvDiscussVoice.isSelected = open
        updateVoiceView()
    }

    fun hideMute() {
        muteView?.visibility = View.GONE
    }

    fun showMute() {
        muteView?.visibility = View.VISIBLE
    }

    interface OnDiscussVoiceChangeListener {
        fun onChanged(open: Boolean)
    }

    companion object {
        private const val TAG = "DiscussSendMsgView"
    }

}
