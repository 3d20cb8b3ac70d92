/*
 * Builds a discussion group's media panel. It holds a row of two DiscussVideoView windows sized to
 * half the screen width, a horizontal mic list capped at five speakers, and a member count that
 * passes taps to a listener set by the caller. Callers push state in: updateMediaState switches
 * the local camera and microphone through GroupEnterState, but only when the pair of flags
 * changes. updateMicList refills DiscussMicListAdapter, and updateVideoList asks DiscussManager
 * for the group's active type before placing up to two streams into the left and right windows.
 * setGroupId and setHideUserNameByPrivacy pass their values to the adapter and both windows, and
 * clearState resets flags, lists, windows and volume observers.
 */
package com.quavivik.ralnotor.module.discuss.ui.view

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.ralnotor.module.discuss.DiscussUserInfo
import com.quavivik.ralnotor.live.R

import o.DensityUtils
import common.MediaEngine as GroupEnterState
import o.Logger3
import o.AccountSdk
import o.ProxyFactory
import o.DiscussManager

class DiscussMediaPanelView : LinearLayout {

    /**
     * video container，放两个 DiscussVideoView
     */
    private val videoContainer: LinearLayout

    /**
     * 左边视频窗口
     */
    private val leftVideoView: DiscussVideoView

    /**
     * 右边视频窗口
     */
    private val rightVideoView: DiscussVideoView

    /**
     * Shown in place of micListContainer when nobody is on mic; updateMicList always sets these
     * two views to opposite visibility.
     */
    private val micEmptyView: RelativeLayout
    private val micListContainer: RelativeLayout
    private val micList: RecyclerView
    /**
     * The panel writes into this adapter's micList directly, always clearing and refilling it
     * before calling notifyDataSetChanged.
     */
    private val micAdapter: DiscussMicListAdapter
    private val memberLayout: RelativeLayout
    private val memberNumView: TextView

    /**
     * Last audio flag given to updateMediaState. Together with videoEnabled it lets repeated calls
     * return early, and clearState sets both back to false.
     */
    private var audioEnabled = false

    /**
     * 用来标志当前摄像头状态
     */
    private var videoEnabled = false

    /**
     * constructor
     */
    @JvmOverloads
    constructor(ctx: Context,
                attrs: AttributeSet? = null,
                defStyleAttr: Int = 0)
            : super(ctx, attrs, defStyleAttr) {

        orientation = LinearLayout.VERTICAL

        LayoutInflater.from(ctx).inflate(R.layout.discuss_media_panel, this)

        videoContainer = findViewById(R.id.video_container)
        val params = videoContainer.layoutParams as LinearLayout.LayoutParams
        // The video row's height is half the screen width, so a 1080px-wide screen gives a 540px
        // row; getVideoHeight reports the same figure.
        params.height = DensityUtils.getScreenWidth(ctx) / 2
        videoContainer.layoutParams = params
        leftVideoView = findViewById(R.id.discuss_video_left)
        rightVideoView = findViewById(R.id.discuss_video_right)

        // The row stays hidden until updateVideoList finds a video group or
        // setVideoContainerVisible(true) is called.
        videoContainer.visibility = View.GONE

        micEmptyView = findViewById(R.id.discuss_mic_empty)
        micListContainer = findViewById(R.id.discuss_mic_list_container)
        micList = findViewById(R.id.discuss_mic_list)
        micList.overScrollMode = RecyclerView.OVER_SCROLL_NEVER
        micList.layoutManager = LinearLayoutManager(ctx, LinearLayoutManager.HORIZONTAL, false)
        micAdapter = DiscussMicListAdapter(ctx)
        micList.adapter = micAdapter
        // With no item animator, the full notifyDataSetChanged refreshes redraw rows in place
        // without change animations.
        micList.itemAnimator = null

        // Starting with an empty list shows the empty view and hides the list container.
        updateMicList(ArrayList())

        memberLayout = findViewById(R.id.discuss_member_layout)
        memberNumView = findViewById(R.id.discuss_member_num)

        setMemberCount(0) // default 0

        // The listener is read when the tap happens, so it can be set after construction or
        // cleared with null.
        memberLayout.setOnClickListener {
            memberClickListener?.invoke()
        }
    }

    private var memberClickListener: (() -> Unit)? = null

    fun setOnMemberClickListener(listener: (() -> Unit)?) {
        memberClickListener = listener
    }

    /** 点击事件监听 */
    fun setOnVideoClickListener(videoListener: DiscussVideoView.VideoClickListener) {
        // One listener object serves both video windows.
        leftVideoView.setOnVideoClickListener(videoListener)
        rightVideoView.setOnVideoClickListener(videoListener)
    }

    fun setMemberCount(memberCount: Int) {
        // The count is formatted into the discuss_member_num string resource; the constructor
        // starts it at 0.
        memberNumView.text = resources.getString(R.string.discuss_member_num, memberCount)
    }

    fun updateMediaState(audioOn: Boolean, videoOn: Boolean) {
        // Calling with the same pair twice, for example (true, false) and then (true, false),
        // reaches the engine only once.
        if (audioEnabled == audioOn && videoEnabled == videoOn) {
            Logger3.d("本地媒体状态不变，不操作媒体信息")
            return
        }

        audioEnabled = audioOn
        videoEnabled = videoOn

        // With video on, only enableVideo is called. The audio branch runs only after
        // disableVideo(true), when video is off.
        if (videoEnabled) {
            GroupEnterState.enableVideo(null)
        } else {
            GroupEnterState.disableVideo(true)
            if (audioEnabled) {
                GroupEnterState.enableAudio(null)
            } else {
                GroupEnterState.disableAudio(null)
            }
        }
    }

    /**
     * 更新 mic 列表
     */
    fun updateMicList(micList: List<DiscussUserInfo>) {
        if (micList.size == 0) {
            micEmptyView.visibility = View.VISIBLE
            micListContainer.visibility = View.GONE
        } else {
            micEmptyView.visibility = View.GONE
            micListContainer.visibility = View.VISIBLE
            micAdapter.micList.clear()
            // Only the first five entries are kept; a list of seven shows indices 0 to 4. This
            // matches the adapter's item width, which is sized for five avatars.
            if (micList.size > 5) {
                micAdapter.micList.addAll(micList.subList(0, 5))
            } else {
                micAdapter.micList.addAll(micList)
            }
            micAdapter.notifyDataSetChanged()
        }
    }

    /**
     * 设置视频窗口是否可见
     */
    fun setVideoContainerVisible(show: Boolean) {
        videoContainer.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * 根据当前语音讨论组的 activeType 来决定是否显示流和流列表
     *
     * @param videoList 视频流动态列表
     */
    fun updateVideoList(groupId: Long, sessionId: Long, videoList: List<DiscussUserInfo>) {
        // If there is no active info, or its type is anything other than 2, the else branch clears
        // both windows and hides the row.
        val token = DiscussManager.getActiveInfo(sessionId, groupId)
        if (token != null && token.activeType == 2){ // activeType = 2, 视频讨论组
            videoContainer.visibility = View.VISIBLE
            // With no streams, both windows are cleared and each offers a join button.
            if (videoList.size == 0) {
                leftVideoView.reset()
                rightVideoView.reset()
                // 没有任何主播，左边写上按钮； 右边写上按钮
                leftVideoView.showJoinButton()
                rightVideoView.showJoinButton()
            } else if (videoList.size == 1) {
                // With one stream, the streaming user always ends up in the left window. The right
                // window shows the logo if that user is the current account, and a join button
                // otherwise.
                if (!leftVideoView.hasUser()) {
                    // 左边没人
                    bindVideoUser(leftVideoView, videoList[0])
                    bindVideoByRole(rightVideoView, videoList[0])
                } else {
                    // The remaining streamer was in the right window, so they move to the left
                    // window and the right window is rebound by role.
                    if (rightVideoView.isSameUser(videoList[0])) {
                        bindVideoByRole(rightVideoView, videoList[0])
                        bindVideoUser(leftVideoView, videoList[0])
                    } else {
                        // The left window is rebound only when it shows a different user, because
                        // bindVideoUser resets the window and restarts its preview.
                        if (!leftVideoView.isSameUser(videoList[0])) {
                            bindVideoUser(leftVideoView, videoList[0])
                        }
                        bindVideoByRole(rightVideoView, videoList[0])
                    }
                }
            } else if (videoList.size == 2) {
                // With two streams, the left window is rebound only if its user changed, while the
                // right window is always reset and rebound to the second entry.
                if (!leftVideoView.isSameUser(videoList[0])) {
                    bindVideoUser(leftVideoView, videoList[0])
                }
                bindVideoUser(rightVideoView, videoList[1])
            } else { // 不可能出现
                Logger3.d("wrong video list")
            }
        } else { // 重置流
            leftVideoView.reset()
            rightVideoView.reset()
            videoContainer.visibility = View.GONE
        }

    }

    /**
     * Resets the window first so that nothing from the previous user remains, then sets the new
     * user and shows the preview.
     */
    private fun bindVideoUser(videoView: DiscussVideoView, info: DiscussUserInfo) {
        videoView.reset()
        videoView.setUserInfo(info)
        videoView.showVideoPreview()
    }

    /**
     * Used for a window with no stream of its own. The user id is widened to Long before it is
     * compared with the signed-in account id.
     */
    private fun bindVideoByRole(videoView: DiscussVideoView, info: DiscussUserInfo) {
        videoView.reset()
        if(info.userId.toLong() == AccountSdk.getInstance().getUserId()){ // 是自己
            videoView.showLogo()
        }else{
            videoView.showJoinButton()
        }
    }

    /**
     * 清理状态
     */
    fun clearState() {
        // Clearing both flags makes the next updateMediaState call with any true value reach the
        // engine again.
        audioEnabled = false
        videoEnabled = false

        // 清空 mic list
        micAdapter.micList.clear()
        micAdapter.notifyDataSetChanged()

        // 清空流
        leftVideoView.reset()
        rightVideoView.reset()

        // 停止监听音量
        ProxyFactory.getInstance().getMediaProxy().getLiveEventObservable().deleteObservers()
        ProxyFactory.getInstance().getMediaProxy().getNotifyObservable().deleteObservers()
    }

    fun getVideoHeight(): Float {
        // Uses the same half-screen-width calculation that the constructor applied to the video
        // row.
        return (DensityUtils.getScreenWidth(context) / 2).toFloat()
    }

    fun setGroupId(gid: Long) {
        // The adapter calls notifyDataSetChanged itself, so existing mic rows pick up the new id.
        micAdapter.setGroupId(gid)

        leftVideoView.setGroupId(gid)
        rightVideoView.setGroupId(gid)
    }

    fun setHideUserNameByPrivacy(hide: Boolean) {
        // The flag reaches the mic rows on their next bind; the adapter triggers that bind by
        // refreshing.
        micAdapter.setHideUserNameByPrivacy(hide)

        leftVideoView.setHideUserNameByPrivacy(hide)
        rightVideoView.setHideUserNameByPrivacy(hide)
    }

}
