/*
 * Handles an invitation to use the whiteboard in a group, following the same flow as the PPT
 * invite. onNotify hands each notification to handleInviteWrite. That method checks the base
 * condition and whether the user has joined the live session or entered the group, then accepts
 * the whiteboard through the group's keynote. The named inner UseWhiteboardCallback opens the live
 * view on the main thread when the result code matches. For inner activities, prepareLive runs
 * first and acceptance follows 200 ms later. The listener methods add and remove this action on
 * the event manager's whiteboard list.
 */
package com.quavivik.ralnotor.live.notify.action

import android.content.Context

import com.ralnotor.module.group.KeynoteCallback
import com.quavivik.ralnotor.business.tgroup.`object`.TGroupInviteWriteNotifyVo
import com.quavivik.ralnotor.core.notify.BaseNotifyAction

import o.CallStateChecker
import o.GroupCacheManager
import o.GroupEnterState
import o.GroupRouter
import o.Logger3
import o.MainThreadDispatcher
import o.ProxyFactory
import o.ServiceLocator2

/**
 * 被邀请写字板通知。
 */
class GroupInviteWriteNotifyAction(context: Context) : BaseNotifyAction<TGroupInviteWriteNotifyVo>(context) {

    override fun onNotify(notifyVo: TGroupInviteWriteNotifyVo) {
        handleInviteWrite(notifyVo)
    }

    override fun registerListener() {
        ProxyFactory.getInstance().eventManager.addWhiteboardListener(this)
    }

    override fun unregisterListener() {
        ProxyFactory.getInstance().eventManager.removeWhiteboardListener(this)
    }


    /**
     * Being public, it can also be called outside onNotify. It applies the same gates in order:
     * checkPassed, then the joined-live or entered-group test, before accepting.
     */
    fun handleInviteWrite(notifyVo: TGroupInviteWriteNotifyVo) {
        if (!checkPassed()) {
            Logger3.w(TAG, "GroupInviteWriteNotifyAction.inviteWriteNotifyCallBack 未通过check。")
            return
        }

        val groupId = notifyVo.groupId
        val callStateChecker = CallStateChecker.getInstance()
        // The invite is dropped only when the user has neither joined live nor entered this group.
        if (!callStateChecker.isJoinedLive() && !GroupEnterState.hasEntered(groupId)) {
            Logger3.i("INVITED_WRITE", "GroupInviteWriteNotifyAction ignore invite write [join live: false]")
            return
        }

        val router = ServiceLocator2.getInstance().locate(GroupRouter::class.java)
        val info = GroupCacheManager.getActivityInfo(groupId)
        // Inner activities are prepared first and accepted after a 200 ms delay on the main
        // thread. Otherwise acceptance runs immediately.
        if (info != null && info.isInner) {
            router?.prepareLive(context, groupId)
            MainThreadDispatcher.runOnMainDelayed(200) { acceptWhiteboard(groupId, router) }
        } else
            acceptWhiteboard(groupId, router)
    }

    private fun acceptWhiteboard(groupId: Long?, router: GroupRouter?) {
        val g = GroupCacheManager.getGroup(groupId)
        // A null group, activity or keynote ends the chain silently, so no callback is created or
        // invoked.
        g?.activity?.keynote?.acceptUseWhiteboard(UseWhiteboardCallback(router, groupId))
    }

    /**
     * Declared inner so it can reach the outer action's context. The router and groupId are fixed
     * when the callback is created in acceptWhiteboard.
     */
    inner class UseWhiteboardCallback(private val router: GroupRouter?, private val groupId: Long?) : KeynoteCallback() {
        override fun invoke(errNo: Int, retCode: Long) {
            // Success requires both errNo 0 and retCode 32909. Any other pair only produces an
            // info log.
            if ((errNo == 0) && (32909L == retCode))
                // Posted to the main thread, with 0L used when groupId is null.
                MainThreadDispatcher.runOnMain { router?.openLive(context, groupId ?: 0L, true) }
            else
                Logger3.i("GroupInviteWriteNotifyAction", "errNo = $errNo; retCode = $retCode")
        }
    }
}
