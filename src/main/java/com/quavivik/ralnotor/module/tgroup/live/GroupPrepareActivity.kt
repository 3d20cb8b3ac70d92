/*
 * Shows a screen that opens the group connection for the subject id in its intent, then forwards
 * to the group component screen or the learning-group screen and closes itself. onCreate reads the
 * id and starts connectServerAndOpenGroup, whose Rx stream delivers status updates on the main
 * thread. Status 1 either marks the open as successful or passes the error code to onOpenFailure,
 * while status 2 or 7 hands group info to handleGroupInfo. The subscribed flag is shared between
 * the stream and onDestroy: it gates status 2 handling and decides whether the group is closed
 * when the screen is destroyed.
 */
package com.quavivik.ralnotor.module.tgroup.live

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.widget.Toast
import com.ralnotor.module.group.GroupInfo
import com.ralnotor.module.group.GroupOpenInfo
import com.quavivik.ralnotor.live.R
import com.quavivik.ralnotor.model.business.MessageVo
import com.quavivik.ralnotor.uikit.AbstractActivity
import o.ActivityHelper
import o.AutoDisposeHelper
import o.AccountSdk as CCAccountSDK
import o.CommonDialogFactory
import o.ContentUtils
import o.DialogCallback
import o.EventTracker2
import o.GroupCacheClearer
import o.GroupOpenNavigator
import o.GroupServiceImpl
import o.GroupStatusManager
import o.IoScheduler
import o.OpenGroupResult
import o.ProxyFactory
import o.ServiceLocator2
import o.ToastUtils
import io.reactivex.functions.Consumer
import o.RxSchedulers

class GroupPrepareActivity : AbstractActivity() {

    /**
     * The error dialog currently shown, kept so it can be dismissed before a new one appears and
     * when the user confirms.
     */
    private var dialog: Dialog? = null
    private var subjectId: Long = 0L
    private val logTag = "TAG_GroupPrepare"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.live_activity_group_prepare)
        // -1 is the default when the extra is absent and serves as the missing-id marker.
        subjectId = intent.getLongExtra("extra_subject_id", -1)
        if (subjectId == -1L) {
            finish()
        }
        connectServerAndOpenGroup()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back is consumed while the open is pending, so the user leaves only through the outcomes
        // below; other keys get default handling.
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    private fun handleGroupInfo(groupInfo: GroupInfo?) {
        Log.d(logTag, "handleGroupInfo modality: " + groupInfo?.getModality())
        trackGroupEntry(groupInfo)
        // Modality 2 or type 4 opens the component screen, e.g. modality 1 with type 4 still goes
        // there; a null groupInfo makes both checks false and routes to learning.
        if ((groupInfo?.getModality() == 2 || groupInfo?.getType() == 4)) {
            openGroupComponent()
        } else {
            routeToLearning()
        }
    }

    fun trackGroupEntry(groupInfo: GroupInfo?) {
        // Open type 1 maps to private and 2 to pay; any other value, including a null groupInfo,
        // is reported as public.
        val status = when (groupInfo?.getOpenType()) {
            1 -> "private"
            2 -> "pay"
            else -> "public"
        }
        // Only modality 2 counts as chat; every other value, null included, is reported as
        // learning.
        val modality = when (groupInfo?.getModality()) {
            2 -> "chat"
            else -> "learning"
        }

        val accountInfo = CCAccountSDK.getInstance()
        val userId = accountInfo.userId
        EventTracker2.getInstance().event(this, "group_entry")
                .put("useId", userId)
                .put("source", "android")
                .put("groupid", groupInfo?.getGroupId())
                .put("modality", modality)
                .put("status", status).post()
    }

    private fun onOpenFailure(result: Int, openInfo: GroupOpenInfo?) {
        // Once the screen is finishing, failures are ignored so no navigation or dialog starts
        // from a closing activity.
        if (isFinishing) {
            return
        }
        Log.d(logTag, "onFailure")
        Log.d(logTag, String.format("result = %d, resultMsg = %s", result,
                if (openInfo == null) "" else openInfo.getReason()))
        // Codes 32813, 11 and 18 open a group page, finish and notify group observers; 3, 1 and 2
        // show a dialog that finishes on confirm; -200 finishes silently; any other code shows a
        // toast with the code and finishes.
        if (result == 32813) {
            val manager = ProxyFactory.getInstance()
            val localGroupData = manager.groupProxy.getLocalGroup(subjectId)
            if (localGroupData == null) {
                val navigator = ServiceLocator2.getInstance().getService(GroupOpenNavigator::class.java)
                if (navigator != null) {
                    navigator.openGroupInfo(this
                            , subjectId, false, consumeGroupStatus())
                }
            } else if (localGroupData.openType != 1 || localGroupData.isCharge() != 1) {
                val navigator = ServiceLocator2.getInstance().getService(GroupOpenNavigator::class.java)
                if (navigator != null) {
                    navigator.openGroupInfo(this
                            , subjectId, false, consumeGroupStatus())
                }
            } else {
                val navigator = ServiceLocator2.getInstance().getService(GroupOpenNavigator::class.java)
                if (navigator != null) {
                    navigator.openChargeGroup(this
                            , subjectId, openInfo?.getReason() ?: "")
                }
            }
            // Observers are notified after the navigation call and finish, so group lists can
            // refresh behind the newly opened page.
            finish()
            val data = ProxyFactory.getInstance()
            val notify = data.uiNotifyProxy
            notify.groupObservable.notifyObservers()
        } else if (result == 11) {
            val navigator = ServiceLocator2.getInstance().getService(GroupOpenNavigator::class.java)
            if (navigator != null) {
                navigator.openGroupInfo(this
                        , subjectId, false, consumeGroupStatus())
            }
            finish()
            val data = ProxyFactory.getInstance()
            val notify = data.uiNotifyProxy
            notify.groupObservable.notifyObservers()
        } else if (result == 18) {
            val navigator = ServiceLocator2.getInstance().getService(GroupOpenNavigator::class.java)
            if (navigator != null) {
                navigator.openGroupInfo(this
                        , subjectId, false, consumeGroupStatus())
            }
            finish()
            val data = ProxyFactory.getInstance()
            val notify = data.uiNotifyProxy
            notify.groupObservable.notifyObservers()
        } else if (result == 3) {
            val msg = getString(R.string.logic_group_open_no_power)
            showErrorDialog(msg)
        } else if (result == 1) {
            val msg = getString(R.string.errorCode_1)
            showErrorDialog(msg)
        } else if (result == 2) {
            val manager = ProxyFactory.getInstance()
            // Code 2 removes the group's local messages, conversation, cache and list entry before
            // telling the user it no longer exists.
            manager.messageProxy.deleteMessages(MessageVo.CATEGORY.GroupChat.value, subjectId, MessageVo.DOMAIN.Group.value)
            val manager2 = ProxyFactory.getInstance()
            manager2.conversationProxy.deleteConversation(MessageVo.CATEGORY.GroupChat.value, MessageVo.DOMAIN.Group.value, subjectId)
            GroupCacheClearer.getInstance().clearGroup(subjectId)
            val manager3 = ProxyFactory.getInstance()
            manager3.groupListProxy.removeGroup(subjectId)
            val msg = getString(R.string.logic_group_open_group_not_exist)
            showErrorDialog(msg)
        } else if (result != -200) {
            val msg = getString(R.string.logic_group_open_fail, result)
            ToastUtils.makeText(applicationContext, msg, Toast.LENGTH_LONG).show()
            finish()
        } else {
            finish()
        }
    }

    private fun consumeGroupStatus(): Map<String, String>? {
        // The pending open params are cleared after reading so they are handed to a single
        // navigation call; null is returned when none are pending.
        val failOpenInfos = GroupStatusManager.getInstance().getOpenParams()
        if (failOpenInfos != null) {
            GroupStatusManager.getInstance().setOpenParams(null)
        }
        return failOpenInfos
    }

    private fun showErrorDialog(msg: String) {
        if (isFinishing) {
            return
        }
        // Any dialog already showing is dismissed first, so at most one error dialog is shown at a
        // time.
        dismissDialog()
        dialog = CommonDialogFactory.showDialog(this, msg, applicationContext.getString(R.string.common_known),
                object : DialogCallback {
                    override fun onConfirm() {
                        dismissDialog()
                        finish()
                    }

                    // Cancel does nothing, leaving the screen open until the user confirms.
                    override fun onCancel() {}
                })
    }

    private fun dismissDialog() {
        // The reference is cleared only when the dialog was showing; a hidden dialog keeps its
        // reference.
        if (dialog != null && dialog!!.isShowing) {
            dialog!!.dismiss()
            dialog = null
        }
    }

    /**
     * True once an open has succeeded, through status 1 with code 0 or 32822, or through status 7;
     * it is reset at the start of each connect.
     */
    private var subscribed = false
    private fun connectServerAndOpenGroup() {
        subscribed = false
        // Work runs on the IO scheduler and results arrive on the main thread, where the dialogs,
        // toasts and navigation below run.
        val disposable = GroupServiceImpl.openObservable(subjectId).subscribeOn(IoScheduler
                .io()).observeOn(RxSchedulers.mainThread()).subscribe(Consumer<OpenGroupResult> { openGroupResult ->
            Log.d(logTag, "connectServerAndOpenGroup subscribe-> it: " + openGroupResult + " ")
            if (openGroupResult.status == 1) {
                val errorCode = openGroupResult.errorCode
                // 0 and 32822 both count as a successful open
                if (errorCode == 0 || errorCode == 32822) {
                    subscribed = true
                } else {
                    onOpenFailure(errorCode, openGroupResult.openInfo)
                }
            } else if (openGroupResult.status == 2) {
                // Group info from status 2 is dropped until a successful open has been recorded.
                if (!subscribed) {
                    return@Consumer
                }
                handleGroupInfo(openGroupResult.groupInfo)
            } else if (openGroupResult.status == 7) {
                subscribed = true
                // Status 7 marks the open successful and reads group info from the service instead
                // of from the event.
                handleGroupInfo(GroupServiceImpl.getGroupInfo(subjectId))
            } else if (openGroupResult.status == 8) {
                // Status 8 reports the broken connection and closes without changing subscribed.
                ToastUtils.makeText(applicationContext, getString(R.string.logic_tcp_broken), Toast.LENGTH_LONG).show()
                finish()
            }
        })
        // Binds the subscription to this activity so it is disposed with it.
        AutoDisposeHelper.bind(disposable, this)
    }

    private fun openGroupComponent(){
        GroupComponentActivity.start(this,subjectId);
        finish();
    }

    private fun routeToLearning() {
        val navigator = ServiceLocator2.getInstance().getService(GroupOpenNavigator::class.java)
        if (navigator != null) {
            navigator.openLearningGroup(this
                    , subjectId)
        }
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The group is closed only if the open had succeeded, so a failed or pending open sends no
        // close.
        if (subscribed) {
            GroupServiceImpl.closeGroup(subjectId, null, false)
        }
    }

    companion object Launcher {

        /**
         * A null context does nothing. Online, the screen starts with NEW_TASK so non-activity
         * contexts can launch it, and the enter animation runs only for an Activity. Offline,
         * members go straight to the component screen; others get a network error toast.
         */
        fun launch(context: Context?, groupId: Long) {
            try {
                context?.also {
                    if (ContentUtils.isNetworkAvailable(it)) {
                        val intent = Intent(it, GroupPrepareActivity::class.java)
                        intent.putExtra("extra_subject_id", groupId)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        it.startActivity(intent)
                        if (it is Activity) {
                            ActivityHelper.applyEnterAnimation(it)
                        }
                    } else {
                        val manager = ProxyFactory.getInstance()
                        val groupState = manager.groupMemberProxy
                        val info = CCAccountSDK.getInstance()
                        val uid = info.userId
                        if (groupState.isMember(uid, groupId)) {
                            GroupComponentActivity.start(it,groupId);
                        } else {
                            ToastUtils.makeText(it, R.string.logic_network_error, Toast.LENGTH_LONG).show()
                        }
                    }
                }
            } catch (e: Exception) {
                // Any exception is shown as an unknown-error toast with code -1 and its stack
                // trace is printed.
                context?.also {
                    ToastUtils.makeText(it, it.getResources().getString(R.string.logic_unknown_error, -1),
                            Toast.LENGTH_LONG).show()
                }
                e.printStackTrace()
            }
        }
    }
}
