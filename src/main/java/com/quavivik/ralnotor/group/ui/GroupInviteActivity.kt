/*
 * Shows one group-invite notice, passed in as JSON, and lets the user agree to it or reject it.
 * onCreate parses the extra into noticeVo, binds the views and click handlers, renders the notice,
 * and then registers with the group notice observable; onDestroy unregisters. Agree or reject
 * sends processInvite through the group proxy behind a loading overlay, and the result code
 * becomes a toast, a navigation or closing the screen. Observable updates for the same group and
 * operator replace noticeVo and switch the bottom bar to the handled result.
 */
package com.quavivik.ralnotor.group.ui

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.quavivik.ralnotor.business.tgroup.`object`.TGroupInviteProccessResVo
import com.quavivik.ralnotor.business.tgroup.`object`.TGroupNoticeVo
import com.quavivik.ralnotor.group.R
import com.quavivik.ralnotor.uikit.AbstractActivity

import java.util.Observable
import java.util.Observer

import o.ActivityHelper
import o.AccountSdk as CCAccountSDK
import o.CallbackWrapperFactory
import o.DeviceUtils
import o.EventTracker2
import o.GroupOpenNavigator
import o.GroupRouter
import o.ImageLoader2
import common.JsonHelper as JsonParser
import o.Logger3
import o.MainThreadDispatcher
import o.NoticeTextProvider
import o.ProxyFactory
import o.ResultCallback
import o.ServiceLocator2
import o.GroupNoticeObservable as TGroupNotifier
import o.ToastUtils
import o.UserProfileNavigator

class GroupInviteActivity : AbstractActivity(), View.OnClickListener, Observer {

    private lateinit var imageNoticeBack: ImageView
    private lateinit var textUserName: TextView
    private lateinit var linearGroupInfoContainer: LinearLayout
    private lateinit var imageGroupAvatar: ImageView
    private lateinit var textGroupName: TextView
    private lateinit var textGroupTag: TextView
    private lateinit var textGroupAccount: TextView
    private lateinit var linearOperateContainer: LinearLayout
    private lateinit var textOperateAgreement: TextView
    private lateinit var textOperateReject: TextView
    private lateinit var textOperateResult: TextView
    private lateinit var relativeLoadingContainer: RelativeLayout

    /**
     * Stays null when the extra is missing or empty; the observer callback can later replace it
     * with a newer notice.
     */
    private var noticeVo: TGroupNoticeVo? = null

    companion object {
        const val TAG = "GroupInviteActivity"

        /**
         * Intent extra key whose value is a TGroupNoticeVo serialized as JSON.
         */
        private const val EXTRA_DETAIL = "extra_detail"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.cc_group_activity_notice_invite)

        initViews()

        // Registered only after initViews, so an update callback never touches a lateinit view
        // before it is bound.
        registerObserver()
    }

    private fun initViews() {
        val detailJson = intent.getStringExtra(EXTRA_DETAIL)

        // A null or empty extra skips parsing and leaves noticeVo null, so refreshBottomBar
        // returns early and the layout keeps its defaults.
        if (!TextUtils.isEmpty(detailJson)) {
            noticeVo = JsonParser.fromJson(detailJson, TGroupNoticeVo::class.java)
        }

        imageNoticeBack = findViewById(R.id.image_notice_back)

        textUserName = findViewById(R.id.text_user_name)
        linearGroupInfoContainer = findViewById(R.id.linear_group_info_container)
        imageGroupAvatar = findViewById(R.id.image_group_avatar)
        textGroupName = findViewById(R.id.text_group_name)
        textGroupTag = findViewById(R.id.text_group_tag)
        textGroupAccount = findViewById(R.id.text_group_account)

        linearOperateContainer = findViewById(R.id.linear_operate_container)
        textOperateAgreement = findViewById(R.id.text_operate_agreement)
        textOperateReject = findViewById(R.id.text_operate_reject)
        textOperateResult = findViewById(R.id.text_operate_result)

        relativeLoadingContainer = findViewById(R.id.relative_loading_container)

        imageNoticeBack.setOnClickListener(this)
        textUserName.setOnClickListener(this)
        linearGroupInfoContainer.setOnClickListener(this)
        textOperateAgreement.setOnClickListener(this)
        textOperateReject.setOnClickListener(this)
        textGroupTag.setOnClickListener(this)

        // Must run after every findViewById above, because it writes to those views.
        refreshBottomBar()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching here keeps the shared observable from holding this destroyed activity and from
        // posting view updates to it.
        unregisterObserver()
    }

    private fun registerObserver() {
        ProxyFactory.getInstance().uiNotifyProxyForTGroup.noticeObservable.addObserver(this)
    }

    private fun unregisterObserver() {
        ProxyFactory.getInstance().uiNotifyProxyForTGroup.noticeObservable.deleteObserver(this)
    }

    private fun refreshBottomBar() {
        // A local copy lets the null check smart-cast the mutable property.
        val vo = noticeVo
        if (vo == null) {
            Logger3.i(TAG, "mNoticeVo is null")
            return
        }

        textUserName.text = NoticeTextProvider.buildOperatorText(applicationContext, vo.operatorId.toInt(), vo.operatorName, vo.operatorAccount)
        textGroupName.text = vo.groupName
        textGroupAccount.text = getString(R.string.cc_group_group_name_mix, vo.groupId.toString())

        ImageLoader2.loadImage(imageGroupAvatar, vo.groupAvatar)

        // Only groupOpenType 1 shows the tag; any other value hides it.
        if (vo.groupOpenType == 1) {
            textGroupTag.visibility = View.VISIBLE
        } else {
            textGroupTag.visibility = View.GONE
        }

        updateOperateState(noticeVo)
    }

    // Operate state: 0 = not handled yet, 1 = agreed, otherwise rejected
    private fun updateOperateState(vo: TGroupNoticeVo?) {
        // A null notice counts as handled and shows the reject text. For example, state 0 shows
        // the agree and reject buttons, state 1 shows the agree text, and state 2 or any other
        // value shows the reject text.
        if (vo == null || vo.operateState != 0) {
            linearOperateContainer.visibility = View.GONE
            textOperateResult.visibility = View.VISIBLE

            val resultTextId = if (vo != null && vo.operateState == 1) {
                R.string.cc_group_notice_invite_detail_join_agree
            } else {
                R.string.cc_group_notice_invite_detail_join_reject
            }

            textOperateResult.text = getString(resultTextId)
        } else {
            linearOperateContainer.visibility = View.VISIBLE
            textOperateResult.visibility = View.GONE
        }
    }

    // Result codes returned by the invite processing request
    private fun handleInviteResult(item: TGroupNoticeVo?, result: Int?, agree: Boolean) {
        // Only code 0 closes the screen. Code 16 opens the group instead of showing a toast.
        // Unlisted codes, including the -1 used for a null response, fall through to the generic
        // failure toast.
        when (result) {
            0 -> {
                ToastUtils.showToast(applicationContext, if (agree) R.string.cc_group_notice_invite_detail_toast_join_agree else R.string.cc_group_notice_invite_detail_toast_join_reject)

                finish()
                ActivityHelper.applyCloseTransition(this)
            }

            2 -> ToastUtils.showToast(applicationContext, R.string.cc_group_not_exist)

            8 -> ToastUtils.showToast(applicationContext, R.string.cc_group_reach_limit)

            // Uses the notice passed in by the caller, so a missing item only logs. A null router
            // means nothing happens.
            16 -> if (item != null) {
                val groupRouter = ServiceLocator2.getInstance().getService(GroupRouter::class.java)
                groupRouter?.openGroup(this, item.groupId)
            } else {
                Logger3.i(TAG, "processInviteSuccess item is null")
            }

            14 -> ToastUtils.showToast(applicationContext, R.string.cc_group_already_handle_group_request)

            9 -> ToastUtils.showToast(applicationContext, R.string.cc_group_accept_group_fail)

            else -> ToastUtils.showToast(applicationContext, R.string.cc_group_action_fail)
        }
    }

    private fun sendInviteOperate(agree: Boolean) {
        // This check runs before the overlay is shown, so an offline tap leaves the screen as it
        // is.
        if (!DeviceUtils.isNetworkAvailable(applicationContext)) {
            ToastUtils.showToast(applicationContext, R.string.cc_group_network_warning)
            return
        }

        val vo = noticeVo
        if (vo == null) {
            Logger3.i(TAG, "onClickInviteOperate mNoticeVo is null")
            return
        }

        // Both callbacks hide the overlay again unless the activity is already finishing.
        relativeLoadingContainer.visibility = View.VISIBLE

        // 1 = agree, 2 = reject
        val actionType = if (agree) 1 else 2

        ProxyFactory.getInstance().groupProxy.processInvite(vo.groupId.toInt(), vo.operatorId.toInt(), actionType, 0, "", CallbackWrapperFactory.wrap(object : ResultCallback<TGroupInviteProccessResVo> {
            override fun onSuccess(result: TGroupInviteProccessResVo?) {
                if (result == null) {
                    Logger3.i(TAG, "onClickInviteOperate onSuccess result is null")
                }

                // Once the activity is finishing, the response is dropped without touching views
                // or showing toasts.
                if (isFinishing) {
                    return
                }

                // A null response maps to -1, which handleInviteResult treats as a generic
                // failure.
                val operateResult = result?.ret ?: -1

                relativeLoadingContainer.visibility = View.GONE

                // Reads noticeVo at response time, so a notice swapped in by update() meanwhile is
                // the one used.
                handleInviteResult(noticeVo, operateResult, agree)
            }

            override fun onFailure(errorCode: Int?, errMsg: String?) {
                if (isFinishing) {
                    return
                }

                relativeLoadingContainer.visibility = View.GONE

                ToastUtils.showToast(applicationContext, R.string.cc_group_action_fail)
            }
        }))

        // Tracked as soon as the request is issued, whatever its outcome; the early returns for no
        // network or a null notice skip it.
        val eventName = if (agree) "invite_notice_detail_agree" else "invite_notice_detail_reject"
        EventTracker2.getInstance().event(applicationContext, eventName).param("userid", CCAccountSDK.getInstance().userId).param("source", "android").send()
    }

    override fun update(o: Observable?, arg: Any?) {
        if (o is TGroupNotifier) {
            // Notifications whose argument is not a TGroupNoticeVo are ignored.
            val item: TGroupNoticeVo? = if (arg is TGroupNoticeVo) arg else null
            if (item != null) {
                // The state check and view changes run through MainThreadDispatcher instead of
                // inside the notify call.
                MainThreadDispatcher.post {
                    val operateState = item.operateState
                    val current = noticeVo
                    // With no current notice, any incoming notice matches. For example, current
                    // group 10 and operator 5 against item group 10, operator 5, state 1 is
                    // adopted and shows the agree text, while state 0, or a different group, is
                    // only logged.
                    val sameNotice = current == null || (current.groupId == item.groupId && current.operatorId == item.operatorId)
                    if (sameNotice && (operateState == 1 || operateState == 2)) {
                        noticeVo = item

                        updateOperateState(item)
                    } else {
                        Logger3.i(TAG, "Observable operateState: " + item.operateState + " need not process!")
                    }
                }
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.image_notice_back -> {
                finish()
                ActivityHelper.applyCloseTransition(this)
            }

            R.id.text_user_name -> {
                val userProfileNavigator = ServiceLocator2.getInstance().getService(UserProfileNavigator::class.java)
                // Without a notice the profile opens with operator id 0.
                userProfileNavigator.openUserProfile(this, noticeVo?.operatorId ?: 0L, -1)
            }

            R.id.linear_group_info_container -> {
                val groupOpenNavigator = ServiceLocator2.getInstance().getService(GroupOpenNavigator::class.java)
                // Without a notice the group id falls back to 0. A null navigator makes the click
                // do nothing.
                groupOpenNavigator?.openGroup(this, noticeVo?.groupId ?: 0L, false, null)
            }

            R.id.text_operate_agreement -> sendInviteOperate(true)

            R.id.text_operate_reject -> sendInviteOperate(false)

            // Tapping the tag only records a tracking event with the user id and group id; it does
            // not navigate.
            R.id.text_group_tag -> EventTracker2.getInstance().event(this, "GroupIntro_hovericon").param("dev_type", "app").param("userid", CCAccountSDK.getInstance().userId.toString()).param("groupid", noticeVo?.groupId).send()
        }
    }
}
