package common

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.quavivik.ralnotor.content.R
import o.ImageLoader2

/**
 * The study record list: day headers, records (cover, name, how far the user got, or that the
 * content is gone) and a footer view last.
 */
class StudyRecordAdapter(private val rows: List<RecordWrapper>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var footerView: View? = null

    fun setFooterView(view: View) {
        footerView = view
    }

    override fun getItemCount(): Int = rows.size + if (footerView == null) 0 else 1

    override fun getItemViewType(position: Int): Int = when {
        position >= rows.size -> TYPE_FOOTER
        rows[position].record == null -> TYPE_HEADER
        else -> TYPE_RECORD
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = when (viewType) {
            TYPE_FOOTER -> footerView!!
            TYPE_HEADER -> LayoutInflater.from(parent.context).inflate(R.layout.cc_content_item_study_record_header, parent, false)
            else -> LayoutInflater.from(parent.context).inflate(R.layout.cc_content_item_study_record, parent, false)
        }
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (position >= rows.size) {
            return
        }
        val row = rows[position]
        val record = row.record
        if (record == null) {
            holder.itemView.findViewById<TextView>(R.id.record_header_title).text = row.headerTitle
            return
        }
        val context = holder.itemView.context
        ImageLoader2.loadImage(holder.itemView.findViewById<ImageView>(R.id.record_cover), record.coverUrl,
                R.drawable.cc_icon_cover_default, R.drawable.cc_icon_cover_default)
        holder.itemView.findViewById<TextView>(R.id.record_name).text = record.contentName
        val percent = if (record.contentDuration > 0) Math.min(100, record.studyTime * 100 / record.contentDuration) else 0
        holder.itemView.findViewById<TextView>(R.id.record_progress).text = when {
            record.isDelete -> context.getString(R.string.cc_content_study_record_deleted)
            record.contentStatus == 3 -> context.getString(R.string.cc_content_study_record_unavailable)
            else -> context.getString(R.string.cc_content_study_record_progress, percent)
        }
    }

    companion object {
        private const val TYPE_HEADER = 0
        private const val TYPE_RECORD = 1
        private const val TYPE_FOOTER = 2
    }
}
