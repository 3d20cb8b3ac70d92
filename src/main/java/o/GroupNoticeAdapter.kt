/*
 * Binds a fixed list of join requests and invites to rows. Each row's title, button label and
 * button state come from operateType, operateState and whether the signed-in user made the notice.
 * Clicks go to the single listener set through setOnNoticeClickListener, and nothing is heard
 * before it is set. The listener receives only the clicked view, whose tag holds the row position.
 */
package o

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.quavivik.ralnotor.business.tgroup.`object`.TGroupNoticeVo
import com.quavivik.ralnotor.group.R

/**
 * The rows of the group notices: who asked to join or invited whom into which group, the remark
 * and the answer; an open request or invite of another user has an agree button, an agreed
 * invite one to go into the group. The row of operateType -1 ends the list. Each row and button
 * carries its position as its tag.
 */
class GroupNoticeAdapter(private val context: Context, private val notices: List<TGroupNoticeVo>) :
        RecyclerView.Adapter<GroupNoticeAdapter.Holder>() {

    interface OnNoticeClickListener {
        fun onItemClick(view: View)

        fun onRequestOperateClick(view: View)

        fun onInviteOperateClick(view: View)
    }

    private var listener: OnNoticeClickListener? = null

    fun setOnNoticeClickListener(listener: OnNoticeClickListener) {
        this.listener = listener
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.text_notice_title)
        val remark: TextView = view.findViewById(R.id.text_notice_remark)
        val operate: TextView = view.findViewById(R.id.text_notice_operate)
    }

    /**
     * View type 1 marks the end row. onCreateViewHolder inflates the end layout for it, and
     * onBindViewHolder returns before touching it.
     */
    override fun getItemViewType(position: Int): Int = if (notices[position].operateType == -1) 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val layout = if (viewType == 1) R.layout.cc_group_item_notice_end else R.layout.cc_group_item_notice
        return Holder(LayoutInflater.from(context).inflate(layout, parent, false))
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val notice = notices[position]
        if (notice.operateType == -1) {
            return
        }
        // mine marks notices the signed-in user made. These get the my_ titles and never an
        // enabled button.
        val mine = notice.operatorId == AccountSdk.getInstance().userId
        val operator = NoticeTextHelper.getDisplayName(notice.operatorId.toInt(), notice.operatorName, notice.operatorAccount)
        val responder = NoticeTextHelper.getDisplayName(notice.responderId.toInt(), notice.responderName, notice.responderAccount)
        // The order matters here. A type 3 made by the user names the responder, the one invited,
        // while a type 3 made by another names the operator; any type other than 1 or 3 shows just
        // the group name.
        holder.title.text = when {
            notice.operateType == 1 && mine -> context.getString(R.string.cc_group_notice_my_request, notice.groupName)
            notice.operateType == 1 -> context.getString(R.string.cc_group_notice_request, operator, notice.groupName)
            notice.operateType == 3 && mine -> context.getString(R.string.cc_group_notice_my_invite, responder, notice.groupName)
            notice.operateType == 3 -> context.getString(R.string.cc_group_notice_invite, operator, notice.groupName)
            else -> notice.groupName
        }
        holder.remark.text = notice.remark
        // The callbacks get only the view, so both tags carry the position at bind time for the
        // listener to find the row.
        holder.itemView.tag = position
        holder.operate.tag = position
        holder.itemView.setOnClickListener { listener?.onItemClick(it) }
        // Examples: state 0 by another user gives an enabled agree button, and state 0 by the user
        // a disabled waiting label. State 1 on an invite by another gives an enabled enter button;
        // other state 1 rows read agreed, and any other state reads refused, both disabled.
        val open = notice.operateState == 0 && !mine
        holder.operate.isEnabled = open || (notice.operateType == 3 && notice.operateState == 1 && !mine)
        holder.operate.text = context.getString(when {
            open -> R.string.cc_group_notice_agree
            notice.operateState == 0 -> R.string.cc_group_notice_waiting
            notice.operateType == 3 && notice.operateState == 1 && !mine -> R.string.cc_group_notice_enter
            notice.operateState == 1 -> R.string.cc_group_notice_agreed
            else -> R.string.cc_group_notice_refused
        })
        // Only requests (1) and invites (3) show the button. Other types still get a label and a
        // listener but stay hidden.
        holder.operate.visibility = if (notice.operateType == 1 || notice.operateType == 3) View.VISIBLE else View.GONE
        holder.operate.setOnClickListener {
            // Type 1 goes to the request handler. Since only types 1 and 3 show the button, every
            // other click here comes from an invite.
            if (notice.operateType == 1) listener?.onRequestOperateClick(it) else listener?.onInviteOperateClick(it)
        }
    }

    override fun getItemCount(): Int = notices.size
}
