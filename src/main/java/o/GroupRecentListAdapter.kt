/*
 * Binds a fixed list of recent groups to rows and passes taps back through the two lambdas. The
 * adapter neither opens nor removes a group itself. After onDelete, the row stays until the caller
 * changes the list it gave and notifies the adapter.
 */
package o

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.quavivik.ralnotor.group.R
import com.quavivik.ralnotor.model.business.GroupVo

/**
 * The rows of the user's recent groups: avatar and name (the group's number when it has no name),
 * a tap opens the group, the delete button removes the row.
 */
class GroupRecentListAdapter(private val context: Context, private val groups: List<GroupVo>,
                             private val onDelete: (GroupVo) -> Unit, private val onOpen: (GroupVo) -> Unit) :
        RecyclerView.Adapter<GroupRecentListAdapter.Holder>() {

    /**
     * Looks up the row's three views once per inflated row, so rebinding reuses them.
     */
    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val avatar: ImageView = view.findViewById(R.id.image_group_avatar)
        val name: TextView = view.findViewById(R.id.text_group_name)
        val delete: View = view.findViewById(R.id.image_group_delete)
    }

    /**
     * Inflates against the parent for layout params without attaching it; RecyclerView attaches
     * the row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(LayoutInflater.from(context).inflate(R.layout.cc_group_item_recent, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val group = groups[position]
        // A null or empty name falls back to the formatted string with the group id filled in, for
        // example 1024 for group 1024.
        holder.name.text = if (TextUtils.isEmpty(group.groupName))
            context.getString(R.string.cc_group_group_name_mix, group.groupId.toString()) else group.groupName
        // Passes the default avatar drawable for both of the loader's fallback arguments.
        ImageLoader2.loadImage(holder.avatar, group.groupAvatar, R.drawable.cc_group_avatar_default, R.drawable.cc_group_avatar_default)
        // Listeners are set again on every bind, so a recycled row reports the group now at its
        // position.
        holder.itemView.setOnClickListener { onOpen(group) }
        holder.delete.setOnClickListener { onDelete(group) }
    }

    override fun getItemCount(): Int = groups.size
}
