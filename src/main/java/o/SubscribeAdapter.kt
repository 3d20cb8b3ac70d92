/*
 * Lists subscribed courses and, once setFooterView was called, that one footer view as an extra
 * last row. View type 0 is a course row inflated from the item layout, type 1 the footer. Binding
 * fills cover, name and either the locked text or the teacher, tags the row with its position and
 * routes taps to the listener.
 */
package o

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.quavivik.ralnotor.content.R

/**
 * The user's subscriptions (cover, name, teacher, or that it is locked) and a footer; a tap on a row
 * tells the listener with the row's view, tagged with its position.
 */
class SubscribeAdapter(private val context: Context?, private val courses: List<SubscribeCourse>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    interface OnItemClickListener {
        fun onItemClick(view: View)
    }

    private var listener: OnItemClickListener? = null
    private var footer: View? = null

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    fun setFooterView(view: View) {
        footer = view
    }

    /**
     * The footer adds a row only when set: 5 courses give 5 rows without it and 6 with it.
     */
    override fun getItemCount(): Int = courses.size + if (footer == null) 0 else 1

    override fun getItemViewType(position: Int): Int = if (position < courses.size) 0 else 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Type 1 only occurs when a footer is set, which keeps the !! from failing.
        val view = if (viewType == 1) footer!! else LayoutInflater.from(parent.context).inflate(R.layout.cc_content_item_subscribe, parent, false)
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (position >= courses.size) {
            return
        }
        val course = courses[position]
        val view = holder.itemView
        // The listener receives only the view, so the course's position must be read back from
        // this tag.
        view.tag = position
        ImageLoader2.loadImage(view.findViewById<ImageView>(R.id.subscribe_cover), course.coverUrl,
                R.drawable.cc_icon_cover_default, R.drawable.cc_icon_cover_default)
        view.findViewById<TextView>(R.id.subscribe_name).text = course.name
        view.findViewById<TextView>(R.id.subscribe_desc).text =
                if (course.isLocked) view.context.getString(R.string.cc_content_subscribe_locked) else course.teacherName
        view.setOnClickListener { listener?.onItemClick(it) }
    }
}
