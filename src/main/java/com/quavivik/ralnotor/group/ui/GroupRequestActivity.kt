/*
 * Shows one group join request, decoded from the JSON extra "extra_detail", and lets the user
 * agree to it or reject it. onCreate binds the views and fills them from noticeVo, loads the
 * requester's avatar in the background, and then registers this activity with the group notice
 * observable. Agree and reject go through sendOperateRequest to processJoinRequest, and the
 * callback turns the returned code into a toast, closing the screen only on code 0. Observer
 * updates are moved to the main thread and switch the screen to the result view when a matching
 * request is handled. onDestroy removes the observer again.
 */
package com.quavivik.ralnotor.group.ui

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.quavivik.ralnotor.business.tgroup.`object`.TGroupNoticeVo
import com.quavivik.ralnotor.group.R
import com.quavivik.ralnotor.model.business.UserHeadInfoVo
import com.quavivik.ralnotor.uikit.AbstractActivity

import java.util.Observable
import java.util.Observer

import o.ActivityHelper
import shared.AppConfig
import o.CallbackWrapperFactory
import o.DeviceUtils
import o.EventTracker2 as EventTracker
import o.GroupOpenNavigator
import o.GroupNoticeObservable
import o.ImageLoader
import common.JsonHelper as JsonParser
import o.Logger3 as Logger
import o.MainThreadDispatcher
import o.NoticeTextHelper
import o.ProxyFactory
import o.ResultCallback
import o.ServiceLocator2 as ServiceLocator
import o.AccountSdk
import o.ToastUtils
import o.UserProfileNavigator

/**
 * 类说明：处理加群请求
 */
class GroupRequestActivity : AbstractActivity(), View.OnClickListener, Observer {

    /**
     * Made visible just before processJoinRequest is called and hidden again in both callbacks,
     * unless the activity is already finishing by then.
     */
    private lateinit var relativeLoadingContainer: RelativeLayout
    private lateinit var imageBack: ImageView
    private lateinit var linearUserInfoContainer: LinearLayout
    private lateinit var imageUserAvatar: ImageView
    private lateinit var textUserNick: TextView
    private lateinit var textUserName: TextView
    private lateinit var textGroupName: TextView
    private lateinit var textDescription: TextView
    private lateinit var linearOperateContainer: LinearLayout
    private lateinit var textOperateAgreement: TextView
    private lateinit var textOperateReject: TextView
    private lateinit var textOperateResult: TextView

    /**
     * Stays null when the extra is missing or empty. It is replaced only by observer updates whose
     * state is 1 or 2 and whose group and operator match it.
     */
    private var noticeVo: TGroupNoticeVo? = null

    /**
     * initViews must run before registerObserver, so any update posted to handleNoticeUpdate finds
     * the lateinit views already assigned.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.cc_group_activity_notice_request)
        initViews()
        registerObserver()
    }

    private fun initViews() {
        // A null or empty extra skips parsing, so noticeVo keeps its null default and
        // bindNoticeData returns early, leaving the layout's default texts and visibilities.
        val detailStr = intent.getStringExtra("extra_detail")
        if (!TextUtils.isEmpty(detailStr)) {
            noticeVo = JsonParser.fromJson(detailStr, TGroupNoticeVo::class.java)
        }
        imageBack = findViewById(R.id.image_notice_back)
        linearUserInfoContainer = findViewById(R.id.linear_user_info_container)
        imageUserAvatar = findViewById(R.id.image_user_avatar)
        textUserNick = findViewById(R.id.text_nick_name)
        textUserName = findViewById(R.id.text_user_name)
        textGroupName = findViewById(R.id.text_group_name)
        textDescription = findViewById(R.id.text_description)
        linearOperateContainer = findViewById(R.id.linear_operate_container)
        textOperateAgreement = findViewById(R.id.text_operate_agreement)
        textOperateReject = findViewById(R.id.text_operate_reject)
        textOperateResult = findViewById(R.id.text_operate_result)
        relativeLoadingContainer = findViewById(R.id.relative_loading_container)

        imageBack.setOnClickListener(this)
        linearUserInfoContainer.setOnClickListener(this)
        textGroupName.setOnClickListener(this)
        textOperateAgreement.setOnClickListener(this)
        textOperateReject.setOnClickListener(this)

        // Hides the arrow next to the requester's info when AppConfig reports the user entry as
        // hidden; the container stays clickable.
        if (AppConfig.isUserEntryHidden()) findViewById<ImageView>(R.id.image_user_arrow).visibility = View.GONE

        bindNoticeData()
    }

    /**
     * Despite its name, refreshBottomBar only removes this activity from the notice observable.
     * Without it, the observable would keep referencing and notifying the destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        refreshBottomBar()
    }

    private fun registerObserver() {
        ProxyFactory.getInstance().uiNotifyProxyForTGroup.noticeObservable.addObserver(this)
    }

    private fun refreshBottomBar() {
        ProxyFactory.getInstance().uiNotifyProxyForTGroup.noticeObservable.deleteObserver(this)
    }

    private fun bindNoticeData() {
        if (noticeVo == null) {
            Logger.i(TAG, "mNoticeVo is null")
            return
        }
        // A null operatorId becomes 0 before it reaches getDisplayName, together with the
        // operator's name and account.
        textUserNick.text = NoticeTextHelper.getDisplayName(noticeVo?.operatorId?.toInt() ?: 0, noticeVo?.operatorName, noticeVo?.operatorAccount)
        textUserName.text = getString(R.string.cc_group_user_name_mix, noticeVo?.operatorAccount)
        textGroupName.text = noticeVo?.groupName
        textDescription.text = noticeVo?.remark

        updateOperateState(noticeVo)
        loadOperatorAvatar()
    }

    /**
     * Only operateState 0 shows the agree and reject buttons. Any other value, including a null vo
     * or a null state, shows the result text instead. State 1 picks the agree string, and any
     * other value (2 or null) picks the reject string. For example, state 2 shows the reject text
     * filled in with the responder's display name.
     */
    private fun updateOperateState(vo: TGroupNoticeVo?) {
        if (vo?.operateState == 0) {//动作未处理
            linearOperateContainer.visibility = View.VISIBLE
            textOperateResult.visibility = View.GONE
        } else { //已经操作过，显示操作结果
            linearOperateContainer.visibility = View.GONE
            textOperateResult.visibility = View.VISIBLE
            val who = NoticeTextHelper.getDisplayName(vo?.responderId?.toInt() ?: 0,
                    vo?.responderName, vo?.responderAccount)
            val resultRes = if (vo?.operateState == 1)
                R.string.cc_group_notice_request_join_agree
            else R.string.cc_group_notice_request_join_reject
            textOperateResult.text = getString(resultRes, who)
        }
    }

    private fun loadOperatorAvatar() {
        // Failures are ignored, so the avatar view keeps whatever the layout gave it.
        ProxyFactory.getInstance().sdkService.getUserHeadInfo(noticeVo?.operatorId ?: 0, 0, false, object : ResultCallback<UserHeadInfoVo> {
            override fun onSuccess(t: UserHeadInfoVo?) {
                setAvatar(t)
            }

            override fun onFailure(errorCode: Int?, msg: String?) {
            }
        })
    }

    private fun setAvatar(vo: UserHeadInfoVo?) {
        ImageLoader.loadAvatar(imageUserAvatar, vo?.avatarUrl)
    }

    /**
     * Only code 0 finishes the screen. Codes 14, 8, 2 and 3 each show their own message and keep
     * the screen open so the user can try again. Any other code, including null, shows the generic
     * failure toast.
     */
    private fun showOperateResult(vo: TGroupNoticeVo?, result: Int?, isAgree: Boolean) {
        when (result) {
            0 -> {
                val resultRes = if (isAgree) R.string.cc_group_notice_request_agree
                else R.string.cc_group_notice_invite_join_reject
                ToastUtils.show(applicationContext, resultRes)
                finish()
                ActivityHelper.applyCloseTransition(this@GroupRequestActivity)
            }

            14 -> {
                ToastUtils.show(applicationContext, R.string.cc_group_already_handle_group_request)
            }

            8 -> {
                ToastUtils.show(applicationContext, R.string.cc_group_reach_limit)
            }

            2 -> {
                ToastUtils.show(applicationContext, R.string.cc_group_not_exist)
            }

            3 -> {
                ToastUtils.show(applicationContext, R.string.cc_group_no_manager_power)
            }

            else -> {
                ToastUtils.show(applicationContext, R.string.cc_group_action_fail)
            }
        }
    }

    private fun sendOperateRequest(isAgree: Boolean) {
        // Both early returns happen before the loading container is shown, so nothing needs hiding
        // on these paths.
        if (!DeviceUtils.isNetworkAvailable(applicationContext)) {
            ToastUtils.show(applicationContext, R.string.cc_group_network_warning)
            return
        }
        if (noticeVo == null) {
            Logger.i(TAG, "onClickRequestOperate mNoticeVo is null")
            return
        }
        relativeLoadingContainer.visibility = View.VISIBLE
        // 1: agree, 2: reject
        val operateState = if (isAgree) 1
        else 2
        // A null groupId or operatorId is sent as 0.
        ProxyFactory.getInstance().groupProxy.processJoinRequest(noticeVo?.groupId?.toInt() ?: 0,
                noticeVo?.operatorId?.toInt() ?: 0, operateState, 0, "",
                CallbackWrapperFactory.wrap(object : ResultCallback<Int> {
                    override fun onSuccess(t: Int?) {
                        onOperateSuccess(t)
                    }

                    /**
                     * 处理用户响应成功的回调
                     *
                     * @param result 操作结果状态码
                     */
                    private fun onOperateSuccess(result: Int?) {
                        // A null result is only logged here; showOperateResult then sends it to
                        // its else branch, which shows the generic failure toast.
                        if (result == null) Logger.i(TAG, "onClickRequestOperate onSuccess result is null")
                        // A response that arrives after the user has left must not touch views or
                        // show result toasts.
                        if (isFinishing) return
                        relativeLoadingContainer.visibility = View.GONE
                        showOperateResult(noticeVo, result, isAgree)
                    }

                    override fun onFailure(errorCode: Int?, msg: String?) {
                        if (isFinishing) return
                        relativeLoadingContainer.visibility = View.GONE
                        ToastUtils.show(applicationContext, R.string.cc_group_action_fail)
                    }
                }))

        // The tracking event goes out right after the request is issued, before its outcome is
        // known, so it counts attempts rather than successes.
        EventTracker.getInstance().event(applicationContext, if (isAgree) "group_notice_detail_agree" else "group_notice_detail_reject")
                .put("userid", AccountSdk.getInstance().userId)
                .put("source", "android")
                .send()
    }

    /**
     * update can be called on any thread, so the view work is posted to the main thread.
     * Notifications from other observables, or with an argument that is not a TGroupNoticeVo, are
     * dropped.
     */
    override fun update(o: Observable?, arg: Any?) {
        when (o) {
            is GroupNoticeObservable -> {
                val noticeVo = arg as? TGroupNoticeVo
                if (noticeVo != null) MainThreadDispatcher.post { handleNoticeUpdate(noticeVo) }
            }
        }
    }

    /**
     * 处理通知的状态更新
     *
     * @param vo vo
     */
    private fun handleNoticeUpdate(vo: TGroupNoticeVo) {
        // Updates for a different join request are ignored.
        if (vo.groupId != noticeVo?.groupId || vo.operatorId != noticeVo?.operatorId) return
        // Other states, such as 0, are only logged, so a pending request is never switched back to
        // the buttons by an update.
        when (vo.operateState) {
            1,
            2 -> {
                //受通知更新的影响做相应处理
                noticeVo = vo
                updateOperateState(vo)
            }
            else -> Logger.i(TAG, "Observable operateState: ${vo.operateState} need not process!")
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.image_notice_back -> {
                finish()
                ActivityHelper.applyCloseTransition(this@GroupRequestActivity)
            }

            R.id.linear_user_info_container -> {
                // A null noticeVo opens the profile for id 0.
                ServiceLocator.getInstance().getService(UserProfileNavigator::class.java)
                        .openUserProfile(this, (noticeVo?.operatorId ?: 0), -1)
            }

            R.id.text_group_name -> {
                // The safe call skips navigation if no GroupOpenNavigator is registered; a null
                // noticeVo passes group id 0.
                ServiceLocator.getInstance().getService(GroupOpenNavigator::class.java)
                        ?.openGroup(this, noticeVo?.groupId ?: 0, false, null)
            }

            R.id.text_operate_agreement -> {
                sendOperateRequest(true) //接受
            }

            R.id.text_operate_reject -> {
                sendOperateRequest(false) //拒绝
            }
        }
    }

    companion object {
        private const val TAG = "GroupRequestActivity"
    }
}
