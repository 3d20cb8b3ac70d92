/*
 * Turns the discussion core's data into MessageVo rows for the view. loadMessages replays the
 * stored history, handleNotify handles pushed messages and join or leave events, and sendMessage
 * posts the user's text. All three paths share the shown id set, so a message reaches the view
 * only once. Sends are rate-limited by check and shown at once as sending, then updated when the
 * core's callback reports the result.
 */
package common

import android.os.SystemClock
import com.quavivik.ralnotor.live.R
import com.quavivik.ralnotor.model.business.MessageVo
import com.quavivik.ralnotor.model.business.UserInfoVo
import com.quavivik.ralnotor.module.discuss.util.DiscussMsgCheckError
import com.ralnotor.module.discuss.DiscussMessage
import com.ralnotor.module.discuss.DiscussUserInfo
import com.ralnotor.module.discuss.SendMessageCallback
import o.DiscussManager
import o.UserNameFormatter

/**
 * The room's messages: the discussion's history from the core, the ones its events bring, and the
 * user's sends (checked, shown at once, then marked sent or failed).
 */
class MessagePresenter(private var view: DiscussContract.DiscussView?, private val discussId: Long, private val groupId: Long) {
    private var density = 1f
    private var lastSendTime = 0L
    /** The core's ids of the messages shown. */
    private val shown = HashSet<Long>()

    fun setDensity(density: Float) {
        this.density = density
    }

    fun loadMessages() {
        DiscussManager.getDiscuss(discussId, groupId)?.messages?.forEach { show(it) }
    }

    private fun show(message: DiscussMessage) {
        // add returns false for an id already seen, which is what drops duplicates.
        if (!shown.add(message.messageId)) return
        DiscussManager.rememberUsers(listOf(DiscussUserInfo(message.userId, "", message.nick, "", ArrayList())))
        view?.onNewMessage(toMessageVo(message), false, false)
    }

    fun handleNotify(notify: DiscussNotify) {
        // Users are recorded for every notice type; types other than message, join and leave stop
        // there.
        DiscussManager.rememberUsers(notify.users)
        when (notify.type) {
            DiscussNotify.MESSAGE -> notify.message?.let { show(it) }
            // One system row (content type 25) per user in the notice, stamped with the local
            // time.
            DiscussNotify.JOIN, DiscussNotify.LEAVE -> notify.users.forEach {
                val vo = MessageVo()
                vo.contentType = 25
                vo.content = UserNameFormatter.format(it.userId.toLong(), it.account, it.nick, "", it.gnick) +
                        if (notify.type == DiscussNotify.JOIN) " 加入了讨论" else " 离开了讨论"
                vo.createTime = System.currentTimeMillis()
                view?.onNewMessage(vo, false, false)
            }
        }
    }

    /** A new message sent within a second of the last is refused; a resend isn't. */
    fun check(msg: MessageVo, resend: Boolean, now: Long) {
        // A lastSendTime of 0 lets the first send through. With the last send at 5000 ms, 5800 is
        // refused because 800 < 1000, and 6000 passes.
        if (!resend && lastSendTime > 0 && now - lastSendTime < 1000) {
            throw DiscussMsgCheckError(DiscussMsgCheckError.error_type_time_short)
        }
    }

    fun sendMessage(discussId: Long, groupId: Long, msg: MessageVo, resend: Boolean) {
        // elapsedRealtime is monotonic, so changing the wall clock can't shorten or stretch the
        // one-second gap.
        val now = SystemClock.elapsedRealtime()
        try {
            check(msg, resend, now)
        } catch (e: DiscussMsgCheckError) {
            view?.onActionFailed(R.string.live_discuss_send_too_fast)
            return
        }
        // Without a channel the send is dropped quietly, before lastSendTime or the status
        // changes.
        val channel = DiscussManager.getDiscuss(discussId, groupId)?.activity ?: return
        if (!resend) lastSendTime = now
        msg.sendStatus = MessageVo.SENDSTATUS.Sending
        view?.onNewMessage(msg, !resend, resend)
        channel.sendMessage(msg.content, object : SendMessageCallback() {
            override fun invoke(errorCode: Int, channelID: Long, messageID: Long) {
                if (errorCode == 0) {
                    // Recording the core's id keeps a later echo of this message, from history or
                    // a notice, from being shown twice.
                    shown.add(messageID)
                    msg.serverMsgId = messageID
                    msg.sendStatus = MessageVo.SENDSTATUS.Succ
                } else {
                    msg.sendStatus = MessageVo.SENDSTATUS.Fail
                    view?.onRequestFailed(R.string.live_discuss_send_failed)
                }
                // Runs on success and on failure, so the row leaves the sending state whenever the
                // core answers while a view is attached.
                view?.onMessageUpdated(msg)
            }
        })
    }

    fun release() {
        view = null
    }

    companion object {
        @JvmStatic
        fun toMessageVo(message: DiscussMessage): MessageVo {
            val vo = MessageVo()
            vo.msgId = message.messageId
            vo.serverMsgId = message.messageId
            vo.fromId = message.userId.toLong()
            vo.fromObject = UserInfoVo().apply {
                setUserId(message.userId.toLong())
                setNickName(message.nick)
            }
            vo.content = message.content
            vo.contentType = 1
            vo.createTime = message.time
            vo.sendStatus = MessageVo.SENDSTATUS.Succ
            return vo
        }
    }
}
