/*
 * Shows finished downloads in a RecyclerView, with an optional header view at position 0.
 * getItemViewType marks the header as type 0 and download rows as type 1, and onBindViewHolder
 * subtracts one from the position when a header exists. setMode switches the select boxes and
 * redraws every row.
 */
package o

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import com.quavivik.ralnotor.content.ocsdownload.R
import com.quavivik.ralnotor.model.ralnotor.download.OCSDownloadExtraVo

/**
 * The finished downloads under a header row: each lesson's name, its course and, when it can't be
 * played, why; in edit mode a box shows whether it is selected.
 */
class CourseDownloadedAdapter(private val downloads: List<OCSDownloadExtraVo>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Setting it after the list is shown does not notify the adapter.
     */
    private var header: View? = null
    private var mode = View.GONE

    fun setHeaderView(view: View) {
        header = view
    }

    /** Whether the select boxes show (View.VISIBLE in edit mode). */
    fun setMode(visibility: Int) {
        mode = visibility
        notifyDataSetChanged()
    }

    /**
     * With a header and 3 downloads the count is 4.
     */
    override fun getItemCount(): Int = downloads.size + if (header == null) 0 else 1

    override fun getItemViewType(position: Int): Int = if (header != null && position == 0) 0 else 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The header is returned as is, since type 0 occurs only at position 0 and only when a
        // header exists.
        val view = if (viewType == 0) header!! else LayoutInflater.from(parent.context).inflate(R.layout.cc_content_item_course_downloaded, parent, false)
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == 0) {
            return
        }
        // With a header, position 2 maps to downloads[1].
        val vo = downloads[position - if (header == null) 0 else 1]
        val view = holder.itemView
        val box = view.findViewById<CheckBox>(R.id.cb_select)
        box.visibility = mode
        box.isChecked = vo.isSelect
        view.findViewById<TextView>(R.id.tv_name).text = vo.contentName
        // Falls back to the group name when the download has no course name.
        view.findViewById<TextView>(R.id.tv_course).text = vo.courseName ?: vo.groupName
        val error = view.findViewById<TextView>(R.id.tv_error)
        error.text = vo.errorMsg
        // The error line is hidden when there is no message, so rows without errors take no space
        // for it.
        error.visibility = if (vo.errorMsg.isNullOrEmpty()) View.GONE else View.VISIBLE
        // Rows that can't be downloaded are dimmed to 30% opacity.
        view.alpha = if (vo.isDownloadEnabled) 1f else 0.3f
    }
}
