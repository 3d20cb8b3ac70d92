/*
 * Binds each CourseItem to a poster_item_group row. Whether the group has a poster decides the
 * row: a poster shows its image with the edit, delete and share controls, and no poster shows the
 * avatar with the make control. Every tap reports the row's current adapter position to the
 * listener, which works out the item and the action.
 */
package o

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.quavivik.ralnotor.R
import com.quavivik.ralnotor.module.poster.vo.CourseItem

/**
 * The groups to make posters for, spanCount to a row: a group with a poster shows it with edit,
 * delete and share; one without offers to make one. Taps go to the listener by index.
 */
class PosterAdapter(private var items: List<CourseItem>, private val spanCount: Int, private val listener: OnItemActionListener) :
        RecyclerView.Adapter<PosterAdapter.Holder>() {

    interface OnItemActionListener {
        fun onItemClick(index: Int)
        fun onEditClick(index: Int)
        fun onDeleteClick(index: Int)
        fun onShareClick(index: Int)
    }

    /**
     * Replaces the list that getItemCount and onBindViewHolder read from.
     */
    fun setData(data: List<CourseItem>) {
        items = data
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.poster_item_group, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        val poster = item.posterInfo
        // A missing poster or posterId counts as 0, so only a positive id means a poster. With
        // posterId 12 the row loads posterImgUrl and shows the actions; with posterId 0 or null it
        // loads the avatar and shows make.
        val hasPoster = (poster?.posterId ?: 0L) > 0
        ImageLoader2.loadImage(holder.image, if (hasPoster) poster?.posterImgUrl else item.avatar,
                R.drawable.poster_item_placeholder, R.drawable.poster_item_placeholder)
        holder.name.text = item.groupName
        // Both controls are set on every bind because holders are reused; otherwise a row that
        // once had a poster would keep its actions.
        holder.actions.visibility = if (hasPoster) View.VISIBLE else View.GONE
        holder.make.visibility = if (hasPoster) View.GONE else View.VISIBLE
        // The position is read when the row is tapped, not captured at bind, so the index follows
        // rows that have moved since.
        holder.itemView.setOnClickListener { listener.onItemClick(holder.adapterPosition) }
        holder.edit.setOnClickListener { listener.onEditClick(holder.adapterPosition) }
        holder.delete.setOnClickListener { listener.onDeleteClick(holder.adapterPosition) }
        holder.share.setOnClickListener { listener.onShareClick(holder.adapterPosition) }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.poster_item_image)
        val name: TextView = view.findViewById(R.id.poster_item_name)
        val actions: View = view.findViewById(R.id.poster_item_actions)
        val make: View = view.findViewById(R.id.poster_item_make)
        val edit: View = view.findViewById(R.id.poster_item_edit)
        val delete: View = view.findViewById(R.id.poster_item_delete)
        val share: View = view.findViewById(R.id.poster_item_share)
    }
}
