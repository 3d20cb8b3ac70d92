/*
 * Runs the screen for one discussion room. It reads the discuss id, group id and password from its
 * arguments, binds the views, builds the controllers and presenters that enter the room and drive
 * mic, video, media and messages, and then subscribes to notification streams and account
 * listeners. The presenters report back through the DiscussContract.DiscussView callbacks, which
 * update the member list, message list, media panel and input controls, and most of them return
 * early once the activity is finishing. restoreDiscussState rebuilds the presenters and
 * subscriptions after a kick-out followed by a new login. onDestroyView undoes the setup: it
 * unsubscribes, removes the listeners, releases the presenters, clears the media panel and leaves
 * the channel.
 */
package com.quavivik.ralnotor.module.discuss.ui

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Rect
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import com.ralnotor.module.discuss.DiscussActiveInfo
import com.ralnotor.module.discuss.DiscussBaseInfo
import com.ralnotor.module.discuss.DiscussUserInfo
import com.ralnotor.module.discuss.LeaveChannelCallback
import com.quavivik.ralnotor.account.notify.ListenerPriority
import com.quavivik.ralnotor.business.logic.`object`.MediaInfo
import com.quavivik.ralnotor.live.R
import com.quavivik.ralnotor.model.business.MessageVo
import com.quavivik.ralnotor.module.discuss.ui.view.DiscussMediaPanelView
import com.quavivik.ralnotor.module.discuss.ui.view.DiscussMemberLayout
import com.quavivik.ralnotor.module.discuss.ui.view.DiscussMsgLayout
import com.quavivik.ralnotor.module.discuss.ui.view.DiscussVideoView
import com.quavivik.ralnotor.module.tgroup.live.widget.BlockParentRelativeLayout
import com.quavivik.ralnotor.uikit.AbstractFragment
import com.quavivik.ralnotor.emoticon.core.EmoticonView
import com.quavivik.ralnotor.widget.ChatPanelView
import com.quavivik.ralnotor.widget.DiscussSendMsgView

import java.util.ArrayList
import java.util.Observable
import java.util.Observer

import o.AccountListener as AccountChangeListener
import o.AccountSdk as CCAccountSDK
import common.CommonDialog
import o.AccountListener as ConnectListener
import common.DelayTask
import o.DensityUtils
import common.DiscussContract
import common.DiscussController
import o.DiscussManager
import common.DiscussMemberInfo as DiscussMember
import common.DiscussNotify
import common.LiveEvent2 as DiscussObservable
import o.GroupCacheManager
import o.AccountListener as KickoffListener
import common.LeaveCallback
import common.LifecycleUtils
import o.CommonDialogFactory
import o.Logger3 as LogUtils
import common.MediaEngine
import common.MediaPresenter
import common.MessagePresenter
import common.MicPresenter
import o.NetworkUtils
import o.AccountListenerHub as NotifyManager
import o.NotifyObserver
import o.InputPanelStateListener as OnInputPanelStateChangeListener
import o.ProxyFactory
import common.SendMsgControl
import o.ToastUtils
import common.VideoController

class DiscussFragment : AbstractFragment(), DiscussContract.DiscussView, Observer {

    /**
     * Read from the arguments in onViewCreated and 0 when absent. It keys every per-discuss
     * subscription, the presenters and each DiscussManager lookup.
     */
    private var discussId: Long = 0

    /**
     * Read from the arguments like discussId. It keys the group state and finish subscriptions and
     * the permission checks on GroupCacheManager and DiscussManager.
     */
    private var groupId: Long = 0

    /**
     * Used only by enterDiscuss in initControllers, including when restoreDiscussState re-enters
     * the room.
     */
    private var password = ""

    private lateinit var backButton: ImageView           // 退出页面按钮
    private lateinit var nameView: TextView            // 讨论房间名称
    private lateinit var videoSwitch: ImageView
    /**
     * Hidden or shown by onVideoStateChanged according to DiscussManager.hasPermission with 1. The
     * videoSwitch inside it takes the clicks.
     */
    private lateinit var videoSwitchLayout: View

    private lateinit var memberLayout: DiscussMemberLayout
    private lateinit var msgLayout: DiscussMsgLayout

    private lateinit var inputLayer: BlockParentRelativeLayout
    private lateinit var sendMsgView: DiscussSendMsgView
    /**
     * Assigned in bindInputLayer together with sendMsgView. The presenter callbacks use it to push
     * voice and hand-up state into the input bar.
     */
    private lateinit var sendMsgControl: SendMsgControl

    /**
     * All five presenters are nullable because releasePresenters nulls them and initControllers
     * rebuilds them. Every call site uses ?., so callbacks that arrive between release and rebuild
     * do nothing.
     */
    private var discussController: DiscussController? = null
    private var mediaPresenter: MediaPresenter? = null
    private var micPresenter: MicPresenter? = null
    private var videoController: VideoController? = null
    private var messagePresenter: MessagePresenter? = null

    private var mediaPanel: DiscussMediaPanelView? = null

    /**
     * Written only in onVideoStateChanged. The switch click handler reads it to choose closeVideo
     * or openVideo.
     */
    private var videoOn = false                                            // 当前台上开关视频状态

    private val TAG = "DiscussFragment"

    /**
     * At most one loading dialog is kept. The field is cleared both by the dialog's dismiss
     * listener and by dismissLoadingDialog, so showLoadingDialog can create a fresh one later.
     */
    private var loadingDialog: Dialog? = null

    /**
     * Set by accountListener.onLogin. restoreDiscussState runs only when both this flag and
     * kickedOut are true, so it does not matter which of the two events comes first.
     */
    private var accountLoggedIn: Boolean = false
    /**
     * Set when update() receives type 27 with false. restoreDiscussState resets it once it has
     * run.
     */
    private var kickedOut: Boolean = false

    private var exitDialog: CommonDialog? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_discuss, container, false)
    }

    /**
     * The loading dialog is shown first so that it covers room entry. onLoginSuccess,
     * onMemberCountChanged or showErrorAndFinish dismiss it. Subscriptions and listeners come
     * after initControllers because their observers call into the presenters. updateNamePrivacy
     * runs last because it writes to msgLayout, which is bound only in bindMsgLayout.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // When arguments are missing, the ids fall back to 0 and the password to "" instead of
        // throwing.
        discussId = arguments?.getLong(KEY_DISCUSS_ID, 0L) ?: 0L
        groupId = arguments?.getLong(KEY_GROUP_ID, 0L) ?: 0L
        password = arguments?.getString(KEY_PASSWORD, "") ?: ""

        showLoadingDialog()
        bindViews(view)
        bindMediaPanel(view)
        bindInputLayer(view)
        initControllers()
        bindMsgLayout(view)
        bindMemberLayout(view)
        subscribeToStreams()
        registerListeners()
        updateNamePrivacy()
    }

    // 初始化所有的Controller
    private fun initControllers() {
        // Entering the room starts as soon as the controller exists. The mic and video presenters
        // are started here, while the media and message presenters are only constructed.
        discussController = DiscussController(this, discussId, groupId).also {
            it.enterDiscuss(discussId, groupId, password)
        }

        micPresenter = MicPresenter(this, discussId, groupId).also {
            it.start()
        }

        videoController = VideoController(this, discussId, groupId).also {
            it.start()
        }

        mediaPresenter = MediaPresenter(this, discussId, groupId)

        messagePresenter = MessagePresenter(this, discussId, groupId)

        // Density is handed to the message presenter only while an activity is attached. Otherwise
        // the presenter is never given a density.
        activity?.let {
            val dm = DisplayMetrics()
            val windowManager: WindowManager = it.windowManager
            windowManager.defaultDisplay.getMetrics(dm)
            messagePresenter?.setDensity(dm.density)
        }
    }

    // 释放所有对象的资源
    private fun releasePresenters() {
        // Each presenter is released and then set to null. This lets restoreDiscussState call
        // initControllers again and turns late callbacks into no-ops.
        discussController?.release()
        discussController = null
        micPresenter?.release()
        micPresenter = null
        videoController?.release()
        videoController = null
        mediaPresenter?.release()
        mediaPresenter = null
        messagePresenter?.release()
        messagePresenter = null
    }

    // 成员列表构建
    private fun bindMemberLayout(view: View) {
        memberLayout = view.findViewById(R.id.live_ll_discuss_member_list)
        memberLayout.setGroupId(groupId)
    }

    // 消息列表构建
    private fun bindMsgLayout(view: View) {
        msgLayout =
                view.findViewById(R.id.live_discuss_rv_msg_list)
        // A resend passes true as the last argument to sendMessage, while a normal send from the
        // input bar passes false. The presenter later reports the message through onNewMessage,
        // along with the isResend flag.
        msgLayout.setOnResendMessageClickListener(object : DiscussMsgLayout.ResendListener {
            override fun onResend(sourceMsg: MessageVo) {
                messagePresenter?.sendMessage(discussId, groupId, sourceMsg, true)
            }
        })
        msgLayout.setOnRequireCoordinationListener(object : DiscussMsgLayout.CoordinationListener {
            override fun onRequireCoordination() {
                sendMsgView.hidePanelAndKeyboard()
            }

        })
    }

    // 聊天和发送消息面板构建
    private fun bindInputLayer(view: View) {
        inputLayer = view.findViewById(R.id.rl_discuss_layer_input)
        // The layer is emptied before the activity check, so when no activity is attached it stays
        // empty and sendMsgView is not created.
        inputLayer.removeAllViews()
        if (activity == null) return
        sendMsgView = DiscussSendMsgView(requireActivity())
        sendMsgView.registerChatEmojiView(EmoticonView(requireActivity()))
        sendMsgView.registerChatPanelView(ChatPanelView(requireActivity()), false)
        // The panels came after the view's theme: they take it now.
        sendMsgView.changeDarkModel(sendMsgView.mDarkModel)

        // Whenever the keyboard or the extra panel opens, the message list jumps to the bottom so
        // the newest messages stay visible above the input. Closing either one changes nothing.
        sendMsgView.setOnInputPanelStateChangeListener(object : OnInputPanelStateChangeListener {

            override fun onKeyboardStateChanged(isShowing: Boolean) {
                LogUtils.d(TAG, "keyboard show $isShowing")
                if (isShowing) {
                    msgLayout.scrollToBottom()
                }
            }

            override fun onPanelStateChanged(isShowing: Boolean) {
                LogUtils.d(TAG, "panel show $isShowing")
                if (isShowing) {
                    msgLayout.scrollToBottom()
                }
            }
        })

        // init runs before the listeners are attached. sendMsgView is added to inputLayer only at
        // the end, once it is fully configured.
        sendMsgControl = SendMsgControl(requireActivity(), sendMsgView)
        sendMsgControl.init()
        sendMsgControl.setOnSendListener(object : SendMsgControl.OnSendListener {
            override fun onSend(msg: MessageVo) {
                messagePresenter?.sendMessage(discussId, groupId, msg, false)
            }
        })
        // The voice toggle maps directly to opening or closing the mic. It does nothing while
        // micPresenter is released.
        sendMsgControl.setOnVoiceChangeListener(object : DiscussSendMsgView.OnDiscussVoiceChangeListener {
            override fun onChanged(isOn: Boolean) {
                if (isOn) {
                    micPresenter?.openMic()
                } else {
                    micPresenter?.closeMic()
                }
            }
        })
        inputLayer.addView(sendMsgView)
    }

    /**
     * Per-discuss observers are keyed by discussId, and group observers by groupId. The fragment
     * also registers itself as a java.util.Observer on three observables, whose events arrive in
     * update(). unregisterStreams removes the same set, and restoreDiscussState calls both in turn
     * to resubscribe.
     */
    private fun subscribeToStreams() {
        ProxyFactory.getInstance().uiNotifyProxyForDiscuss.observeDismiss(discussId, dismissObserver)
        ProxyFactory.getInstance().uiNotifyProxyForDiscuss.observeInfo(discussId, discussInfoObserver)
        ProxyFactory.getInstance().uiNotifyProxyForDiscuss.observeMemberCount(discussId, countObserver)
        ProxyFactory.getInstance().uiNotifyProxyForDiscuss.observeMediaInfo(discussId, mediaInfoObserver)
        ProxyFactory.getInstance().uiNotifyProxyForDiscuss.addDiscussObserver(discussObserver)
        ProxyFactory.getInstance().uiNotifyProxyForDiscuss.observeRefresh(discussId, refreshObserver)
        ProxyFactory.getInstance().uiNotifyProxyForTGroup.observeGroupState(groupId, stateObserver)
        ProxyFactory.getInstance().uiNotifyProxyForTGroup.observeGroupFinish(groupId, finishObserver)
        ProxyFactory.getInstance().uiNotifyProxyForDiscuss.observeFinishDelay(discussId, finishDelayObserver)

        ProxyFactory.getInstance().uiNotifyProxyForDiscuss.notifyObservable.addObserver(this)
        ProxyFactory.getInstance().uiNotifyProxyForDiscuss.stateObservable.addObserver(this)
        ProxyFactory.getInstance().uiNotifyProxyForTGroup.groupObservable.addObserver(this)
    }

    /**
     * The connection listener reacts as follows. While connecting, it shows the loading dialog,
     * but only if the network is up. When the connection breaks, it mutes local media and remote
     * audio. After login succeeds, it hides the loading dialog.
     */
    private val connectListener =
            object : ConnectListener(ListenerPriority.LOWEST) {
                override fun onConnecting() {
                    LogUtils.e(TAG, "connectIng -> 连接中 ....")
                    if (NetworkUtils.isConnected(appContext)) {
                        showLoadingDialog()
                    }
                }

                override fun onConnectBroken() {
                    LogUtils.e(TAG, "connectBroken -> 断开连接 ....")
                    // Local video is muted only when the video presenter reports it on. Local
                    // audio and remote streams are always muted, and the panel's media state is
                    // then cleared.
                    if (videoController?.isVideoOn() == true) {
                        MediaEngine.muteLocalVideo(true)
                    }
                    MediaEngine.muteLocalAudio(true)
                    MediaEngine.muteRemote(true)
                    mediaPanel?.clearState()
                }

                override fun onLoginSuccess() {
                    LogUtils.e(TAG, "登录成功状态 hideLoadingDialog")
                    dismissLoadingDialog()
                }
            }

    /**
     * On login, it records the flag and attempts restoreDiscussState. The restore only goes ahead
     * if a kick-out with false has already been seen, or once one arrives later.
     */
    private val accountListener = object : AccountChangeListener(ListenerPriority.LOW) {
        override fun onLogin() {
            if (isActivityFinished) {
                return
            }

            LogUtils.d(TAG, "onAccountChanged: onLogin.")
            accountLoggedIn = true
            restoreDiscussState()
        }
    }

    /**
     * On logout, it tears down the same way onDestroyView does, without touching the dialogs or
     * the proxy.
     */
    private val kickoffListener =
            object : KickoffListener(ListenerPriority.LOWEST) {
                override fun onLogout() {
                    if (isActivityFinished) {
                        return
                    }

                    LogUtils.d("KickoffObservable mute video and audio")
                    // When the media engine has joined, teardown waits for the onLeft callback.
                    // Otherwise leave is called with no callback and teardown runs at once.
                    if (MediaEngine.isJoined()) {
                        MediaEngine.leave(
                                object : LeaveCallback {
                                    override fun onLeft() {
                                        unregisterStreams()
                                        releasePresenters()
                                        mediaPanel?.clearState()
                                        doLeaveDiscuss()
                                    }
                                })
                    } else {
                        MediaEngine.leave(null)
                        unregisterStreams()
                        releasePresenters()
                        mediaPanel?.clearState()
                        doLeaveDiscuss()
                    }
                }
            }

    /**
     * Registered after the streams. unregisterListeners in onDestroyView removes the same three
     * listeners.
     */
    private fun registerListeners() {
        NotifyManager.getInstance().addAccountListener(connectListener)
        NotifyManager.getInstance().addAccountListener(accountListener)
        NotifyManager.getInstance().addAccountListener(kickoffListener)
    }

    /**
     * 绑定返回、名称和视频开关的view
     */
    private fun bindViews(view: View) {
        backButton =
                view.findViewById(R.id.discuss_back) as ImageView
        nameView = view.findViewById(R.id.discuss_name) as TextView
        videoSwitchLayout = view.findViewById(R.id.discuss_video_power)
        videoSwitch = view.findViewById(R.id.discuss_video) as ImageView
        // videoOn, which mirrors active type 2, decides the action. openVideo receives the current
        // mic state, which is false when micPresenter is released.
        videoSwitch.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (videoOn) {
                    videoController?.closeVideo()
                } else {
                    videoController?.openVideo(micPresenter?.isMicOn() == true)
                }
            }
        })
        // Both branches finish the activity on confirm. Only the tip text differs, depending on
        // whether the current user owns the running video. onKeyDown uses the same logic for the
        // back key.
        backButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (isCurrentUserVideoOwnerCheck()) {
                    val string = resources.getString(R.string.live_discuss_exit_tip)
                    showExitDialog(string, { activity?.finish() })
                } else {
                    val string = resources.getString(R.string.live_discuss_exit_tip2)
                    showExitDialog(string, { activity?.finish() })
                }
            }
        })
    }

    /**
     * @return 当前用户是否是正在进行的视频的发起者
     */
    private fun isCurrentUserVideoOwnerCheck(): Boolean {
        //有权限才可以开
        if (DiscussManager.hasPermission(discussId, groupId, 1)) {
            // The result is true only if all of these hold: the permission with 1 is granted,
            // active info exists, its videoOwner equals the signed-in user id, and the active type
            // is 2. For example, a matching owner with active type 1 gives false.
            DiscussManager.getActiveInfo(discussId, groupId)?.let {
                if (it.videoOwner == CCAccountSDK.getInstance().userId && isActiveTypeTwo()) {
                    return true
                }
            }
        }
        return false
    }

    private fun showExitDialog(tip: String, onPositiveClickListener: (() -> Unit)? = null) {
        // Each call builds a new non-cancelable dialog and overwrites exitDialog. It can be closed
        // only through confirm or cancel, and both of them dismiss it and clear the field.
        exitDialog = CommonDialog.Builder()
                .setTitle(resources.getString(R.string.live_discuss_exit))
                .setTitleColor(R.color.live_menu_new_back_white)
                .setTitleSize(DensityUtils.dip2px(context, 16f).toFloat())
                .setCancelable(false)
                .setContent(tip)
                .setContentColor(R.color.live_sub_title_color)
                .setContentSize(DensityUtils.dip2px(context, 13f).toFloat())
                .setHint("")
                .setButtonBackground(R.color.live_program_selector_bg)
                .setOnDialogClickListener(object : CommonDialog.OnDialogClickListener {
                    override fun onConfirm(dialogInterface: DialogInterface?) { //确定
                        exitDialog?.dismiss()
                        exitDialog = null
                        // The exit action runs only after the dialog has been dismissed and the
                        // reference dropped.
                        onPositiveClickListener?.invoke()
                    }

                    override fun onCancel(dialogInterface: DialogInterface?) { // 取消
                        exitDialog?.dismiss()
                        exitDialog = null
                    }
                })
                .build(context)
        exitDialog?.show()
    }

    private fun dismissExitDialog() {
        // Only a dialog that is currently showing is dismissed and dropped. A dialog that is not
        // showing stays referenced.
        exitDialog?.takeIf { it.isShowing }?.let {
            it.dismiss()
            exitDialog = null
        }
    }

    /**
     * 媒体流区域
     */
    private fun bindMediaPanel(view: View) {
        mediaPanel = view.findViewById(
                R.id.discuss_panel)
        mediaPanel?.setGroupId(groupId)
        // Opening the member list requires DiscussManager.checkPermission with 0. The list is
        // placed using the panel's video height, or 0 when the panel is null. Names are hidden
        // unless group permission 10 is granted. The members then load, and the result arrives in
        // onMemberListChanged.
        mediaPanel?.setOnMemberClickListener {
            if (DiscussManager.checkPermission(discussId, groupId, 0)) {
                val canShowFullName = GroupCacheManager.instance.hasPermission(groupId, 10)
                memberLayout.show(mediaPanel?.getVideoHeight() ?: 0.0f, !canShowFullName)
                mediaPresenter?.loadMembers()
            } else {
                ToastUtils.show(context, R.string.live_discuss_no_power)
            }
        }
        // The join and close buttons on the video view call the same controller methods as the top
        // switch, without consulting videoOn.
        mediaPanel?.setOnVideoClickListener(
                object : DiscussVideoView.VideoClickListener {
                    override fun onJoinClick() {
                        videoController?.openVideo(micPresenter?.isMicOn() == true)
                    }

                    override fun onCloseClick() {
                        videoController?.closeVideo()
                    }
                })
    }

    /**
     * Called from discussObserver with true while the active type is 1 or 2. The flag is set on or
     * cleared from the host window.
     */
    override fun keepScreenOn(on: Boolean) {
        if (isActivityFinished) {
            return
        }
        if (on) {
            activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    /**
     * Gives false when there is no active info, because a null type matches neither 1 nor 2.
     */
    private fun isActiveTypeOneOrTwo(): Boolean {
        val discuss = DiscussManager.getActiveInfo(discussId, groupId)
        val type = discuss?.activeType
        return type == 1 || type == 2
    }

    private fun isActiveTypeTwo(): Boolean {
        val discuss = DiscussManager.getActiveInfo(discussId, groupId)
        val type = discuss?.activeType
        return type == 2
    }

    /**
     * A null info sets the name text to null.
     */
    override fun onDiscussInfoChanged(info: DiscussBaseInfo?) {
        if (isActivityFinished) {
            return
        }
        nameView.text = info?.name
    }

    /**
     * A member count arriving is taken as a sign that entry finished, so the loading dialog is
     * hidden here as well.
     */
    override fun onMemberCountChanged(count: Int) {
        dismissLoadingDialog()
        mediaPanel?.setMemberCount(count)
    }

    // video state
    override fun onVideoStateChanged() {
        if (isActivityFinished) {
            return
        }
        videoSwitchLayout.visibility = if (DiscussManager.hasPermission(discussId, groupId, 1)) View.VISIBLE else View.GONE
        // videoOn is true only when the active type is 2. With type 2, the video container is
        // visible and the switch shows the close icon. With type 0, 1 or null, the container is
        // hidden and the switch shows the open icon.
        videoOn = isActiveTypeTwo()
        mediaPanel?.setVideoContainerVisible(videoOn)
        updateVideoSwitchIcon()
    }

    private fun updateVideoSwitchIcon() {
        LogUtils.d("switch $videoOn")
        if (videoOn) {
            videoSwitch.setImageResource(R.drawable.discuss_close_video_btn_bg)
        } else {
            videoSwitch.setImageResource(R.drawable.discuss_open_video_btn_bg)
        }
    }

    /**
     * The four failure callbacks share showToastAndMaybeFinish. Only this one also hides the
     * loading dialog and finishes the activity.
     */
    override fun showErrorAndFinish(resId: Int) {
        dismissLoadingDialog()
        showToastAndMaybeFinish(resId, true)
    }

    override fun onRequestFailed(resId: Int) {
        showToastAndMaybeFinish(resId, false)
    }

    override fun onOperationFailed(resId: Int) {
        showToastAndMaybeFinish(resId, false)
    }

    override fun onActionFailed(resId: Int) {
        showToastAndMaybeFinish(resId, false)
    }

    /**
     * The toast uses the application context and its resources. Both the toast and the finish are
     * skipped when the activity is already finishing.
     */
    private fun showToastAndMaybeFinish(resId: Int, finish: Boolean) {
        if (isActivityFinished) {
            return
        }
        ToastUtils.showText(appContext, appContext.resources.getString(resId))
        if (finish) {
            activity?.finish()
        }
    }

    /**
     * Active type 0 clears the mic, video and panel lists with empty lists. The input bar is told
     * whether the mic is off: isMicOn() == false is true when the mic is off, and false when it is
     * on or the presenter is null. Other types, or a null response, are left to the presenters.
     */
    override fun onActiveInfoChanged(response: DiscussActiveInfo?) {
        if (isActivityFinished) {
            return
        }
        if (response != null && response.activeType == 0) { // 关闭媒体时，关闭发麦连麦
            micPresenter?.updateMicList(ArrayList())
            videoController?.updateVideoList(ArrayList())
            updateMediaPanelUsers(ArrayList(), ArrayList())
            sendMsgControl.updateVoiceState(micPresenter?.isMicOn() == false)
        } else {
            LogUtils.d(TAG, "音视频状态在presenter里处理，继续去请求mediainfo")
        }
    }

    /**
     * The presenters are updated before the panel, so updateMediaState reads the fresh isMicOn and
     * isVideoOn values.
     */
    override fun onMediaUsersChanged(micList: List<DiscussUserInfo>, videoList: List<DiscussUserInfo>) {
        if (isActivityFinished) {
            return
        }
        micPresenter?.updateMicList(micList)
        videoController?.updateVideoList(videoList)
        updateMediaPanelUsers(micList, videoList)
        sendMsgControl.updateVoiceState(micPresenter?.isMicOn() == false)
    }

    // 发麦连麦状态改变
    override fun onMicListChanged(micList: List<DiscussUserInfo>) {
        // The mic list goes to the presenter first so that both updateVoiceState and
        // updateMediaState see the new mic state.
        if (isActivityFinished) {
            return
        }
        micPresenter?.updateMicList(micList)
        sendMsgControl.updateVoiceState(micPresenter?.isMicOn() == false)
        mediaPanel?.updateMicList(micList)
        mediaPanel?.updateMediaState(micPresenter?.isMicOn() ?: false, videoController?.isVideoOn() ?: false)
    }

    override fun onVideoListChanged(videoList: List<DiscussUserInfo>) {
        if (isActivityFinished) {
            return
        }
        // Here the panel list is updated before the controller, but updateMediaState still runs
        // last and reads the controller's current state.
        mediaPanel?.updateVideoList(groupId, discussId, videoList)
        videoController?.updateVideoList(videoList)
        mediaPanel?.updateMediaState(micPresenter?.isMicOn() ?: false, videoController?.isVideoOn() ?: false)
    }

    /**
     * Pushes both lists into the panel and then refreshes the local mic and video indicators.
     * Missing presenters count as off.
     */
    private fun updateMediaPanelUsers(micList: List<DiscussUserInfo>, videoList: List<DiscussUserInfo>) {
        mediaPanel?.updateMicList(micList)
        mediaPanel?.updateVideoList(groupId, discussId, videoList)
        mediaPanel?.updateMediaState(micPresenter?.isMicOn() ?: false, videoController?.isVideoOn() ?: false)
    }

    /**
     * Most observers are removed by id. The discuss observer and the group finish observer are
     * removed by reference, and the fragment detaches from the three observables.
     */
    private fun unregisterStreams() {
        ProxyFactory.getInstance().uiNotifyProxyForDiscuss.removeDismissObserver(discussId)
        ProxyFactory.getInstance().uiNotifyProxyForDiscuss.removeInfoObserver(discussId)
        ProxyFactory.getInstance().uiNotifyProxyForDiscuss.removeMemberCountObserver(discussId)
        ProxyFactory.getInstance().uiNotifyProxyForDiscuss.removeMediaInfoObserver(discussId)
        ProxyFactory.getInstance().uiNotifyProxyForDiscuss.removeDiscussObserver(discussObserver)
        ProxyFactory.getInstance().uiNotifyProxyForDiscuss.removeRefreshObserver(discussId)
        ProxyFactory.getInstance().uiNotifyProxyForTGroup.removeGroupStateObserver(groupId)
        ProxyFactory.getInstance().uiNotifyProxyForTGroup.removeGroupFinishObserver(finishObserver)
        ProxyFactory.getInstance().uiNotifyProxyForDiscuss.removeFinishDelayObserver(discussId)

        ProxyFactory.getInstance().uiNotifyProxyForDiscuss.notifyObservable.deleteObserver(this)
        ProxyFactory.getInstance().uiNotifyProxyForDiscuss.stateObservable.deleteObserver(this)
        ProxyFactory.getInstance().uiNotifyProxyForTGroup.groupObservable.deleteObserver(this)
    }

    /**
     * Besides the three account listeners, the fragment detaches itself from exitObservable.
     */
    private fun unregisterListeners() {
        NotifyManager.getInstance().removeAccountListener(connectListener)
        NotifyManager.getInstance().removeAccountListener(accountListener)
        NotifyManager.getInstance().removeAccountListener(kickoffListener)

        ProxyFactory.getInstance().uiNotifyProxyForDiscuss.exitObservable.deleteObserver(this)
    }

    // 离开讨论房间
    private fun doLeaveDiscuss() {
        // If the room object exists, its channel is left with a callback that ignores the result.
        // The manager entry is then cleared and the media engine reset with 1. When there is no
        // room object, only the clearing and the reset run.
        val discuss = DiscussManager.getDiscuss(
                discussId, groupId)
        discuss?.activity?.leaveChannel(object : LeaveChannelCallback() {
            override fun invoke(p1: Int, p2: Long) {

            }
        })
        DiscussManager.setDiscuss(discussId, groupId, null)
        MediaEngine.resetMedia(1)
    }

    override fun onStart() {
        // The argument acts as a mute flag. onStart passes false, which unmutes remote streams and
        // resumes local video. onStop passes true, which mutes them.
        applyVideoStateOnVisibility(false)
        super.onStart()
    }

    override fun onStop() {
        applyVideoStateOnVisibility(true)
        super.onStop()
    }


    override fun onResume() {
        super.onResume()
        // Nothing in this class sets the background flag to true. It is only cleared here.
        MediaEngine.setInBackground(false)
    }

    /**
     * Dialogs go first. Unsubscribing and removing listeners before releasing the presenters stops
     * new callbacks from reaching objects that are being torn down. Leaving the room comes last,
     * before super.
     */
    override fun onDestroyView() {
        // 注意释放资源顺序
        msgLayout.dismissDialog()
        dismissLoadingDialog()
        dismissExitDialog()
        ProxyFactory.getInstance().discussProxy
                .clear()
        unregisterStreams()
        unregisterListeners()
        releasePresenters()
        mediaPanel?.clearState()
        doLeaveDiscuss()
        super.onDestroyView()
    }

    private fun applyVideoStateOnVisibility(visible: Boolean) {
        // Remote muting always follows the flag. Local video is touched only when the active type
        // is 2 and local video is on. For example, onStop with type 1 mutes only the remote
        // streams.
        MediaEngine.muteRemote(visible)

        if (!isActiveTypeTwo()) return

        if (visible) {
            if (videoController?.isVideoOn() == true) {
                MediaEngine.muteLocalVideo(true)
            }
        } else {
            if (videoController?.isVideoOn() == true) {
                MediaEngine.muteLocalVideo(false)
            }
        }
    }

    /**
     * Does nothing when a dialog already exists, so repeated connecting events do not stack
     * dialogs. The dismiss listener frees the slot whichever way the dialog closes.
     */
    private fun showLoadingDialog() {
        if (isActivityFinished) {
            return
        }
        if (null == loadingDialog) {
            loadingDialog = CommonDialogFactory.showLoadingDialog(activity, null, true)
            loadingDialog?.setOnDismissListener(object : DialogInterface.OnDismissListener {
                override fun onDismiss(dialogInterface: DialogInterface) {
                    loadingDialog = null
                }
            })
        }
    }

    private fun dismissLoadingDialog() {
        // Only a dialog that is currently showing is dismissed here. The listener attached in
        // showLoadingDialog also clears the field.
        loadingDialog?.takeIf { it.isShowing }?.let {
            loadingDialog?.dismiss()
            loadingDialog = null
        }
    }

    /**
     * Only the first back press is handled, where repeatCount is 0. The input view gets first
     * chance to consume it, for example to close a panel or the keyboard. Otherwise the exit
     * dialog is shown and true is returned so the caller skips its default back handling. Other
     * keys, and a null event, return false.
     */
    fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        event ?: return false
        if (keyCode == KeyEvent.KEYCODE_BACK && event.repeatCount == 0) {
            return if (sendMsgView.onKeyDown(keyCode, event)) true else {
                if (isCurrentUserVideoOwnerCheck()) {
                    val string = resources.getString(R.string.live_discuss_exit_tip)
                    showExitDialog(
                            string,
                            {
                                activity?.finish()
                            }
                    )
                } else {
                    val string = resources.getString(R.string.live_discuss_exit_tip2)
                    showExitDialog(
                            string,
                            {
                                activity?.finish()
                            }
                    )
                }
                true
            }
        }
        return false
    }

    override fun onMemberListChanged(rvs: MutableList<DiscussMember>) {
        if (isActivityFinished) {
            return
        }
        // The panel's member count is overwritten with the size of the loaded list.
        memberLayout.setMemberList(rvs)
        mediaPanel?.setMemberCount(rvs.size)
    }

    override fun onMessageUpdated(msg: MessageVo) {
        if (isActivityFinished) {
            return
        }
        msgLayout.updateMessage(msg)
    }

    override fun onNewMessage(msg: MessageVo, needScrollToBottom: Boolean, isResend: Boolean) {
        if (isActivityFinished) {
            return
        }
        // When needScrollToBottom is true, the edit box is cleared before the message is added.
        if (needScrollToBottom) sendMsgView.clearEditContent()
        msgLayout.addMessage(msg, isResend)
    }

    override fun refreshMessages() {
        if (isActivityFinished) {
            return
        }
        // Messages are reloaded through the presenter, which is a no-op while it is released.
        messagePresenter?.loadMessages()
    }

    override fun updateHandUpState(handUp: Boolean, privacyApply: Boolean, isAdmin: Boolean) {
        if (isActivityFinished) {
            return
        }
        // The three flags are passed through unchanged to the input bar.
        sendMsgControl.updateHandUpState(handUp, privacyApply, isAdmin)
    }

    override fun onMemberUpdated(member: DiscussMember) {
        if (isActivityFinished) {
            return
        }
        memberLayout.updateMember(member)
    }

    // 允许显示全名
    private fun updateNamePrivacy() {
        if (isActivityFinished) {
            return
        }
        // Group permission 10 decides whether names are shown. Both the message list and the media
        // panel receive the inverse as their hide flag.
        val canShowFullName = GroupCacheManager.instance.hasPermission(groupId, 10)
        LogUtils.d(TAG, "can show full name $canShowFullName")
        msgLayout.setHideUserName(!canShowFullName)
        mediaPanel?.setHideUserNameByPrivacy(!canShowFullName)
    }

    // return true to preventDefault this event.
    fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        // Only ACTION_DOWN is examined, comparing screen coordinates. With the input layer's top
        // at 1500, a touch at rawY 800 hides the panel and keyboard, while a touch at 1600 does
        // nothing. The result is always false, so the event keeps being dispatched.
        event ?: return false
        if (event.actionMasked == MotionEvent.ACTION_DOWN) {
            val window = Rect()
            inputLayer.getGlobalVisibleRect(window)
            val bottomHeight = event.rawY
            if (bottomHeight < window.top) {
                sendMsgView.hidePanelAndKeyboard()
            }
        }
        return false
    }

    /**
     * Only a DiscussObservable is handled. Type 26 posts a toast through runOnUiThread. Type 27
     * finishes when the argument is true, and when it is false records the kick-out and attempts a
     * restore; any non-Boolean argument is ignored. Type 28 finishes.
     */
    override fun update(o: Observable?, arg: Any?) {
        if (o is DiscussObservable) {
            if (o.type == 26) {
                activity?.runOnUiThread { ToastUtils.show(appContext, R.string.live_message_sensitive_failure) }
            } else if (o.type == 27) {
                if (null != arg && arg is Boolean) {
                    if (arg) {
                        activity?.finish()
                    } else {
                        kickedOut = true
                        restoreDiscussState()
                    }
                }
            } else if (o.type == 28) {
                activity?.finish()
            }
        }
    }

    private fun restoreDiscussState() {
        // Both accountLoggedIn and kickedOut must be true. Clearing them first means a second
        // login event does not restore twice.
        if (!(accountLoggedIn && kickedOut)) {
            return
        }
        accountLoggedIn = false
        kickedOut = false
        showLoadingDialog()
        // Media is reset, the subscriptions are replaced, and the presenters are rebuilt.
        // initControllers calls enterDiscuss again with the stored password, and the loading
        // dialog covers the wait.
        MediaEngine.resetMedia(1)
        unregisterStreams()
        subscribeToStreams()
        releasePresenters()
        initControllers()
    }

    companion object {

        const val KEY_DISCUSS_ID = "key_discussid"
        const val KEY_GROUP_ID = "key_groupid"
        const val KEY_PASSWORD = "key_password"

        /**
         * Packs the three values under the key constants that onViewCreated reads back.
         */
        fun newInstance(discussId: Long, groupId: Long, password: String) =
                DiscussFragment().apply {
                    arguments = Bundle().apply {
                        putLong(KEY_DISCUSS_ID, discussId)
                        putLong(KEY_GROUP_ID, groupId)
                        putString(KEY_PASSWORD, password)
                    }
                }
    }

    private val discussInfoObserver =
            object : NotifyObserver<Boolean> {
                // Any non-null value, true or false, reloads the room info from DiscussManager. A
                // null value is ignored.
                override fun onNotify(refresh: Boolean?) {
                    if (isActivityFinished) {
                        return
                    }
                    refresh?.let {
                        onDiscussInfoChanged(DiscussManager.getDiscuss(discussId, groupId)?.info)
                    }
                }
            }

    // observable counts
    private val countObserver =
            object : NotifyObserver<Int> {
                // A null count is ignored. Any other value hides the loading dialog and updates
                // the panel.
                override fun onNotify(p0: Int?) {
                    if (isActivityFinished) {
                        return
                    }
                    p0?.let { onMemberCountChanged(it) }
                }
            }

    // observable media
    private val mediaInfoObserver =
            object : NotifyObserver<MediaInfo> {
                // The payload is not used. Every notification asks the controller to fetch the
                // media info again.
                override fun onNotify(f: MediaInfo?) {
                    if (isActivityFinished) {
                        return
                    }
                    discussController?.refreshMediaInfo(discussId, groupId)
                }
            }

    private val discussObserver =
            object : NotifyObserver<DiscussNotify> {
                // This observer receives notifications for all rooms and keeps only those for this
                // discussId. It refreshes the video state, hands the notification to the message
                // presenter, and recomputes the keep-screen-on flag.
                override fun onNotify(p0: DiscussNotify?) {
                    if (isActivityFinished) {
                        return
                    }
                    if (p0 != null && p0.discussId == discussId) {
                        onVideoStateChanged()
                        messagePresenter?.handleNotify(p0)
                        keepScreenOn(isActiveTypeOneOrTwo())
                    }
                }
            }

    private val stateObserver =
            object : NotifyObserver<Boolean> {
                // Null values are ignored. Any other value re-evaluates name privacy from the
                // group permission.
                override fun onNotify(f: Boolean?) {
                    if (f == null) {
                        return
                    }
                    if (isActivityFinished) {
                        return
                    }
                    updateNamePrivacy()
                }
            }

    // observable 刷新列表
    private val refreshObserver =
            object : NotifyObserver<Boolean> {
                // The payload is not used. Both the video state and the message list are
                // refreshed.
                override fun onNotify(f: Boolean?) {
                    if (isActivityFinished) {
                        return
                    }
                    onVideoStateChanged()
                    messagePresenter?.loadMessages()
                }
            }

    // 讨论被解散
    private val dismissObserver =
            object : NotifyObserver<Boolean> {
                // This observer has no finishing check of its own, because showToastAndMaybeFinish
                // skips everything once the activity is finishing.
                override fun onNotify(f: Boolean?) {
                    showToastAndMaybeFinish(R.string.live_discuss_dismiss, true)
                }
            }

    // finish
    private val finishObserver =
            object : NotifyObserver<Long> {
                override fun onNotify(p0: Long?) {
                    if (isActivityFinished) {
                        return
                    }
                    // A group finish closes the whole host activity, not just this fragment.
                    activity?.finish()
                }
            }

    // finishDelay
    private val finishDelayObserver =
            object : NotifyObserver<Boolean> {
                override fun onNotify(p0: Boolean?) {
                    if (isActivityFinished) {
                        return
                    }
                    // The finish runs 200 ms later. The delayed task is handed to
                    // LifecycleUtils.bind together with the current activity.
                    LifecycleUtils.bind(
                            DelayTask.delay(
                                    200L, {
                                activity?.finish()
                            }), activity)
                }
            }

}
