/*
 * Shows one participant's tile in a group discussion, switching between a logo, a join button and
 * live video. The host sets the group id, the privacy flag and the user, then calls
 * showVideoPreview. attachVideo starts that user's stream and registers a frame callback and a
 * volume observer. The first matching video frame switches the tile to showVideo on the main
 * thread. removeVideo undoes each registration and needs the user still set, so reset clears the
 * user only afterwards.
 */
package com.quavivik.ralnotor.module.discuss.ui.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.util.SparseIntArray
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.ralnotor.module.discuss.DiscussUserInfo
import com.quavivik.ralnotor.business.logic.TGroupVideoProxy
import com.quavivik.ralnotor.live.R
import o.AccountSdk
import common.MediaEngine as GroupEnterState
import o.GroupMembership
import common.LiveEvent2
import o.Logger3 as Logger
import o.MainThreadDispatcher
import o.ProxyFactory
import common.TextUtils2
import o.UserNameFormatter
import o.VideoEventAdapter
import java.util.Observable
import java.util.Observer

class DiscussVideoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr:Int = 0): FrameLayout(context, attrs, defStyleAttr), Observer {

    private val TAG = "DiscussVideoView"

    private val videoProxy = ProxyFactory.getInstance().groupVideoProxy

    private val joinVideoButton: TextView
    private val videoLayer: RelativeLayout
    private val closeButton: ImageView
    private val logoView: ImageView
    private val nameView: TextView
    private val volumeView: ImageView
    private val videoContainer: FrameLayout
    /**
     * Created by videoProxy on each attach and compared with first-frame event payloads;
     * removeVideo sets it back to null.
     */
    private var videoView: View? = null
    private var userInfo: DiscussUserInfo? = null

    private val frameCallback: VideoFrameCallback

    private var videoListener: VideoClickListener? = null
    private var groupId: Long = 0L

    private var hideUserName: Boolean = false

    /**
     * Eleven meter icons indexed by volume / 10 after clamping to 0..100, so volumes 0 to 9 show
     * the first icon and exactly 100 shows the last.
     */
    private val volumeIcons = listOf(
        R.drawable.discuss_mic_volume_00,
        R.drawable.discuss_mic_volume_01,
        R.drawable.discuss_mic_volume_02,
        R.drawable.discuss_mic_volume_03,
        R.drawable.discuss_mic_volume_04,
        R.drawable.discuss_mic_volume_05,
        R.drawable.discuss_mic_volume_06,
        R.drawable.discuss_mic_volume_07,
        R.drawable.discuss_mic_volume_08,
        R.drawable.discuss_mic_volume_09,
        R.drawable.discuss_mic_volume_10)

    init {
        LayoutInflater.from(context).inflate(R.layout.discuss_video_view, this)

        joinVideoButton = findViewById(R.id.discuss_join_video)
        videoLayer = findViewById(R.id.discuss_video_layer)
        closeButton = findViewById(R.id.discuss_video_close)
        logoView = findViewById(R.id.discuss_video_logo)
        nameView = findViewById(R.id.discuss_video_name)
        volumeView = findViewById(R.id.discuss_video_volume)
        videoContainer = findViewById(R.id.discuss_video)

        // userInfo is still null here, so removeVideo returns before it touches frameCallback,
        // which is only assigned at the end of init.
        reset()
        //开始显示logo
        showLogo()

        joinVideoButton.setOnClickListener {
            videoListener?.onJoinClick()
        }
        closeButton.setOnClickListener {
            // The close flow stops the preview and tears down this tile's stream before the
            // listener hears about it.
            ProxyFactory.getInstance().mediaProxy.stopPreview()
            //关闭之后移除视频画面
            removeVideo()
            videoListener?.onCloseClick()
        }

        frameCallback = VideoFrameCallback();
    }

    fun setUserInfo(userInfo: DiscussUserInfo?) {
        this.userInfo = userInfo

        // A null user falls back to id 0 for both the membership lookup and the name formatter.
        val isMemberAlive = GroupMembership.membership.isMember(groupId, (userInfo?.userId?:0).toLong() )
        val isSelf = userInfo != null && userInfo.userId.toLong() == AccountSdk.getInstance().userId
        // The name is hidden only when privacy mode is on, the user is someone else and they are
        // not a current member of groupId. For example, hideUserName true, another user and no
        // membership gives a hidden name.
        val shouldHidePrivacy = !isSelf && hideUserName && !isMemberAlive
        val displayName = UserNameFormatter.formatName((userInfo?.userId?:0).toLong(), userInfo?.account, userInfo?.nick, "", userInfo?.gnick, shouldHidePrivacy)
        val truncateDisplayName = TextUtils2.truncate(displayName, 6)

        nameView.text = truncateDisplayName
        // Only the signed-in user's own tile offers a close button.
        closeButton.visibility = if (isSelf) View.VISIBLE else View.GONE
    }

    /**
     * Returns false when no user is held, because the stored id is then null.
     */
    fun isSameUser(userInfo: DiscussUserInfo) = userInfo.userId == this.userInfo?.userId

    /**
     * A missing user and any id of zero or below both count as empty.
     */
    fun hasUser() = (this.userInfo?.userId ?: 0) > 0

    fun showLogo() {
        joinVideoButton.visibility = View.GONE
        videoLayer.visibility = View.GONE
        logoView.visibility = View.VISIBLE
        videoContainer.visibility = View.GONE
    }

    fun showJoinButton() {
        joinVideoButton.visibility =  View.VISIBLE
        videoLayer.visibility = View.GONE
        logoView.visibility = View.GONE
        videoContainer.visibility = View.GONE
    }

    /**
     * 先显示logo并挂载视频，收到首帧后再切换为视频画面
     */
    fun showVideoPreview() {
        // The container stays hidden while the new view is attached; showVideo reveals it once a
        // first frame arrives.
        joinVideoButton.visibility =  View.GONE
        videoLayer.visibility = View.VISIBLE
        logoView.visibility = View.VISIBLE
        videoContainer.visibility = View.GONE
        attachVideo()
    }

    fun showVideo() {
        joinVideoButton.visibility =  View.GONE
        videoLayer.visibility = View.VISIBLE
        logoView.visibility = View.GONE
        videoContainer.visibility = View.VISIBLE
    }

    fun setOnVideoClickListener(videoListener: VideoClickListener) {
        this.videoListener = videoListener
    }

    fun reset() {
        removeVideo()
        userInfo = null
    }

    private fun attachVideo() {
        // Drops any earlier stream first, so only one view and one set of registrations exist at a
        // time.
        if (videoView != null) {
            removeVideo()
        }
        if (userInfo == null) return
        videoView = videoProxy.createVideoView(context)
        videoContainer.addView(videoView)
        // onUserEnter is called only for remote users; the signed-in user's own tile skips it.
        if (userInfo?.userId?.toLong() != AccountSdk.getInstance().userId) {
            GroupEnterState.onUserEnter(userInfo?.userId?:0)
        }
        // The frame callback is registered before startVideo is called, and the volume observer
        // after it.
        ProxyFactory.getInstance().mediaProxy.addEventListener(frameCallback)
        videoProxy.startVideo(TGroupVideoProxy.VideoType.real_time, userInfo?.userId?:0, videoView)
        ProxyFactory.getInstance().mediaProxy.notifyObservable.addObserver(this)
    }

    private fun removeVideo() {
        // Without a user there is nothing to stop, so the view and its registrations are left as
        // they are.
        if (userInfo == null) return
        videoView = null
        videoContainer.removeAllViews()
        ProxyFactory.getInstance().mediaProxy.removeEventListener(frameCallback)
        videoProxy.stopVideo(TGroupVideoProxy.VideoType.real_time, userInfo?.userId?:0)
        ProxyFactory.getInstance().mediaProxy.notifyObservable.deleteObserver(this)
    }


    /**
     * 设置讨论id，判断用户是否在直播间，以处理隐私
     */
    fun setGroupId(gId: Long) {
        // The id is only stored and the name is not refreshed, so it affects privacy from the next
        // setUserInfo or setHideUserNameByPrivacy call.
        groupId = gId
    }

    /**
     * 判断是否要隐藏用户信息
     */
    fun setHideUserNameByPrivacy(hide: Boolean) {
        // The held user is passed back through setUserInfo, so the visible name follows the new
        // flag at once.
        hideUserName = hide

        // 刷新名字显示
        setUserInfo(userInfo)
    }

    private inner class VideoFrameCallback : VideoEventAdapter() {
        override fun onFirstRemoteVideoFrame(view: Any?) {
            Logger.d(TAG, "onFirstRemoteVideoFrame view= $view | userid = ${userInfo?.userId} | localuserid = ${AccountSdk.getInstance().userId}")
            // Matches when the payload equals the attached view, or when it is an Int equal to
            // this tile's user id.
            if (view == this@DiscussVideoView.videoView || (view is Int && view == this@DiscussVideoView.userInfo?.userId)) {
                // The UI change is posted to the main thread and skipped if the hosting Activity
                // is finishing or destroyed.
                MainThreadDispatcher.post({
                    this@DiscussVideoView.context?.let {
                        if(it is Activity){
                            if(it.isFinishing || it.isDestroyed) return@post
                        }
                        showVideo()
                    }
                })
            }
        }

        /**
         * Unlike the remote case, an Int payload is accepted whenever this tile holds the
         * signed-in user, without comparing its value.
         */
        override fun onFirstLocalVideoFrame(view: Any?) {
            Logger.d(TAG, "onFirstLocalVideoFrame view= $view | userid=  ${userInfo?.userId} | localuserid = ${AccountSdk.getInstance().userId}")
            // 本地首帧：就是当前视频view，或当前用户是自己
            if (view === this@DiscussVideoView.videoView
                || (view is Int && this@DiscussVideoView.userInfo?.userId?.toLong() == AccountSdk.getInstance().userId)) {
                MainThreadDispatcher.post({
                    this@DiscussVideoView.context?.let {
                        if(it is Activity){
                            if(it.isFinishing || it.isDestroyed) return@post
                        }
                        showVideo()
                    }
                })
            }
        }
    }

    override fun update(o: Observable?, arg: Any?) {
        // 29: 携带各用户音量的事件
        if (o is LiveEvent2 && o.eventType == 29 && userInfo != null) {
            // A missing or non-SparseIntArray payload reads as an empty map, so the user's volume
            // defaults to 0 and the lowest icon shows.
            val volumes = (arg as? SparseIntArray) ?: SparseIntArray()
            val volume = volumes.get(userInfo!!.userId, 0)
            // The clamp keeps the icon index within 0..10. For example, 57 gives index 5, and 130
            // clamps to 100 and gives index 10.
            val realVolume  =  if (volume < 0) 0 else (if (volume > 100) 100 else volume)
            if (realVolume <= 100) {
                volumeView.setImageResource(volumeIcons[realVolume / 10])
            }
        }
    }

    /**
     * onJoinClick fires from the join button. onCloseClick fires after this view has stopped the
     * preview and removed its video.
     */
    interface VideoClickListener {
        fun onJoinClick()
        fun onCloseClick()
    }
}
