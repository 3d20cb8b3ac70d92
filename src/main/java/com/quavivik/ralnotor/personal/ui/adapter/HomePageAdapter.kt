/*
 * Shows a profile's home page feed in a RecyclerView. Each HomePageItem becomes a card with the
 * author, a time, the video's title and cover, and a line that depends on whether the content is a
 * forecast, live or a replay. The list always has one extra row: while data is empty it is a
 * page-wide status row, otherwise it is a load-more footer after the last item. Both status rows
 * read headStatus or footStatus only when bound or retried, and both send retry taps to the same
 * RetryListener. Tapping the video area opens the video and tracks an event, and the owner's own
 * cards offer a delete that goes back through deleteAction.
 */
package com.quavivik.ralnotor.personal.ui.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.quavivik.ralnotor.core.widget.LoadMoreFooterView
import com.quavivik.ralnotor.personal.R
import com.quavivik.ralnotor.personal.vo.HomePageItem
import com.quavivik.ralnotor.widget.BottomItemDialog
import com.quavivik.ralnotor.widget.CircleImageViewV3 as CircleImageViewV2
import com.quavivik.ralnotor.widget.recyclerview.BaseViewHolder
import com.quavivik.ralnotor.widget.recyclerview.adapter.BaseRecyclerViewAdapter
import o.AccountSdk
import o.NumberFormatter as CountFormatter
import o.DateUtils
import o.EventTracker2
import o.ImageLoader2
import o.SeriesNavigator
import o.ServiceLocator2
import java.util.Date

/**
 * Works on a list it shares with its base class and never adds or removes entries itself, so the
 * caller edits data and notifies the adapter.
 */
class HomePageAdapter : BaseRecyclerViewAdapter<HomePageItem> {

    /**
     * The head row handles LOADING, LOAD_FAIL and LOAD_EMPTY; the footer handles LOADING,
     * LOAD_FAIL and LOAD_NO_MORE. A value a row does not handle leaves its three child views as
     * they were last set.
     */
    enum class LoadStatus{
        LOADING, LOAD_EMPTY, LOAD_FAIL, LOAD_NO_MORE
    }

    /**
     * Shared by the head and footer retry buttons; onRetry takes no argument, so the call does not
     * say which of the two rows was tapped.
     */
    private var loadMoreListener : LoadMoreFooterView.RetryListener? = null

    fun setLoadMoreListener(listener: LoadMoreFooterView.RetryListener?) {
        loadMoreListener = listener
    }

    /**
     * The same list instance given to the constructor; getItemCount, getItemViewType and the item
     * binding index it directly.
     */
    var data : MutableList<HomePageItem>
    /**
     * Called with the card's item when the owner picks the first dialog entry; taking the item out
     * of data is left to whoever supplied this callback.
     */
    val deleteAction:(HomePageItem) -> Unit


    /**
     * View types for the two status rows; any other type from the base class is bound as an item
     * card.
     */
    private val footViewType = 1
    private val headViewType = 2
    /**
     * Read only when the footer is bound or retried, so changing it through setLoadMoreStatus
     * shows nothing until the footer is bound again.
     */
    var footStatus : LoadStatus = LoadStatus.LOADING
    /**
     * Works like footStatus, but for the page-wide head row shown while data is empty.
     */
    var headStatus : LoadStatus = LoadStatus.LOADING

    fun getItems() = data
    fun getLoadMoreStatus() = footStatus
    fun setLoadMoreStatus(status: LoadStatus) { footStatus = status }
    fun getPageStatus() = headStatus
    fun setPageStatus(status: LoadStatus) { headStatus = status }

    /**
     * Taken from the parent in onCreateViewHolder, which RecyclerView runs before any bind, so the
     * bind methods and click listeners can use it.
     */
    private lateinit var context:Context

    constructor(mData:MutableList<HomePageItem>,deleteItem: (HomePageItem) -> Unit):super(mData){
        this.data = mData
        deleteAction = deleteItem
    }
    /**
     * Inflates one of three layouts by view type; each gets its own holder class so
     * onBindViewHolder can cast it.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        context = parent.context
        if (viewType == headViewType) {
            val root = LayoutInflater.
                    from(parent.context).inflate(R.layout.cc_personal_load_head, parent, false)

            return HeadViewHolder(root)
        }else if(viewType == footViewType){

            val root = LayoutInflater.from(
                    parent.context).inflate(R.layout.cc_personal_load_foot, parent, false)
            return FootViewHolder(root)
        } else{
            val root = LayoutInflater
                    .from(parent.getContext()).inflate(R.layout.cc_personal_list_item_homepage, parent, false)
            return ItemViewHolder(root)
        }
    }

    /**
     * data.size items plus one status row, so an empty list still yields one row.
     */
    override fun getItemCount(): Int {
        return data.size + 1
    }

    override fun getItemViewType(position: Int): Int {
        // A count of 1 means data is empty, and position 0 becomes the head row. Example: with 3
        // items, positions 0 to 2 are cards and position 3 is the footer.
        if (getItemCount() == 1) {
            return headViewType
        }

        if (position == data.size) {
            return footViewType
        }

        // Only reached for positions below data.size.
        return super.getItemViewType(position)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The type is computed again here, so each cast matches the holder onCreateViewHolder
        // built for that type.
        if (getItemViewType(position) == headViewType) {
            bindHeadViewHolder(holder as HeadViewHolder)
        } else if (getItemViewType(position) == footViewType) {
            bindFootViewHolder(holder as FootViewHolder)
        } else {
            bindItemViewHolder(holder as ItemViewHolder,position)
        }
    }
    //头部显示
    private fun bindHeadViewHolder(holder: HeadViewHolder) {
        // Applies the current status first; the listener set next replaces any listener left on a
        // recycled holder.
        updateHeadView(holder)
        holder.retryView.setOnClickListener {
            // Switches to the loading view before calling onRetry, so the row shows loading at
            // once without waiting for a rebind.
            headStatus = LoadStatus.LOADING
            updateHeadView(holder)
            loadMoreListener?.onRetry()
        }
    }

    /**
     * Exactly one of the three child views is made visible for each handled status.
     */
    private fun updateHeadView(holder: HeadViewHolder) {
        if (headStatus == LoadStatus.LOADING) {
            holder.loadView!!.visibility = View.VISIBLE
            holder.retryView!!.visibility = View.GONE
            holder.emptyView!!.visibility = View.GONE
        } else if (headStatus == LoadStatus.LOAD_FAIL) {
            holder.loadView!!.visibility = View.GONE
            holder.emptyView!!.visibility = View.GONE
            holder.retryView!!.visibility = View.VISIBLE
        } else if (headStatus == LoadStatus.LOAD_EMPTY) {
            holder.loadView!!.visibility = View.GONE
            holder.emptyView!!.visibility = View.VISIBLE
            holder.retryView!!.visibility = View.GONE

        }
    }

    //列表尾部
    private fun bindFootViewHolder(holder: FootViewHolder) {
        updateFootView(holder)
        holder.retryView.setOnClickListener {
            footStatus = LoadStatus.LOADING
            updateFootView(holder)
            loadMoreListener?.onRetry()
        }
    }

    /**
     * Mirrors updateHeadView, with the no-more view in place of the empty view.
     */
    private fun updateFootView(holder: FootViewHolder) {
        if (footStatus == LoadStatus.LOADING) {
            holder.loadView!!.visibility = View.VISIBLE
            holder.retryView!!.visibility = View.GONE
            holder.noMoreView!!.visibility = View.GONE
        } else if (footStatus == LoadStatus.LOAD_FAIL) {
            holder.loadView!!.visibility = View.GONE
            holder.noMoreView!!.visibility = View.GONE
            holder.retryView!!.visibility = View.VISIBLE
        } else if (footStatus == LoadStatus.LOAD_NO_MORE) {
            holder.loadView!!.visibility = View.GONE
            holder.noMoreView!!.visibility = View.VISIBLE
            holder.retryView!!.visibility = View.GONE

        }
    }
    //列表内容
    private fun bindItemViewHolder(holder: HomePageAdapter.ItemViewHolder, position: Int) {
        // position is below data.size here, since the last row was routed to the footer.
        val item = data[position]
        // A missing author clears both fields, so a recycled card keeps no name or avatar from an
        // earlier item.
        if (item.userInfo == null) {
            holder.userIcon.setImageResource(R.drawable.cc_core_avatar_default_icon)
            holder.userName.setText("")
        } else {
            val userInfo = item.userInfo
            if (userInfo != null) {
                ImageLoader2.load(holder.userIcon, userInfo.avatar)
                // Falls back to userName when nickName is null or empty.
                holder.userName.setText(if (userInfo.nickName.isNullOrEmpty()) userInfo.userName else userInfo.nickName)
            }
        }
        // Passes the current time and the message time to DateUtils.formatTime, which builds the
        // shown text from both.
        holder.userTime.setText(
                DateUtils.formatTime(System.currentTimeMillis(), item.messageInfo?.msgTime))

        // liveStatus picks the card style: 0 forecast, 10 live, 11 replay; of these branches only
        // 11 shows the play icon.
        item.contentInfo?.contentDetail?.let { contentDetail ->

            when (contentDetail.liveStatus) {
                //预告
                0 -> {

                    // Shows the scheduled slot from formatForecastTime, which is an empty string
                    // when no start date parses.
                    holder.videoTime.setText(formatForecastTime(item))
                    holder.userAction.setText(context.resources.getString(R.string.cc_personal_forecast))
                    val img = context.resources.getDrawable(R.drawable.cc_forecast_icon)
                    // setCompoundDrawables draws a drawable only within its bounds, so they are
                    // set to its intrinsic size before it is attached to the right of the title.
                    img.setBounds(0, 0, img.intrinsicWidth, img.intrinsicHeight)
                    holder.videoName.setCompoundDrawables(null, null, img, null)
                    holder.playIcon.setVisibility(View.INVISIBLE)
                }
                //直播
                10 -> {

                    holder.userAction.setText(context.resources.getString(R.string.cc_personal_live))
                    // A null viewer count is shown as "0"; otherwise CountFormatter turns the
                    // count into the shown string.
                    if (contentDetail.liveNum == null) {
                        holder.videoTime.setText(context.getString(R.string.cc_personal_live_num, "0"))
                    } else {
                        contentDetail.liveNum?.let {
                            holder.videoTime.setText(context.getString(R.string.cc_personal_live_num,
                                    CountFormatter.format(context, it)))
                        }
                    }
                    val img = context.resources.getDrawable(R.drawable.cc_live_icon)
                    img.setBounds(0, 0, img.intrinsicWidth, img.intrinsicHeight)
                    holder.videoName.setCompoundDrawables(null, null, img, null)
                    holder.playIcon.setVisibility(View.INVISIBLE)
                }
                //回播
                11 -> {
                    holder.userAction.setText(context.resources.getString(R.string.cc_personal_play))
                    if (contentDetail.playCount == null) {
                        holder.videoTime.setText(context.getString(R.string.cc_personal_play_num, "0"))
                    } else {
                        contentDetail.playCount?.let {
                            holder.videoTime.setText(context.getString(R.string.cc_personal_play_num,
                                    CountFormatter.format(context, it)))
                        }
                    }
                    // Clears any icon a forecast or live card left on a recycled view.
                    holder.videoName.setCompoundDrawables(null, null, null, null)
                    holder.playIcon.setVisibility(View.VISIBLE)
                }
                else -> {
                    holder.videoName.setCompoundDrawables(null, null, null, null)
                    holder.playIcon.setVisibility(View.INVISIBLE)
                }
            }
        }
        //item点击跳转
        holder.videoFolder.setOnClickListener{
            // The navigator is looked up on each tap; when none is registered no video opens, but
            // the event below is still tracked.
            val jumpTo = ServiceLocator2
                    .getInstance()
                    .getService(SeriesNavigator::class.java)
            if (jumpTo != null) {
                jumpTo.openVideo(context, item.contentInfo?.contentDetail?.videoId)
            }
            // Records the card owner's id, the signed-in user's id and the video id, any of which
            // may be null.
            EventTracker2
                    .getInstance()
                    .begin(context, "ralnotor_user_profile_open_program")
                    .put("userid", item.userInfo?.userId)
                    .put("operaterid", AccountSdk.getInstance().userId)
                    .put("programid", item.contentInfo?.contentDetail?.videoId)
                    .put("source", "android")
                    .track()
        }
        //更多操作
        val loginUser = AccountSdk.getInstance().userId

        // The more button shows only when the card's author id equals the signed-in user id;
        // INVISIBLE keeps its space so the card layout does not shift.
        if (item.userInfo?.userId != loginUser) {
            holder.userActionMore.setVisibility(View.INVISIBLE)
        } else {
            holder.userActionMore.setVisibility(View.VISIBLE)
            holder.userActionMore.setOnClickListener {
                val builder = BottomItemDialog.Builder()
                builder.setContext(context)
                        .setTitle(context.getString(R.string.cc_personal_list_item_delete))
                        .setItems(context.resources.getStringArray(R.array.cc_personal_list_item_action))
                        .setLineHeight(5)
                        .setOnItemClickListener { index ->
                            if (index == 0) {
                                // Only the first entry of cc_personal_list_item_action acts; other
                                // picks do nothing here.
                                deleteAction.invoke(item)
                            }
                        }
                val dialog = builder.build()
                dialog.show()
            }
        }
        // Set after the liveStatus branch, so the title text and its right-hand icon belong to the
        // same item.
        holder.videoName.setText(item.contentInfo?.contentDetail?.videoName)
        //封面
        ImageLoader2.loadImage(holder.videoCover,
                item.contentInfo?.contentDetail?.coverUrl,
                R.drawable.cc_icon_cover_default,
                R.drawable.cc_icon_cover_default)

    }

    /**
     * Builds the forecast slot text from the start and end dates, or returns an empty string when
     * there is no content detail or the start date does not parse.
     */
    private fun formatForecastTime(item:HomePageItem):String{

        //预告开始结束时间显示
        val now = Date()
        // The java.util.Date getters below count month from 0 and year from 1900, and date is the
        // day of the month.
        val startDate = item.contentInfo?.contentDetail?.let { DateUtils.parseDate(it.forecastStartDate) }
        return if (startDate != null) {
            // Month is shifted by one and padded: month 2 gives "03", month 10 gives "11".
            val month = if (startDate.month < 9)
                "0" + (startDate.month + 1)
            else
                (startDate.month + 1).toString()

            // Day 5 becomes "05"; days 10 and above stay as they are.
            val day = if (startDate.date < 10)
                "0" + startDate.date
            else
                startDate.date.toString()

            // start parses forecastStartDate again for the time of day; end is null when
            // forecastEndDate does not parse.
            val start = item.contentInfo?.contentDetail?.let { DateUtils.parseDate(it.forecastStartDate) }
            val end = item.contentInfo?.contentDetail?.let { DateUtils.parseDate(it.forecastEndDate) }

            // Hours and minutes are padded to two digits: 0 gives "00", 9 gives "09", 14 stays
            // "14".
            val hours = if (start != null)
                if (start.hours == 0)
                    "00"
                else if (start.hours < 10)
                    "0" + start.hours
                else
                    start.hours.toString()
            else
                null
            val minutes = if (start != null)
                if (start.minutes == 0)
                    "00"
                else if (start.minutes < 10)
                    "0" + start.minutes
                else
                    start.minutes.toString()
            else
                null
            val endHours = if (end == null) null
            else if (end.hours == 0)
                "00"
            else if (end.hours < 10)
                "0" + end.hours
            else
                end.hours.toString()
            val endMinutes = if (end == null) null
            else if (end.minutes == 0)
                "00"
            else if (end.minutes < 10)
                "0" + end.minutes
            else
                end.minutes.toString()
            val startTime = hours + ":" + minutes
            // With no end date the end part is an empty string. Example: a start of 9:05 and an
            // end of 10:30 give "09:05" and "10:30".
            val endTime = if (end == null) "" else endHours + ":" + endMinutes

            //判断年份是否一致
            if (now.year != startDate.year) {
                // The year is shown only when the start falls in a different year from now; adding
                // 1900 turns the Date year into the calendar year.
                context.getString(R.string.cc_personal_time_with_year, startDate.year + 1900, month, day, startTime, endTime)
            } else {
                context.getString(R.string.cc_personal_time_without_year, month, day, startTime, endTime)
            }
        } else {
            ""
        }
    }

    /**
     * Holds the three status views of the page-wide row; reset does nothing.
     */
    class HeadViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val loadView = itemView.findViewById<View>(R.id.head_load) as LinearLayout
        val emptyView = itemView.findViewById<View>(R.id.head_empty) as LinearLayout
        val retryView = itemView.findViewById<View>(R.id.head_retry) as LinearLayout


        override fun reset() {

        }
    }

    /**
     * The footer layout reuses the head_load and head_retry ids, and adds head_no_more for the end
     * of the list.
     */
    class FootViewHolder (itemView: View) : BaseViewHolder(itemView) {
        val loadView : LinearLayout = itemView.findViewById<View>(R.id.head_load) as LinearLayout
        val retryView : LinearLayout = itemView.findViewById<View>(R.id.head_retry) as LinearLayout
        val noMoreView : LinearLayout = itemView.findViewById<View>(R.id.head_no_more) as LinearLayout

        override fun reset() {

        }

    }

    /**
     * Looks up every card view once when the holder is created; binding only writes to these
     * references.
     */
    class ItemViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val userIcon : CircleImageViewV2 = itemView.findViewById<View>(R.id.user_icon) as CircleImageViewV2
        val userName : TextView = itemView.findViewById<View>(R.id.user_name) as TextView
        val userAction : TextView = itemView.findViewById<View>(R.id.user_action) as TextView
        val userTime : TextView = itemView.findViewById<View>(R.id.user_time) as TextView
        val userActionMore : ImageView = itemView.findViewById<View>(R.id.user_action_more) as ImageView


        val videoTime : TextView = itemView.findViewById<View>(R.id.video_time) as TextView
        val videoName : TextView = itemView.findViewById<View>(R.id.video_name) as TextView
        val playIcon : ImageView = itemView.findViewById<View>(R.id.play_icon) as ImageView
        val videoCover : ImageView = itemView.findViewById<View>(R.id.video_cover) as ImageView
        val videoFolder : View = itemView.findViewById<View>(R.id.video_folder) as View

        override fun reset() {

        }

    }
}
