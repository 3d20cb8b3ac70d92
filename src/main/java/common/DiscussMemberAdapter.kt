/*
 * Lists a discussion room's members, each with a state text. setMemberList replaces the list,
 * updateMember swaps in one member by user id, and setMirror redraws every row because it changes
 * how names are formatted. When mirror is on, a user who is neither the signed-in account nor a
 * member of groupId is formatted as hidden.
 */
package common

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.quavivik.ralnotor.live.R
import o.AccountSdk
import o.GroupMembership
import o.UserNameFormatter

/** The discussion room's members with their mic and video; names hidden as the group asks. */
class DiscussMemberAdapter : RecyclerView.Adapter<DiscussMemberAdapter.Holder>() {
    private val members = ArrayList<DiscussMemberInfo>()
    private var mirror = false
    /**
     * groupId is only read at bind time. setGroupId doesn't redraw, so rows already bound keep the
     * decision made with the old id.
     */
    private var groupId = 0L

    fun setMirror(mirror: Boolean) {
        this.mirror = mirror
        notifyDataSetChanged()
    }

    fun setGroupId(groupId: Long) {
        this.groupId = groupId
    }

    fun setMemberList(list: List<DiscussMemberInfo>, visible: Boolean) {
        members.clear()
        members.addAll(list)
        // With visible false, the data changes but the RecyclerView isn't told. Its item count
        // then no longer matches what it laid out until a later notify.
        if (visible) notifyDataSetChanged()
    }

    fun updateMember(member: DiscussMemberInfo) {
        // Matches by userId only; a member who isn't in the list is dropped rather than added.
        val index = members.indexOfFirst { it.user.userId == member.user.userId }
        if (index >= 0) {
            members[index] = member
            notifyItemChanged(index)
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        if (recyclerView.layoutManager == null) recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.live_item_discuss_member, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val member = members[position]
        val user = member.user
        // For example, with mirror on, a user who isn't signed in here and isn't a member of
        // groupId gets hide true. The signed-in user is never hidden.
        val hide = mirror && user.userId.toLong() != AccountSdk.getInstance().userId &&
                !GroupMembership.membership.isMember(groupId, user.userId.toLong())
        holder.name.text = UserNameFormatter.formatName(user.userId.toLong(), user.account, user.nick, "", user.gnick, hide)
        // Order matters: a member on both video and mic shows the video text.
        holder.state.setText(when {
            member.video -> R.string.discuss_member_video
            member.mic -> R.string.discuss_member_mic
            else -> R.string.discuss_member_listen
        })
    }

    override fun getItemCount(): Int = members.size

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.live_tv_discuss_member_name)
        val state: TextView = view.findViewById(R.id.live_tv_discuss_member_state)
    }
}
