package o

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.quavivik.ralnotor.api.im.notice.model.NoticeVO
import com.quavivik.ralnotor.group.space.R

/**
 * The rows of a group's notice list: a notice's title, text, time and pin mark (type 1 the
 * newcomers' notice), or, as view type 1, the admin's entry row for the newcomers' notice (mode 1).
 * Each row carries its position as its tag; the listener hears taps and long taps.
 */
class NoticeAdapter(private val context: Context, private val notices: List<NoticeVO>, private val itemWidth: Int) :
        RecyclerView.Adapter<NoticeAdapter.Holder>() {

    interface Listener {
        fun onNoticeClick(view: View)

        fun onNoticeLongClick(view: View)
    }

    private var admin = false
    private var listener: Listener? = null

    fun setAdmin(admin: Boolean) {
        this.admin = admin
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.text_notice_item_title)
        val content: TextView? = view.findViewById(R.id.text_notice_item_content)
        val time: TextView? = view.findViewById(R.id.text_notice_item_time)
    }

    override fun getItemCount(): Int = notices.size

    override fun getItemViewType(position: Int): Int = if (notices[position].mode == 1) 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val layout = if (viewType == 1) R.layout.cc_group_space_item_notice_entry else R.layout.cc_group_space_item_notice
        return Holder(LayoutInflater.from(context).inflate(layout, parent, false))
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val notice = notices[position]
        holder.itemView.tag = position
        holder.itemView.setOnClickListener { listener?.onNoticeClick(it) }
        if (notice.mode == 1) {
            holder.title.setText(R.string.cc_group_space_newer_notice_add)
            return
        }
        holder.title.maxWidth = itemWidth
        val prefix = when {
            notice.noticeType == 1 -> context.getString(R.string.cc_group_space_newer_notice_mark)
            notice.isInBoard -> context.getString(R.string.cc_group_space_top_mark)
            else -> ""
        }
        holder.title.text = prefix + notice.noticeTitle
        holder.content?.text = notice.textContent
        holder.time?.text = common.NumberUtils.formatTime(notice.updatedTime)
        // Only admins pin and unpin, by a long tap.
        holder.itemView.setOnLongClickListener(if (admin) View.OnLongClickListener {
            listener?.onNoticeLongClick(it)
            true
        } else null)
    }
}
