package o

import com.quavivik.ralnotor.content.ui.content.vo.MsgVo

/**
 * The chat log of a recorded course: the view shows the messages sent up to the video's position.
 */
interface ChatMsgContract {
    interface IView {
        /** Whether the log lets the user show only the teachers' messages. */
        fun showOnlyTeacher(show: Boolean)

        fun showEmpty()

        fun showMsgList(list: MutableList<MsgVo>)

        fun appendMsgList(list: MutableList<MsgVo>)
    }
}
