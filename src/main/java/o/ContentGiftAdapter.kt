/*
 * Binds gift items into rows. From each item's received, sold-out and remind flags it picks how
 * the progress bar is drawn and which label and click the action button gets. Callers fill the
 * public items list and notify the adapter themselves. Every click reaches the listener as an
 * adapter position, so the listener looks the item up in items.
 */
package o

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.quavivik.ralnotor.R
import com.quavivik.ralnotor.module.discover.remote.ContentGiftVO
import com.quavivik.ralnotor.module.discover.ui.SaleProgressView

/**
 * The gifts of the gift dialog and list. Each row shows its cover, title, tips and how many remain,
 * and one button by its state: study once received, remind (or reminded) once sold out, else claim.
 */
class ContentGiftAdapter(private val context: Context, requestType: Int, private val listener: OnGiftActionListener) :
    RecyclerView.Adapter<ContentGiftAdapter.Holder>() {

    interface OnGiftActionListener {
        fun onItemClick(position: Int)

        fun onClaimClick(position: Int)

        fun onStudyClick(position: Int)

        fun onRemindClick(position: Int, isRemind: Boolean)
    }

    /**
     * The caller owns this list and edits it directly. getItemCount reads its size, and the
     * adapter keeps no other copy.
     */
    val items: MutableList<ContentGiftVO.ItemBean> = ArrayList()

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val cover: ImageView = view.findViewById(R.id.gift_cover)
        val title: TextView = view.findViewById(R.id.gift_title)
        val tips: TextView = view.findViewById(R.id.gift_tips)
        val progress: SaleProgressView = view.findViewById(R.id.gift_progress)
        val action: TextView = view.findViewById(R.id.gift_action)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(LayoutInflater.from(context).inflate(R.layout.item_content_gift, parent, false))
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        ImageLoader2.load(holder.cover, item.coverUrl)
        holder.title.text = item.title
        holder.tips.text = item.studyTips
        holder.progress.setOverText(context.getString(R.string.cc_content_gift_sold_out))
        when {
            // anim works once: the bind that sees it passes true to setOverStatus and clears the
            // flag, so later binds of the same item pass false. Received items pass false, and
            // every other item shows its total and remaining counts.
            item.anim -> {
                item.anim = false
                holder.progress.setOverStatus(item.totalQuantity, item.remainQuantity, true)
            }
            item.isReceived -> holder.progress.setOverStatus(item.totalQuantity, item.remainQuantity, false)
            else -> holder.progress.setTotalAndCurrentCount(item.totalQuantity, item.remainQuantity)
        }
        // An item counts as sold out when flagged or when no quantity remains. For example,
        // isSoldOut false with remainQuantity 0 still gets a remind button.
        val soldOut = item.isSoldOut || item.remainQuantity <= 0
        // Received comes first, so a received item that is sold out shows study. The click handler
        // below tests the same conditions in the same order, so the label and the action match.
        holder.action.setText(when {
            item.isReceived -> R.string.cc_content_gift_study
            !soldOut -> R.string.cc_content_gift_claim
            item.isHasRemind -> R.string.cc_content_gift_reminded
            else -> R.string.cc_content_gift_remind
        })
        // holder.adapterPosition is read at click time rather than at bind time, so it follows
        // moves. item and soldOut are taken from this bind. Remind and reminded both call
        // onRemindClick, told apart by isHasRemind.
        holder.action.setOnClickListener {
            when {
                item.isReceived -> listener.onStudyClick(holder.adapterPosition)
                !soldOut -> listener.onClaimClick(holder.adapterPosition)
                else -> listener.onRemindClick(holder.adapterPosition, item.isHasRemind)
            }
        }
        holder.itemView.setOnClickListener { listener.onItemClick(holder.adapterPosition) }
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
