/*
 * Shows a vertical RecyclerView of video entries with a footer. It is seeded from the arguments
 * built by newInstance and later refreshed by its owner through updateVideoList, updateSilentUsers
 * and clearVideoList. Those methods edit videoInfos in place and then notify the adapter, so the
 * list object is never replaced. Silent user ids are kept apart and applied to each entry's
 * isSilent flag whenever either the entries or the ids change. Entries, silent ids and the click
 * listener are dropped when the view is destroyed.
 */
package com.quavivik.ralnotor.module.tgroup.ui

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.quavivik.ralnotor.live.R
import com.quavivik.ralnotor.module.tgroup.live.model.VideoListInfo
import com.quavivik.ralnotor.uikit.AbstractFragment
import o.GroupEvent
import o.GroupEventListener
import o.Logger3
import o.VideoListAdapter

class VideoListFragment : AbstractFragment(), GroupEventListener {

    /**
     * Filled in place and handed to the adapter in onViewCreated; the shown code never reassigns
     * it.
     */
    private var videoInfos = mutableListOf<VideoListInfo>()
    /**
     * Holds the last ids passed to updateSilentUsers, even while there are no entries, so
     * updateVideoList can flag entries that arrive later.
     */
    private var silentUserIds = mutableListOf<Int>()

    private lateinit var mVideoListRecyclerView: RecyclerView
    private lateinit var mFooterView: View
    private lateinit var mVideoListAdapter: VideoListAdapter

    private var groupId: Long = 0

    private lateinit var mVideoListFooterForSale : View

    /**
     * Passed to the adapter only once, in onViewCreated, so it must be set before the view is
     * created; a later assignment does not reach the adapter.
     */
    var clickListener: ((position: Int) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        groupId = arguments?.getLong(ARG_GROUP_ID) ?: 0
        // A missing list, or a value of another type, gives null through the safe cast and leaves
        // videoInfos empty.
        val list = arguments?.getSerializable(ARG_VIDEO_LIST) as? ArrayList<VideoListInfo>
        if (list?.isNullOrEmpty() == false) {
            videoInfos.addAll(list)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.live_frag_video_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mVideoListRecyclerView = view.findViewById(R.id.video_list)

        val linearLayoutManager = LinearLayoutManager(activity)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        mVideoListRecyclerView.layoutManager = linearLayoutManager

        mVideoListAdapter = VideoListAdapter(videoInfos)

        mFooterView = LayoutInflater.from(view.context).inflate(R.layout.live_item_video_list_footer, null, false)
        mVideoListFooterForSale = mFooterView.findViewById(R.id.video_list_footer_for_sale)
        mVideoListAdapter.setFooterView(mFooterView)

        mVideoListRecyclerView.adapter = mVideoListAdapter

        mVideoListAdapter.setClickListener(clickListener)
    }

    /**
     * Replaces all entries and shows or hides the for-sale footer, and does nothing once the
     * activity is finishing or the fragment is detached. It touches lateinit views, so it relies
     * on onViewCreated having run.
     */
    fun updateVideoList(videoList: List<VideoListInfo>, isForSale: Boolean) {
        if (!isActivityFinished && isAdded) {
            // Flags are set on the incoming objects before they are stored, using the ids from the
            // last updateSilentUsers call.
            videoList.forEach {
                it.isSilent = (silentUserIds.contains(it.getUserID()))
            }
            videoInfos.clear()
            videoInfos.addAll(videoList)
            mVideoListFooterForSale.visibility = if (isForSale) View.VISIBLE else View.GONE
            mVideoListAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Because onCreate does not run again when only the view is recreated, a new view starts with
     * no entries and a null click listener until the owner supplies them again.
     */
    override fun onDestroyView() {
        Logger3.d("MultiVideo", "onDestroyView -> ")
        clickListener = null
        videoInfos.clear()
        silentUserIds.clear()
        super.onDestroyView()
    }


    fun updateSilentUsers(silentUserIds: List<Int>) {
        if (!isActivityFinished && isAdded) {
            var diff = false
            Logger3.d("MultiVideo", "silentListNtfVoNotifyCallBack2 -> ")
            this.silentUserIds.clear()
            this.silentUserIds.addAll(silentUserIds)
            // The ids are stored before this early return so they still apply to entries added
            // later.
            if (videoInfos.size == 0) {
                return
            }
            videoInfos.forEach {
                val isSilent = this.silentUserIds.contains(it.userID)
                // diff records whether any flag actually flips. For example, silent ids [7] with
                // entries for users 7 and 9, already flagged true and false, cause no refresh.
                if (it.isSilent != isSilent) {
                    diff = true
                }
                it.isSilent = isSilent
            }
            if (diff) {
                mVideoListAdapter.notifyDataSetChanged()
            }
        }
    }

    fun clearVideoList() {
        // The count is read before clearing because the removal notice needs the old size; 3
        // entries give notifyItemRangeRemoved(0, 3).
        val size = videoInfos.size
        videoInfos.clear()
        mVideoListAdapter.notifyItemRangeRemoved(0, size)
        // Then rebinds every item the adapter still reports after the clear.
        mVideoListAdapter.notifyItemRangeChanged(0, mVideoListAdapter.itemCount)
    }

    override fun getPageName(): String {
        return "https://www.app.example/fake_url/jump_from_app?source=4.7.2"
    }

    companion object {
        fun newInstance(groupId: Long, list: ArrayList<VideoListInfo>?): VideoListFragment {
            val bundle = Bundle()
            bundle.putLong(ARG_GROUP_ID, groupId)
            // A null or empty list is left out of the bundle, which onCreate treats the same as no
            // list.
            if (list?.isNullOrEmpty() == false) {
                bundle.putSerializable(ARG_VIDEO_LIST, list)
            }
            val fragment = VideoListFragment()
            fragment.arguments = bundle
            return fragment
        }
        const val ARG_GROUP_ID = "GROUP_ID"
        const val ARG_VIDEO_LIST = "VIDEO_LIST"
    }

    override fun onEventReceived(event: GroupEvent?) {

    }
}
