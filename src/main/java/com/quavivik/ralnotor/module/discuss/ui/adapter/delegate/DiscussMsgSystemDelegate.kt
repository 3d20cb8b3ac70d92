/*
 * Renders chat messages whose contentType is 25 as one line of text: isForViewType claims the
 * item, onCreateViewHolder inflates the tips layout into TipsViewHolder, and the bind writes the
 * MsgHelper prefix followed by the message content.
 */
package com.quavivik.ralnotor.module.discuss.ui.adapter.delegate

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.quavivik.ralnotor.live.R
import com.quavivik.ralnotor.model.business.MessageVo
import com.quavivik.ralnotor.widget.adapterdelegate.AdapterDelegate

import o.DensityUtils2
import util.MsgHelper

/**
 * 直播系统消息
 */
internal class DiscussMsgSystemDelegate(mContext: Context) : AdapterDelegate<Any>() {
    private val context = mContext
    /**
     * Passed to MsgHelper.formatSystemText when building the shown prefix.
     */
    var prefixEnabled = true

    /**
     * Every item is cast to MessageVo, so the list must hold only MessageVo items.
     */
    override fun isForViewType(item: Any, position: Int): Boolean {
        return isSystemMsg(item as MessageVo, position)
    }

    override fun onBindViewHolder(item: Any, position: Int, holder: RecyclerView.ViewHolder, list: List<*>) {
        bindSystemMessage(item as MessageVo, position, holder, list as List<Any>)
    }

    protected fun isSystemMsg(items: MessageVo, position: Int): Boolean {
        return items.contentType == 25
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val inflate = LayoutInflater.from(parent.context).inflate(R.layout.live_item_chat_msg_system_discuss, parent, false)
        return TipsViewHolder(inflate)
    }


    protected fun bindSystemMessage(items: MessageVo, position: Int, holder: RecyclerView.ViewHolder, payloads: List<Any>) {
        if (holder is TipsViewHolder) {
            // Only the row at adapter position 0 gets extra top space; other rows are set back to
            // 0 because recycled views keep their old margin.
            val topMargin = if (holder.adapterPosition == 0) DensityUtils2.dpToPx(10f) else 0
            val layoutParams = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.topMargin = topMargin
            holder.itemView.visibility = View.VISIBLE
            val text = MsgHelper.formatSystemText(items, prefixEnabled)
            // Shown text is the prefix, one space, then the raw content.
            holder.tipsView.text = text + " " + items.content
        }
    }

    internal class TipsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tipsView: TextView

        init {
            tipsView = itemView.findViewById(R.id.tv_tips)
        }
    }
}
