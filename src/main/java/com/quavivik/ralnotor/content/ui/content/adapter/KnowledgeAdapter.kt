/*
 * Shows a list of ProgramKnowledgeVo entries in a RecyclerView. Every row holds both a portrait
 * and a landscape layout, and each bind shows only one of them. The caller fills the public items
 * list and switches orientation through setLandscape, which rebinds every row. Each bind styles
 * the row by the entry's clicked flag and shows the entry's position in seconds as a clock string.
 * Row clicks report the adapter position to an optional listener.
 */
package com.quavivik.ralnotor.content.ui.content.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.quavivik.ralnotor.content.R
import com.quavivik.ralnotor.content.ui.content.remote.model.ProgramKnowledgeVo

import o.DensityUtils as DisplayUtils
import util.loadImage

class KnowledgeAdapter(context : Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Has no initializer here because the init block at the end of the class assigns it from the
     * constructor's context.
     */
    private val inflater: LayoutInflater
    /**
     * Changing or replacing this list does not notify the RecyclerView, so the caller must call
     * one of the notify methods afterwards.
     */
    var items: MutableList<ProgramKnowledgeVo> = ArrayList()
    var context: Context = context
    private var landscape: Boolean = false
    private var onItemClickListener: ((Int) -> Unit)? = null

    /**
     * Returning early on an unchanged value avoids a needless full rebind. Otherwise
     * notifyDataSetChanged rebinds every visible row in the new orientation.
     */
    fun setLandscape(landscape: Boolean) {
        if (this.landscape == landscape) {
            return
        }
        this.landscape = landscape
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: ((Int) -> Unit)?) {
        onItemClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder : RecyclerView.ViewHolder
        val itemView : View
        // Attach is false because the RecyclerView adds the row itself. Every row uses this one
        // layout, whatever the view type.
        itemView = inflater.inflate(R.layout.cc_content_knowledge_item, parent, false)
        viewHolder = KnowledgeViewHolder(itemView)
        return viewHolder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Read before the holder type check, so the position must be a valid index into items.
        val vo = items[position]
        if (holder is KnowledgeViewHolder) {
            if (landscape) {
                holder.rootLand?.visibility = View.VISIBLE
                holder.rootPortrait?.visibility = View.GONE
                if (vo.clicked) {
                    // The tag view's parent must be a LinearLayout for this cast to succeed. When
                    // the entry is clicked, the tag is 9dp square, converted to pixels for this
                    // context.
                    var lp = holder.tagLand?.layoutParams as (LinearLayout.LayoutParams)
                    lp.width = DisplayUtils.dp2px(context, 9.0f)
                    lp.height = DisplayUtils.dp2px(context, 9.0f)
                    holder.tagLand?.layoutParams = lp
                    // The clicked state loads its image through the loadImage extension, while the
                    // unclicked dot below uses setImageResource.
                    holder.tagLand?.loadImage(R.drawable.cc_content_knowledge_click)
                    holder.timeLand?.setTextColor(context.getResources().getColor(R.color.cc_content_knowledge_click))
                    holder.labelLand?.setTextColor(context.getResources().getColor(R.color.cc_content_knowledge_click))
                    holder.contentLand?.setTextColor(context.getResources().getColor(R.color.cc_content_knowledge_click))
                } else {
                    // An unclicked entry gets a 5dp tag, so a reused holder loses any 9dp size
                    // left from an earlier clicked entry.
                    var lp = holder.tagLand?.layoutParams as (LinearLayout.LayoutParams)
                    lp.width = DisplayUtils.dp2px(context, 5.0f)
                    lp.height = DisplayUtils.dp2px(context, 5.0f)
                    holder.tagLand?.layoutParams = lp
                    holder.tagLand?.setImageResource(R.drawable.cc_content_knowledge_blue_dot)
                    holder.timeLand?.setTextColor(context.getResources().getColor(R.color.cc_content_knowledge_normal))
                    holder.labelLand?.setTextColor(context.getResources().getColor(R.color.cc_content_knowledge_normal))
                    // An unclicked entry shows its content text in white, while its time and label
                    // use the normal colour.
                    holder.contentLand?.setTextColor(context.getResources().getColor(R.color.white))
                }
                holder.timeLand?.text = formatDuration(vo.position)
                holder.labelLand?.text = vo.label
                holder.contentLand?.text = vo.content

                // The listener field is read at click time, so a listener set after binding still
                // receives clicks. The position passed is the one captured at this bind.
                holder.rootLand?.setOnClickListener(View.OnClickListener {
                    onItemClickListener?.invoke(position)
                })
            } else {
                // Mirrors the landscape branch using the portrait views, hiding the landscape root
                // so only one layout shows.
                holder.rootLand?.visibility = View.GONE
                holder.rootPortrait?.visibility = View.VISIBLE
                if (vo.clicked) {
                    var lp = holder.tagPortrait?.layoutParams as (LinearLayout.LayoutParams)
                    lp.width = DisplayUtils.dp2px(context, 9.0f)
                    lp.height = DisplayUtils.dp2px(context, 9.0f)
                    holder.tagPortrait?.layoutParams = lp
                    holder.tagPortrait?.loadImage(R.drawable.cc_content_knowledge_click)
                    holder.timePortrait?.setTextColor(context.getResources().getColor(R.color.cc_content_knowledge_click))
                    holder.labelPortrait?.setTextColor(context.getResources().getColor(R.color.cc_content_knowledge_click))
                    holder.contentPortrait?.setTextColor(context.getResources().getColor(R.color.cc_content_knowledge_click))
                } else {
                    var lp = holder.tagPortrait?.layoutParams as (LinearLayout.LayoutParams)
                    lp.width = DisplayUtils.dp2px(context, 5.0f)
                    lp.height = DisplayUtils.dp2px(context, 5.0f)
                    holder.tagPortrait?.layoutParams = lp
                    holder.tagPortrait?.setImageResource(R.drawable.cc_content_knowledge_blue_dot)
                    holder.timePortrait?.setTextColor(context.getResources().getColor(R.color.cc_content_knowledge_normal))
                    holder.labelPortrait?.setTextColor(context.getResources().getColor(R.color.cc_content_knowledge_normal))
                    holder.contentPortrait?.setTextColor(context.getResources().getColor(R.color.white))
                }
                holder.timePortrait?.text = formatDuration(vo.position)
                holder.labelPortrait?.text = vo.label
                holder.contentPortrait?.text = vo.content

                holder.rootPortrait?.setOnClickListener(View.OnClickListener {
                    onItemClickListener?.invoke(position)
                })
            }
        }
    }

    /**
     * Picks the format by magnitude. Under 60 the result is "00:ss", under 3600 it is "mm:ss", and
     * otherwise it is "hh:mm:ss". For example, 45 gives "00:45", 125 gives "02:05" and 3725 gives
     * "01:02:05".
     */
    private fun formatDuration(position : Int) : String {
        var text: String
        if (position < 60) {
            text = "00:" + formatTwoDigits(position)
        } else if (position < 3600) {
            val minute = position / 60
            val second = position % 60
            text = formatTwoDigits(minute) + ":" + formatTwoDigits(second)
        } else {
            // Hours are not capped, so 360000 seconds gives "100:00:00".
            val hour = position / 60 / 60
            val minute = position % 3600 / 60
            val second = position % 60
            text = formatTwoDigits(hour) + ":" + formatTwoDigits(minute) + ":" + formatTwoDigits(second)
        }
        return text
    }

    /**
     * Pads single digits with a leading zero, so 7 gives "07" and 42 stays "42".
     */
    private fun formatTwoDigits(digit: Int) : String {
        var text: String
        if (digit < 10) {
            text = "0" + digit
        } else {
            text = digit.toString()
        }
        return text
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Looks up both orientation's views once per holder. Because the fields are nullable, a
     * missing id makes the safe calls in onBindViewHolder skip that view.
     */
    class KnowledgeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var rootPortrait: View? = itemView.findViewById(R.id.knowledge_root_portrait)
        var tagPortrait: ImageView? = itemView.findViewById(R.id.knowledge_tag_portrait)
        var timePortrait: TextView? = itemView.findViewById(R.id.knowledge_time_portrait)
        var labelPortrait: TextView? = itemView.findViewById(R.id.knowledge_label_portrait)
        var contentPortrait: TextView? = itemView.findViewById(R.id.knowledge_content_portrait)

        var rootLand: View? = itemView.findViewById(R.id.knowledge_root_land)
        var tagLand: ImageView? = itemView.findViewById(R.id.knowledge_tag_land)
        var timeLand: TextView? = itemView.findViewById(R.id.knowledge_time_land)
        var labelLand: TextView? = itemView.findViewById(R.id.knowledge_label_land)
        var contentLand: TextView? = itemView.findViewById(R.id.knowledge_content_land)
    }

    /**
     * Runs after the property initializers above, so inflater is ready before the RecyclerView
     * first calls onCreateViewHolder.
     */
    init {
        inflater = LayoutInflater.from(context)
    }
}
