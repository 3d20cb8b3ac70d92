/*
 * Shows each recommended group as a padded text row and reports taps and bindings through two
 * optional callbacks. Each callback is read when the event happens, so a callback set after the
 * rows were bound still takes effect. Without a callback, taps and bindings are dropped.
 */
package o

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.widget.TextView
import com.quavivik.ralnotor.model.search.GroupPropertyVo

/**
 * The groups a search recommends, by name; each shown row and each tap is told.
 */
class RecommendGroupAdapter(private val groups: List<GroupPropertyVo>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var onGroupClick: ((GroupPropertyVo) -> Unit)? = null
    private var onGroupShow: ((GroupPropertyVo) -> Unit)? = null
    private var keyword = ""

    fun setOnGroupClick(listener: (GroupPropertyVo) -> Unit) {
        onGroupClick = listener
    }

    fun setOnGroupShow(listener: (GroupPropertyVo) -> Unit) {
        onGroupShow = listener
    }

    fun setKeyword(key: String) {
        keyword = key
    }

    /**
     * The row is a plain TextView built in code; the padding values are raw pixels, not dp.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(TextView(parent.context).apply { setPadding(32, 24, 32, 24) }) {}

    override fun getItemCount() = groups.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val group = groups[position]
        (holder.itemView as TextView).text = group.groupName
        // The listener is set again on every bind, so a recycled row reports the group it now
        // shows, not the one it first showed.
        holder.itemView.setOnClickListener { onGroupClick?.invoke(group) }
        // Fires on every bind, so a row scrolled away and back is reported again.
        onGroupShow?.invoke(group)
    }
}
