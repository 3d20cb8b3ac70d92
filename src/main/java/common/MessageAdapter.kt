/*
 * Shows the discussion's MessageVo list in a RecyclerView. Rows the delegate claims get view type
 * 1 and are created and bound by it, and all other rows use TextHolder with a name, the content
 * and a resend button. Messages are found with indexOf, so a message that is already present is
 * refreshed in place. The host receives resend and long-press events through ActionListener, with
 * the row's current position.
 */
package common

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.quavivik.ralnotor.live.R
import com.quavivik.ralnotor.model.business.MessageVo
import com.quavivik.ralnotor.module.discuss.ui.adapter.delegate.DiscussMsgSystemDelegate
import o.AccountSdk
import o.RichTextParser
import o.UserNameFormatter

/**
 * The discussion's messages: system notes (type 25) through DiscussMsgSystemDelegate, the others
 * as sender and text, a failed one with its resend button. A message is kept once (by identity).
 */
class MessageAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val messages = ArrayList<MessageVo>()
    private val systemDelegate = DiscussMsgSystemDelegate(context)
    private var listener: ActionListener? = null
    private var editable = true
    private var hideUserName = false

    fun setActionListener(listener: ActionListener) {
        this.listener = listener
    }

    /**
     * Supplies a vertical LinearLayoutManager only when the RecyclerView has none, so one set by
     * the host is kept.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        if (recyclerView.layoutManager == null) recyclerView.layoutManager = LinearLayoutManager(context)
    }

    /**
     * Returns null for a position outside the list.
     */
    fun getItem(position: Int): MessageVo? = messages.getOrNull(position)

    /** Appends the message, or refreshes it where it is. */
    fun add(msg: MessageVo) {
        // Adding the same message twice leaves one row; the second call only rebinds it, for
        // example after its send status changed.
        val index = messages.indexOf(msg)
        if (index >= 0) {
            notifyItemChanged(index)
        } else {
            messages.add(msg)
            notifyItemInserted(messages.size - 1)
        }
    }

    /** Moves a message (a resent one) to the newest end. */
    fun addToFront(msg: MessageVo) {
        // A message not in the list is ignored, not added. A full refresh is used because every
        // row after its old place shifts.
        if (messages.remove(msg)) {
            messages.add(msg)
            notifyDataSetChanged()
        }
    }

    fun update(msg: MessageVo) {
        val index = messages.indexOf(msg)
        if (index >= 0) notifyItemChanged(index)
    }

    fun setEditable(editable: Boolean) {
        this.editable = editable
        notifyDataSetChanged()
    }

    fun setHideUserName(hide: Boolean) {
        hideUserName = hide
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = messages.size

    /**
     * Type 1 must match the branch in onCreateViewHolder that asks the delegate for a holder.
     */
    override fun getItemViewType(position: Int): Int = if (systemDelegate.isForViewType(messages[position], position)) 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            if (viewType == 1) systemDelegate.onCreateViewHolder(parent)
            else TextHolder(LayoutInflater.from(context).inflate(R.layout.live_item_discuss_msg, parent, false))

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val msg = messages[position]
        if (holder !is TextHolder) {
            systemDelegate.onBindViewHolder(msg, position, holder, emptyList<Any>())
            return
        }
        val user = msg.fromObject
        val name = UserNameFormatter.format(msg.fromId, user?.userName, user?.nickName, "", "")
        // The user's own messages always keep the full name; other senders' names pass through
        // formatName when names are hidden.
        holder.name.text = if (hideUserName && msg.fromId != AccountSdk.getInstance().userId) UserNameFormatter.formatName(name) else name
        // Content type 12 goes through RichTextParser, and the raw content shows when that yields
        // nothing.
        holder.content.text = if (msg.contentType == 12) RichTextParser.parse(msg)?.displayContent ?: msg.content else msg.content
        holder.resend.visibility = if (editable && msg.sendStatus == MessageVo.SENDSTATUS.Fail) View.VISIBLE else View.GONE
        // adapterPosition is read at click time, so the listener gets the row's current place even
        // after rows have moved.
        holder.resend.setOnClickListener { listener?.onResend(holder.adapterPosition) }
        holder.itemView.setOnLongClickListener {
            listener?.onLongPress(holder.adapterPosition)
            true
        }
    }

    class TextHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.live_tv_discuss_msg_name)
        val content: TextView = view.findViewById(R.id.live_tv_discuss_msg_content)
        val resend: View = view.findViewById(R.id.live_tv_discuss_msg_resend)
    }

    interface ActionListener {
        fun onImageClick(position: Int)

        fun onLongPress(position: Int)

        fun onResend(position: Int)
    }
}
