/*
 * Reacts to a group's media lifecycle callbacks. It starts a keep-alive service on API 28 and
 * above, and creates the speak list component on init. Host or guest state is set as the group's
 * channel is entered. On destroy it stops the service and cancels the timer. The three fields
 * carry state between callbacks: onMediaInit creates the component and onMediaDestroy releases it.
 * The setup flag makes list setup and the timer run once per channel entry, until
 * onMediaLeaveChannel or a new component clears it.
 */
package com.quavivik.ralnotor.live

import android.content.Context
import android.os.Build

import com.quavivik.ralnotor.business.logic.`object`.MediaInfo
import com.quavivik.ralnotor.module.tgroup.util.KeepLiveAliveService

import o.ErrorReporter
import o.EvaluateTracker
import o.GroupCacheManager
import o.GroupEnterState
import o.GroupRoleChecker
import o.GroupStatusManager
import o.Logger3 as Logger
import o.MediaCallback
import o.MediaEnterEvent
import o.ProxyFactory
import o.SpeakListComponent

/**
 * 多媒体事件回调
 */
class MediaCallbackImpl(private val context: Context) : MediaCallback {

    // 上麦列表组件
    private var speakListComponent: SpeakListComponent? = null
    // 上麦列表初始化标记
    private var speakListInitialized = false

    // 后台服务标记
    private var keepLiveServiceStarted = false

    override fun onMediaInit(groupId: Long, isMediaInit: Boolean, roomId: Long, isReconnect: Boolean) {
        // 启动后台服务
        if (Build.VERSION.SDK_INT >= 28) {
            // The flag stops repeated init events from starting the service twice. Since this runs
            // before the reconnect return, a reconnect can also start it if it is not running.
            if (keepLiveServiceStarted == false) {
                keepLiveServiceStarted = true
                KeepLiveAliveService.startKeepLive(context, groupId, roomId, isReconnect)
            }
        }

        Logger.d(FLOW_TAG, "onMediaInit(groupId:" + groupId + "; isMediaInit:" + isMediaInit + ") end...")
        // Reconnects stop here, so the speak list, host or guest state and proxy reset below are
        // left as they were.
        if (isReconnect) {
            return
        }
        if (isMediaInit) {
            // Media模块初始化 -- 通知上麦列表模块初始化上麦列表
            if (this.speakListComponent == null) {
                speakListInitialized = false
                speakListComponent = SpeakListComponent(groupId)
                Logger.d(FLOW_TAG, "speakListComponent create...")
            }

            // 设置本端状态
            if (GroupRoleChecker.isMediaHost(groupId)) {
                GroupEnterState.enterForHost()
            } else {
                GroupEnterState.enterForGuest()
            }

            // Observers are told first, then the media proxy is reset.
            ProxyFactory.getInstance().uiNotifyProxyForTGroup.mediaObservable.notifyObservers(groupId)
            ProxyFactory.getInstance().mediaProxy.reset()
        }
    }

    override fun onMediaEnterChannel(groupId: Long, isEnter: Boolean, info: MediaInfo?, isSuccess: Boolean?, roomId: Long?) {
        Logger.d(FLOW_TAG, "onMediaEnterChannel(groupId:" + groupId + "; isEnter:" + isEnter + ") end...")
        if (isEnter) {
            // A null isSuccess counts as not true and takes the else branch. A null roomId skips
            // the enter call.
            if (isSuccess == true) {
                if (roomId != null) {
                    ProxyFactory.getInstance().mediaEnterProxy.enterChannel(roomId, info)
                }
            } else {
                // 设置通话状态
                GroupStatusManager.getInstance().setInCallState(false)

                ProxyFactory.getInstance().uiNotifyProxyForTGroup.mediaInfo = info

                ProxyFactory.getInstance().mediaProxy.setMediaInfo(groupId.toInt(), info)

                // 上麦列表初始化 只初始化一次
                if (speakListInitialized == false) {
                    speakListInitialized = true

                    // If onMediaInit made no component, this does nothing, yet the flag above
                    // stays set.
                    speakListComponent?.setup(groupId.toInt())
                    Logger.d(FLOW_TAG, "speakListComponent init...")

                    if (GroupCacheManager.isOverLimit(groupId, 100)) {
                        // 设置计时器
                        val timeout = GroupStatusManager.getInstance().timeoutMinutes * 60 * 1000
                        // The "class" key is the one onMediaDestroy cancels.
                        EvaluateTracker.startTimer(3, "class", timeout, groupId)
                    }
                }
            }
        } else {
            // Only isEnter false reports an error; isSuccess is not looked at here.
            ErrorReporter.report(ErrorReporter.build(groupId.toInt(), "connect_failed"))
        }
    }

    override fun onMediaEnterSuccess(groupId: Long) {
        Logger.d(FLOW_TAG, "onMediaEnterChannel(groupId:" + groupId + ") end...")
        GroupEnterState.enterGroup(context, groupId)
    }

    override fun onMediaLeaveChannel(groupId: Long) {
        Logger.d(FLOW_TAG, "onMediaEnterChannel(groupId:" + groupId + ") end...")
        // Clearing the flag lets the next channel entry rerun list setup and the timer check.
        speakListInitialized = false
    }

    override fun onMediaDestroy(groupId: Long) {
        Logger.d(FLOW_TAG, "onMediaDestroy(groupId:" + groupId + ") end...")
        // 停止后台服务
        if (Build.VERSION.SDK_INT >= 28) {
            // The service is stopped only if this instance started it. Clearing the flag lets a
            // later init start it again.
            if (keepLiveServiceStarted == true) {
                KeepLiveAliveService.stopKeepLive(context)
                keepLiveServiceStarted = false
            }
        }

        // 上麦列表退出处理
        speakListComponent?.destroy()
        // Dropping the reference makes the next onMediaInit build a fresh component.
        speakListComponent = null
        // 清除定时
        EvaluateTracker.cancelTimer("class")
        // 清除Proxy记录
        ProxyFactory.getInstance().mediaProxy.clear()
    }

    override fun onMediaEventNotify(groupId: Long, info: MediaInfo?, isSuccess: Boolean?, roomId: Long?) {
        // A true result does nothing. False or null sends an enter event with the group id and
        // media info.
        if (isSuccess == true) {
        } else {
            val event = MediaEnterEvent()
            event.groupId = groupId
            event.mediaInfo = info
            ProxyFactory.getInstance().uiNotifyProxyForTGroup.enterObservable.notifyObservers(event)
        }
    }

    companion object {
        private const val FLOW_TAG = "GROUP_MEDIA_FLOW"
    }
}
