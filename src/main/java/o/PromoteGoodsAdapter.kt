/*
 * A RecyclerView adapter over the product list the caller passes in. Each item's tag is its view
 * type: tags 2 and 3 inflate the footer layout and any other tag inflates the product layout.
 * Binding fills a product row from its item and sends taps to the listener set with
 * setOnPromoterClickListener; with no listener set, a tap does nothing.
 */
package o

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.quavivik.ralnotor.distribution.R
import com.quavivik.ralnotor.model.business.PromotersItemVo
import common.TimeFormatUtils

/**
 * The products to promote: each with its avatar, name, price and period, a tap opens it and its
 * share button shares it; a row tagged 3 is the loading footer, 2 the end of the list.
 */
class PromoteGoodsAdapter(private val items: ArrayList<PromotersItemVo>, private val context: Context) :
        RecyclerView.Adapter<PromoteGoodsAdapter.Holder>() {

    private var listener: PromoterClickListener? = null

    fun setOnPromoterClickListener(listener: PromoterClickListener) {
        this.listener = listener
    }

    override fun getItemCount(): Int = items.size

    /**
     * Using the tag as the view type keeps footer and product holders apart, so a recycled holder
     * always has the layout its row needs.
     */
    override fun getItemViewType(position: Int): Int = items[position].tag

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder = Holder(LayoutInflater.from(context)
            .inflate(if (viewType == 2 || viewType == 3) R.layout.promote_goods_footer else R.layout.promote_goods_item, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        // Footer rows return here, so the product-only views, which the holder types as nullable,
        // are never forced with !! for a footer.
        if (item.tag == 2 || item.tag == 3) {
            holder.name.setText(if (item.tag == 3) R.string.promote_goods_loading else R.string.promote_goods_end)
            return
        }
        // Both the placeholder and the error image are the default course cover.
        ImageLoader2.loadImage(holder.avatar!!, item.productAvatar, R.drawable.cc_course_default_cover, R.drawable.cc_course_default_cover)
        holder.name.text = item.productName
        // The price goes through toString first, so charge_price gets it as text.
        holder.price!!.text = context.getString(R.string.charge_price, item.price.toString())
        holder.time!!.text = context.getString(R.string.promote_info_time, TimeFormatUtils.formatPeriod(item.beginTime, item.endTime))
        // The listener field is read when the tap happens, so a listener set after binding still
        // hears it.
        holder.itemView.setOnClickListener { listener?.onPromoterOpen(item, item.isPromoting) }
        holder.share!!.setOnClickListener { listener?.onPromoterShare(item) }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Nullable because one holder class serves both layouts; only name is used by both kinds
         * of row.
         */
        val avatar: ImageView? = view.findViewById(R.id.promote_goods_avatar)
        val name: TextView = view.findViewById(R.id.promote_goods_name)
        val price: TextView? = view.findViewById(R.id.promote_goods_price)
        val time: TextView? = view.findViewById(R.id.promote_goods_time)
        val share: View? = view.findViewById(R.id.promote_goods_share)
    }
}
