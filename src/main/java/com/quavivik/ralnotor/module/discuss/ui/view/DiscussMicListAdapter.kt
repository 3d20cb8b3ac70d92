/*
 * Supplies DiscussMicView rows to the horizontal mic list. The panel changes micList directly and
 * then calls notifyDataSetChanged. The group id and privacy flag are stored here and pushed into
 * every row when it is bound, so changing either value refreshes all rows.
 */
package com.quavivik.ralnotor.module.discuss.ui.view

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.ralnotor.module.discuss.DiscussUserInfo
import com.quavivik.ralnotor.live.R

import o.DensityUtils

class DiscussMicListAdapter(var context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val micList: MutableList<DiscussUserInfo> = ArrayList()
    private var itemWidth = 0

    init {
        // Worked example: screen 1080px, 40dp = 120px at density 3. The width is (1080 - 600) / 6
        // + 120 = 200px, so five items take 1000px.
        itemWidth = (DensityUtils.getScreenWidth(context) - DensityUtils.dp2px(context, 40f) * 5) / 6 +
                DensityUtils.dp2px(context, 40f)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.discuss_mic_adapter_item, parent, false)
        // Every item gets this fixed width, whatever width the item layout declares.
        view.layoutParams.width = itemWidth
        return MicViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MicViewHolder) {
            with(holder) {
                // The group id and privacy flag must be set before bindUserInfo, because that call
                // reads both to decide whether to hide the name.
                micView?.setGroupId(groupId)
                micView?.setHideUserNameByPrivacy(hideUserName)
                micView?.bindUserInfo(micList[position])
            }
        }
    }

    fun setGroupId(groupId: Long) {
        this.groupId = groupId
        notifyDataSetChanged()
    }

    private var groupId: Long = 0

    fun setHideUserNameByPrivacy(hide: Boolean) {
        hideUserName = hide
        notifyDataSetChanged()
    }

    private var hideUserName: Boolean = false

    override fun getItemCount(): Int {
        return micList.size
    }

    class MicViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var micView: DiscussMicView? = itemView.findViewById(R.id.item_mic)
    }


}
