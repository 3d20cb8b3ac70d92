/*
 * Lists the signed-in user's course browse records. reload clears the list and, when someone is
 * signed in, loads the records and hands them to show, which builds the rows with a date header on
 * each day's first record and reports through onResultCallback whether any exist. Taps open the
 * record's group; deleteAllRecords empties the list once the server confirms.
 */
package com.quavivik.ralnotor.content.ui.record

import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.quavivik.ralnotor.content.R
import com.quavivik.ralnotor.content.ui.record.remote.vo.CourseBrowseRecordVo
import com.quavivik.ralnotor.content.ui.record.remote.vo.CourseRecordWrapperVo
import com.quavivik.ralnotor.core.widget.CustomTipView
import com.quavivik.ralnotor.uikit.AbstractFragment
import com.quavivik.ralnotor.widget.RecyclerItemClickListener
import common.GroupOpener
import o.AccountSdk
import o.CallbackWrapperFactory
import o.ImageLoader2
import o.ProxyFactory
import o.ResultCallback
import o.ServiceLocator2
import o.ToastUtils

/**
 * The study record page's course tab: the courses the signed-in user looked at, newest first, each
 * day's first under its date; a tap opens the course's group.
 */
class CourseStudyRecordFragment : AbstractFragment() {
    /**
     * The rows the adapter shows, rebuilt by show on each load; positions here match list
     * positions, which the click listener relies on.
     */
    private val rows = ArrayList<CourseRecordWrapperVo>()
    private lateinit var list: RecyclerView
    private lateinit var emptyTip: View
    private lateinit var failTip: CustomTipView
    private lateinit var loadingView: ImageView

    /**
     * Called by show after every rebuild, including the clearing at the start of reload, with
     * whether any rows remain.
     */
    var onResultCallback: ((hasRecords: Boolean) -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.cc_content_fragment_content_study_record, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadingView = view.findViewById(R.id.loading_view)
        emptyTip = view.findViewById(R.id.empty_tip)
        failTip = view.findViewById(R.id.network_fail_tip)
        failTip.setOnActionListener(object : CustomTipView.ActionListener {
            override fun onAction() {
                reload()
            }
        })
        list = view.findViewById(R.id.study_record_list)
        list.layoutManager = LinearLayoutManager(activity)
        list.adapter = Adapter()
        list.addOnItemTouchListener(object : RecyclerItemClickListener(activity) {
            override fun onItemClick(view: View, position: Int) {
                // A position with no row, or a row without a record, does nothing.
                val record = rows.getOrNull(position)?.mStudyRecordVo ?: return
                ServiceLocator2.getInstance().get(GroupOpener::class.java)?.openGroupById(activity, record.groupId)
            }
        })
        reload()
    }

    fun hasRecords(): Boolean = rows.isNotEmpty()

    fun reload() {
        // Clearing first means a failed or signed-out load never leaves earlier records on screen;
        // it also reports false through onResultCallback.
        show(emptyList())
        emptyTip.visibility = View.GONE
        failTip.visibility = View.GONE
        // When signed out, the empty tip shows and nothing is requested.
        if (!AccountSdk.getInstance().isLogin) {
            emptyTip.visibility = View.VISIBLE
            return
        }
        loadingView.visibility = View.VISIBLE
        (loadingView.drawable as? AnimationDrawable)?.start()
        ProxyFactory.getInstance().contentProxy.loadCourseRecords(AccountSdk.getInstance().userId,
                CallbackWrapperFactory.wrap(object : ResultCallback<List<CourseBrowseRecordVo>> {
                    override fun onSuccess(result: List<CourseBrowseRecordVo>?) {
                        loadingView.visibility = View.GONE
                        // A null result counts as no records, so the empty tip shows.
                        show(result ?: emptyList())
                        emptyTip.visibility = if (rows.isEmpty()) View.VISIBLE else View.GONE
                    }

                    override fun onFailure(code: Int?, message: String?) {
                        loadingView.visibility = View.GONE
                        // The failure tip's action calls reload, which hides the tip again.
                        failTip.visibility = View.VISIBLE
                    }
                }))
    }

    fun deleteAllRecords() {
        ProxyFactory.getInstance().contentProxy.deleteCourseRecords(AccountSdk.getInstance().userId,
                CallbackWrapperFactory.wrap(object : ResultCallback<Boolean> {
                    override fun onSuccess(result: Boolean?) {
                        show(emptyList())
                        emptyTip.visibility = View.VISIBLE
                    }

                    override fun onFailure(code: Int?, message: String?) {
                        // The toast is skipped once the activity is finishing.
                        if (!isActivityFinished) {
                            ToastUtils.show(activity, getString(R.string.cc_content_study_record_delete_fail))
                        }
                    }
                }))
    }

    /** The records in their order, the first of each day carrying that day (yyyy-MM-dd). */
    private fun show(records: List<CourseBrowseRecordVo>) {
        rows.clear()
        var day: String? = null
        records.forEach {
            val wrapper = CourseRecordWrapperVo()
            wrapper.mStudyRecordVo = it
            // The day is the first 10 characters of createdTime, its yyyy-MM-dd part; a null time
            // gives a null day.
            val recordDay = it.createdTime?.take(10)
            // Only a change of day gives a header: records with days A, A, B get headers on the
            // first and third rows. Headers follow the order received, so a day that comes back
            // after another day gets a second header.
            if (recordDay != day) {
                wrapper.mTimeLine = recordDay
                day = recordDay
            }
            rows.add(wrapper)
        }
        list.adapter?.notifyDataSetChanged()
        list.visibility = if (rows.isEmpty()) View.GONE else View.VISIBLE
        onResultCallback?.invoke(rows.isNotEmpty())
    }

    private inner class Adapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount(): Int = rows.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
                object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.cc_content_item_study_record, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val row = rows[position]
            // A row with no record binds nothing.
            val record = row.mStudyRecordVo ?: return
            val timeLine = holder.itemView.findViewById<TextView>(R.id.record_time_line)
            timeLine.text = row.mTimeLine
            // Only rows carrying a day show the header, so each day's later rows hide it.
            timeLine.visibility = if (row.mTimeLine == null) View.GONE else View.VISIBLE
            ImageLoader2.loadImage(holder.itemView.findViewById(R.id.record_cover), record.bannerImage,
                    R.drawable.cc_icon_cover_default, R.drawable.cc_icon_cover_default)
            holder.itemView.findViewById<TextView>(R.id.record_name).text = record.groupName
            // Live comes before price: a live record that is also charged shows the live label; a
            // charged one shows its current price; others show the free label.
            holder.itemView.findViewById<TextView>(R.id.record_progress).text = when {
                record.isLive -> getString(R.string.cc_content_study_record_live)
                record.isCharged() -> getString(R.string.cc_content_study_record_price, record.currentPrice)
                else -> getString(R.string.cc_content_study_record_free)
            }
        }
    }
}
