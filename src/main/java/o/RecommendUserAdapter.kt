/*
 * Shows each recommended user as a row holding a weighted name cell and a follow cell, built in
 * code. Binding fills both cells from the user's data and sets up three optional callbacks: follow
 * tap, row tap and binding. Each callback is read when its event happens. The follow callback also
 * gets the row's current adapter position, so the caller can find the row again.
 */
package o

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.quavivik.ralnotor.R
import com.quavivik.ralnotor.model.search.UserInfoVo

/**
 * The users a search recommends: name, and a follow button that reads 已关注 once the signed-in
 * user follows them (relation 1 or 3); each shown row, tap and follow tap is told.
 */
class RecommendUserAdapter(private val users: List<UserInfoVo>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var onFollowClick: ((Int, UserInfoVo) -> Unit)? = null
    private var onUserClick: ((UserInfoVo) -> Unit)? = null
    private var onUserShow: ((UserInfoVo) -> Unit)? = null
    private var keyword = ""

    fun setOnFollowClick(listener: (Int, UserInfoVo) -> Unit) {
        onFollowClick = listener
    }

    fun setOnUserClick(listener: (UserInfoVo) -> Unit) {
        onUserClick = listener
    }

    fun setOnUserShow(listener: (UserInfoVo) -> Unit) {
        onUserShow = listener
    }

    fun setKeyword(key: String) {
        keyword = key
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val row = LinearLayout(parent.context)
        row.setPadding(32, 24, 32, 24)
        // Width 0 with weight 1 makes the name take all spare width, pushing the follow cell to
        // the row's end.
        row.addView(TextView(parent.context), LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        row.addView(TextView(parent.context))
        return object : RecyclerView.ViewHolder(row) {}
    }

    override fun getItemCount() = users.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val user = users[position]
        val row = holder.itemView as LinearLayout
        (row.getChildAt(0) as TextView).text = if (user.nickName.isNullOrEmpty()) user.userName else user.nickName
        val follow = row.getChildAt(1) as TextView
        // Only relation status 1 or 3 shows the followed text. Any other value, such as 2 or 0,
        // shows the follow text.
        follow.setText(if (user.relationStatus == 1 || user.relationStatus == 3) R.string.cc_search_followed else R.string.cc_search_follow)
        // adapterPosition is read at tap time, not bind time, so it follows rows that moved since
        // binding. It is RecyclerView.NO_POSITION (-1) if the row is no longer in the adapter.
        follow.setOnClickListener { onFollowClick?.invoke(holder.adapterPosition, user) }
        row.setOnClickListener { onUserClick?.invoke(user) }
        // Fires on every bind, including rebinding a row scrolled back into view.
        onUserShow?.invoke(user)
    }
}
