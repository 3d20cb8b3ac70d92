package common

import android.app.Activity
import com.quavivik.ralnotor.business.message.vo.AtElement
import com.quavivik.ralnotor.business.message.vo.BaseElement
import com.quavivik.ralnotor.business.message.vo.EmoticonStickerElement
import com.quavivik.ralnotor.business.message.vo.TextElement
import com.quavivik.ralnotor.business.message.vo.RichText
import com.quavivik.ralnotor.model.business.MessageVo
import com.quavivik.ralnotor.model.business.UserInfoVo
import com.quavivik.ralnotor.widget.DiscussSendMsgView
import com.quavivik.ralnotor.widget.SendMsgViewV2
import o.AccountSdk

/** Turns the discussion's input into messages of the signed-in user, and shows its voice state. */
class SendMsgControl(private val activity: Activity, private val sendMsgView: DiscussSendMsgView) {
    private var sendListener: OnSendListener? = null

    fun init() {
        sendMsgView.setOnChatListener(object : SendMsgViewV2.OnChatListener {
            override fun sendMessage(richText: RichText, sendType: Int) {
                val text = richText.displayContent
                if (text.isNotBlank()) sendListener?.onSend(newMessage(1, text))
            }

            override fun sendMessage(stickerElement: EmoticonStickerElement) {
                val richText = RichText()
                richText.addElement(stickerElement)
                sendListener?.onSend(newMessage(12, o.JsonParser.toJson(richText, BaseElement::class.java, TextElement::class.java,
                        AtElement::class.java, EmoticonStickerElement::class.java)))
            }
        })
    }

    private fun newMessage(contentType: Int, content: String): MessageVo {
        val account = AccountSdk.getInstance()
        val vo = MessageVo()
        vo.msgId = -System.nanoTime()
        vo.fromId = account.userId
        vo.fromObject = UserInfoVo().apply {
            setUserId(account.userId)
            setNickName(account.userInfo?.userName)
        }
        vo.contentType = contentType
        vo.content = content
        vo.createTime = System.currentTimeMillis()
        return vo
    }

    fun setOnSendListener(listener: OnSendListener) {
        sendListener = listener
    }

    fun setOnVoiceChangeListener(listener: DiscussSendMsgView.OnDiscussVoiceChangeListener) {
        sendMsgView.setOnDiscussVoiceChangeListener(listener)
    }

    /** The voice button's state: selected while the user is off the mic (a tap then opens it). */
    fun updateVoiceState(micOff: Boolean) {
        sendMsgView.changeVoiceStatus(micOff)
    }

    /** A user whose speaking waits for the teacher's leave shows the mute bar. */
    fun updateHandUpState(handUp: Boolean, privacyApply: Boolean, isAdmin: Boolean) {
        if (privacyApply && !handUp && !isAdmin) sendMsgView.showMute() else sendMsgView.hideMute()
    }

    interface OnSendListener {
        fun onSend(msg: MessageVo)
    }
}
