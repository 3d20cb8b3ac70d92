/*
 * Shows a group's discussions in a RecyclerView. setData replaces the whole list. Each row shows
 * the name, a lock when a password is needed, and a state text chosen from the active type. A
 * click passes the row's position and item to the listener.
 */
package common

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.quavivik.ralnotor.live.R

/** The rows of a group's discussions: name, a lock for a secret one, and its state. */
class DiscussListAdapter : RecyclerView.Adapter<DiscussListAdapter.Holder>() {
    /**
     * This is the adapter's own list, filled by copying in setData. Later changes to the caller's
     * list don't reach the rows until setData runs again.
     */
    private val items = ArrayList<DiscussItem>()
    private var listener: OnItemClickListener? = null

    fun setData(list: List<DiscussItem>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        // Supplies a vertical LinearLayoutManager only when none is set, so any manager the host
        // chose is kept.
        if (recyclerView.layoutManager == null) {
            recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.live_item_discuss_list, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.name.text = item.getDiscussName()
        // GONE rather than INVISIBLE, so rows without a password leave no gap where the lock would
        // be.
        holder.lock.visibility = if (item.needConfirm()) View.VISIBLE else View.GONE
        // Maps the active type to a state text: 1 shows voice, 2 video, -1 empty, and any other
        // value, 0 included, idle.
        holder.state.setText(when (item.getActiveType()) {
            1 -> R.string.live_discuss_state_voice
            2 -> R.string.live_discuss_state_video
            -1 -> R.string.live_discuss_state_empty
            else -> R.string.live_discuss_state_idle
        })
        // adapterPosition is read at click time, so it follows moves since binding. It is -1
        // (NO_POSITION) while an update is pending. item is the one captured when the row was
        // bound.
        holder.itemView.setOnClickListener { listener?.onItemClick(holder.adapterPosition, item) }
    }

    override fun getItemCount(): Int = items.size

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.live_tv_discuss_item_name)
        val lock: View = view.findViewById(R.id.live_iv_discuss_item_lock)
        val state: TextView = view.findViewById(R.id.live_tv_discuss_item_state)
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int, clickItemInfo: DiscussItem)
    }
}
