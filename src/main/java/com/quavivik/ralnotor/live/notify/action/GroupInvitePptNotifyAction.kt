/*
 * Handles an invitation to present a PPT in a group. After the base check passes, it goes on only
 * if the user has joined the live session or has entered the group. It then accepts the PPT
 * through the group's keynote, and a successful callback opens the live view on the main thread.
 * For inner activities, the live view is prepared first and acceptance is delayed by 200 ms.
 * registerListener and unregisterListener add and remove this action on the event manager's PPT
 * listener list.
 */
package com.quavivik.ralnotor.live.notify.action

import android.content.Context

import com.ralnotor.module.group.KeynoteCallback
import com.quavivik.ralnotor.business.tgroup.`object`.TGroupInvitePptNotifyVo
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
 * 被邀请ppt演示的通知。
 * 被邀请视讯讲稿
 */
class GroupInvitePptNotifyAction(context: Context) : BaseNotifyAction<TGroupInvitePptNotifyVo>(context) {

    override fun registerListener() {
        ProxyFactory.getInstance().eventManager.addPptListener(this)
    }

    override fun unregisterListener() {
        ProxyFactory.getInstance().eventManager.removePptListener(this)
    }

    override fun onNotify(notifyVo: TGroupInvitePptNotifyVo) {
        // Nothing runs unless checkPassed() succeeds. A failed check is logged as a warning and
        // the invite is dropped.
        if (!checkPassed()) {
            Logger3.w(TAG, "GroupInvitePptNotifyAction.invitePptNotifyCallBack 未通过check。")
            return
        }

        val groupId = notifyVo.groupId
        val callStateChecker = CallStateChecker.getInstance()

        // Either being joined to live or having entered this group lets the invite through. It is
        // ignored only when both are false.
        if (!callStateChecker.isJoinedLive() && !GroupEnterState.hasEntered(groupId)) {
            Logger3.i("INVITED_PPT", "GroupInvitePptNotifyAction ignore invite ppt [join live: false]")
            return
        }

        val activityInfo = GroupCacheManager.getActivityInfo(groupId)
        val router = ServiceLocator2.getInstance().locate(GroupRouter::class.java)
        // A missing activity info, or a non-inner one, accepts at once on the current thread.
        // Inner activities call prepareLive and then accept 200 ms later on the main thread.
        if (activityInfo != null && activityInfo.isInner) {
            router?.prepareLive(context, groupId)
            MainThreadDispatcher.runOnMainDelayed(200) { acceptPpt(groupId, router) }
        } else
            acceptPpt(groupId, router)
    }

    private fun acceptPpt(groupId: Long?, router: GroupRouter?) {
        val g = GroupCacheManager.getGroup(groupId)
        // If the group, its activity or its keynote is null, the safe-call chain skips acceptance
        // without logging.
        g?.activity?.keynote?.acceptUsePpt(object : KeynoteCallback() {
            override fun invoke(errNo: Int, retCode: Long) {
                // Only errNo 0 together with retCode 32909 counts as success. For example, errNo 0
                // with any other retCode is only logged.
                if ((errNo == 0) && (32909L == retCode))
                    // The live view is opened on the main thread whatever thread invokes the
                    // callback. A null groupId is passed as 0L.
                    MainThreadDispatcher.runOnMain { router?.openLive(context, groupId ?: 0L, true) }
                else
                    Logger3.i("GroupInvitePptNotifyAction", "errNo = $errNo; retCode = $retCode")
            }
        })
    }

}
