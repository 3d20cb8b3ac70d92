/*
 * Shows a paged list of group notices. Pages come from GroupCacheManager, are converted into
 * TGroupNoticeVo rows held in noticeList, and are drawn by GroupNoticeAdapter. Loading starts in
 * onCreate and continues through the footer's load-more callback. lastOperationId is the cursor
 * shared by the request, the error path and onNoticesLoaded, and it tells a first page from a
 * later one. Row taps come back through the adapter listener methods, which read the row index
 * from the view tag and then either navigate or send a join or invite response, while state
 * changes pushed through the notice observable are applied to matching rows, so the observer is
 * added in onCreate and removed in onDestroy.
 */
package com.quavivik.ralnotor.group.ui

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import com.ralnotor.module.group.GroupOperationInfo
import com.ralnotor.module.group.OperationInfoObserver
import com.ralnotor.module.group.OperationInfoReadObserver
import com.quavivik.ralnotor.business.tgroup.`object`.TGroupInviteProccessResVo
import com.quavivik.ralnotor.business.tgroup.`object`.TGroupNoticeVo
import com.quavivik.ralnotor.group.R
import com.quavivik.ralnotor.support.pullrefreshlayout.PullRefreshLayout
import com.quavivik.ralnotor.support.pullrefreshlayout.footer.LoadMoreFooter
import com.quavivik.ralnotor.uikit.AbstractActivity
import com.quavivik.ralnotor.widget.LoadingStatusLayout
import java.util.ArrayList
import java.util.Observable
import java.util.Observer
import o.AccountSdk
import o.ActivityHelper
import o.CallbackWrapperFactory
import o.DeviceUtils
import o.EventTracker2
import o.GroupCacheManager
import o.GroupNoticeAdapter
import o.GroupNoticeObservable
import o.GroupOpenNavigator
import o.GroupRouter
import common.JsonHelper as JsonParser
import o.Logger3
import o.MainThreadDispatcher
import o.ProxyFactory
import o.ResultCallback
import o.ServiceLocator2
import o.ToastUtils
import o.UserProfileNavigator

/**
 * Acts as the adapter's click listener and as a java.util.Observer of the notice observable. Both
 * roles read the same noticeList, and every change to that list is made from a block posted
 * through MainThreadDispatcher.runOnUiThread.
 */
class GroupNoticeActivity : AbstractActivity(), GroupNoticeAdapter.OnNoticeClickListener, Observer {

    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mLayout: PullRefreshLayout
    private lateinit var mLoadingStatusLayout: LoadingStatusLayout
    private lateinit var mImageBack: ImageView

    /**
     * Nullable only because it is built in initViews; after that it holds one instance for the
     * activity's lifetime.
     */
    private var adapter: GroupNoticeAdapter? = null

    /**
     * Passed to the adapter's constructor, and each change here is followed by the matching
     * adapter notify call. Once the end of the data is known, its last element is a placeholder
     * built by createNoticeVo(-1).
     */
    private val noticeList = mutableListOf<TGroupNoticeVo>()

    /**
     * Paging cursor: the operationId of the last real notice appended, sent as the starting point
     * of the next request. It stays 0 until a non-empty page arrives.
     */
    private var lastOperationId = 0L

    /**
     * Stays 0 and is compared with lastOperationId to decide whether a response or an error
     * belongs to the first page. Before any data arrives, 0 == 0 selects first-page handling.
     */
    private var initialOperationId = 0L

    /**
     * Rows asked for per request. A page with fewer rows than this is taken as the end of the
     * data; for example, 13 rows out of 20 ends paging.
     */
    private var pageSize = 20

    /**
     * The layout must be set before initViews looks up views. initViews also sends the first
     * request, and the observer is registered right after that.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.cc_group_activity_notice)
        initViews()
        registerObserver()
    }

    /**
     * Removes this activity from the shared observable so that it is not held or called after
     * destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        unregisterObserver()
    }

    private fun registerObserver() {
        ProxyFactory.getInstance().uiNotifyProxyForTGroup.noticeObservable.addObserver(this)
    }

    private fun unregisterObserver() {
        ProxyFactory.getInstance().uiNotifyProxyForTGroup.noticeObservable.deleteObserver(this)
    }

    /**
     * Wires the list, the footer and the listeners, then shows the loading state and sends the
     * first request with lastOperationId still 0. Pull-to-refresh is turned off, so loading only
     * happens here, on retry, and when the footer triggers onLoadMore.
     */
    private fun initViews() {
        adapter = GroupNoticeAdapter(this, noticeList)
        adapter?.setOnNoticeClickListener(this)
        mLoadingStatusLayout = findViewById(R.id.notice_status_view_layout)
        mLayout = findViewById(R.id.notice_pull_refresh_layout)
        mRecyclerView = findViewById(R.id.notice_recycler_view)
        mImageBack = findViewById(R.id.image_notice_back)
        mLayout.setRefreshEnable(false)
        mLayout.setFooterView(LoadMoreFooter(this))
        mLayout.setLoadMoreEnable(true)
        mLayout.setAutoLoadingEnable(true)
        mLayout.setFooterShowGravity(6)
        mLayout.setOnRefreshListener(object : PullRefreshLayout.OnRefreshListener {
            override fun onLoadMore() {
                requestOperationInfo()
            }

            // Left empty because refresh is disabled above; only onLoadMore is used.
            override fun onRefresh() {
            }
        })

        mImageBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
                ActivityHelper.applyFinishAnimation(this@GroupNoticeActivity)

            }
        })

        mRecyclerView.setLayoutManager(LinearLayoutManager(this))
        mRecyclerView.setAdapter(adapter)

        // The retry button sends the current cursor again, so a failed first page is retried from
        // the start.
        mLoadingStatusLayout.setOnRetryListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showLoading()
                requestOperationInfo()
            }

        })
        showLoading()
        requestOperationInfo()
    }

    /**
     * Asks for pageSize notices after lastOperationId. Both outcomes are posted through
     * MainThreadDispatcher, so views and noticeList are only touched from there.
     */
    private fun requestOperationInfo() {
        GroupCacheManager.Companion.getInstance().requestInfo(lastOperationId, pageSize, object : OperationInfoObserver() {
            override fun onInfo(error: Int, infos: ArrayList<GroupOperationInfo>?) {
                // An error code of 1 is the only failure path. Any other value, including a null
                // list, goes to onNoticesLoaded, which treats null as empty.
                if (1 == error) {
                    MainThreadDispatcher.Companion.runOnUiThread {
                        onLoadError()
                    }
                } else {
                    MainThreadDispatcher.Companion.runOnUiThread {
                        onNoticesLoaded(convertInfos(infos))
                    }
                }
            }
        })
    }

    /**
     * 创建只设置了 operateType 的通知数据
     */
    private fun createNoticeVo(operateType: Int): TGroupNoticeVo {
        // Only operateType is set, and every other field keeps the class defaults. It is used for
        // the end-of-list row.
        val noticeVo = TGroupNoticeVo()
        noticeVo.operateType = operateType
        return noticeVo
    }

    /**
     * An error on the first page replaces the screen with the error view. An error on a later page
     * leaves the loaded rows in place and only changes the layout's refreshing flag.
     */
    private fun onLoadError() {
        // 如果是刷新
        if (lastOperationId == initialOperationId) {
            showError()
        } else {
            // 加载更多失败
            setRefreshing(false)
        }
    }

    /**
     * Copies each GroupOperationInfo field by field into a new TGroupNoticeVo and keeps the input
     * order. Null input gives null and an empty list gives an empty list, and the caller treats
     * both the same way.
     */
    private fun convertInfos(infos: ArrayList<GroupOperationInfo>?): List<TGroupNoticeVo>? {
        if (infos == null) {
            return null
        }
        var noticeVos = mutableListOf<TGroupNoticeVo>()
        for (item in infos) {
            var noticeVo = TGroupNoticeVo()
            noticeVo.operationId = item.operationId
            noticeVo.operatorId = item.operatorId
            noticeVo.operatorName = item.operatorName
            noticeVo.operatorAccount = item.operatorAccount
            noticeVo.groupId = item.groupId
            noticeVo.groupName = item.groupName
            noticeVo.responderId = item.responderId
            noticeVo.responderName = item.responderName
            noticeVo.responderAccount = item.responderAccount
            noticeVo.operateState = item.operateState
            // The stored time is 1000 times the source value; for example, 1500 becomes 1,500,000.
            // No other field is scaled.
            noticeVo.operateTime = item.operateTime * 1000
            noticeVo.operateType = item.operateType
            noticeVo.remark = item.remark
            noticeVo.groupAvatar = item.groupAvatar
            noticeVo.groupOpenType = item.groupOpenType
            noticeVos.add(noticeVo)
        }
        return noticeVos
    }

    /**
     * Sends the operationId of the page's first element as the read mark, or 0 when the page is
     * null or empty. The result is only logged.
     */
    private fun markNoticesRead(noticeList: List<TGroupNoticeVo>?) {
        var maxOperationId = 0L
        if (noticeList != null && !noticeList.isEmpty()) {
            maxOperationId = noticeList[0].operationId
        }

        GroupCacheManager.Companion.getInstance().requestInfoRead(maxOperationId, object : OperationInfoReadObserver() {
            override fun onInfoRead(ret: Int) {
                Logger3.i("requestInfoRead", "ret: " + ret)
            }
        })
    }

    /**
     * Takes one of two paths, chosen by whether the cursor is still at its initial value. On a
     * first page it clears noticeList, shows the empty or content state, appends the rows, moves
     * the cursor and marks them read. On a later page it appends after the existing rows and uses
     * a range notify. A page shorter than pageSize, or an empty later page, turns off load more
     * and appends the placeholder row, so no further request follows it.
     */
    private fun onNoticesLoaded(noticeList: List<TGroupNoticeVo>?) {
        // 如果是刷新
        if (lastOperationId == initialOperationId) {
            // 先清空
            this.noticeList.clear()
            // The clear above runs even when the page is empty, so a retried first page never
            // duplicates rows.
            if (noticeList == null || noticeList.isEmpty()) {
                showEmpty()
            } else {
                showContent()
                // 添加到内存
                this.noticeList.addAll(noticeList)
                // notify
                adapter?.notifyDataSetChanged()
                // 更新lastOperationId
                lastOperationId = this.noticeList.get(this.noticeList.size - 1).operationId
                // The cursor was read before the placeholder is added, so it always points at a
                // real notice. Example: with pageSize 20 and 13 rows arriving, the cursor becomes
                // the 13th row's id, load more is turned off, and the placeholder is inserted at
                // index 13.
                if (noticeList.size < pageSize) {
                    /**
                     * 没有更多数据：关闭加载更多，
                     * 在列表末尾添加一条 operateType 为 -1 的数据
                     */
                    enableLoadMore(false)
                    this.noticeList.add(createNoticeVo(-1))
                    adapter?.notifyItemInserted(this.noticeList.size - 1)
                }

            }

            // 标识为已读
            markNoticesRead(noticeList)
        } else {
            // 如果是加载更多
            setRefreshing(true)
            // 若返回为空
            if (noticeList == null || noticeList.isEmpty()) {
                // An empty later page ends paging with the placeholder, but the cursor and the
                // existing rows stay unchanged.
                enableLoadMore(false)
                this.noticeList.add(createNoticeVo(-1))
                adapter?.notifyItemInserted(this.noticeList.size - 1)
            } else {
                showContent()
                // 加载更多，添加到内存
                val listSize = this.noticeList.size
                // listSize is captured before addAll so that the range notify starts at the first
                // new row. For example, 20 existing rows plus 20 new rows notifies the range from
                // 20 to 39.
                this.noticeList.addAll(noticeList)
                adapter?.notifyItemRangeInserted(listSize, noticeList.size)
                // 更新lastOperationId
                lastOperationId = this.noticeList.get(this.noticeList.size - 1).operationId
                if (noticeList.size < pageSize) {
                    enableLoadMore(false)
                    this.noticeList.add(createNoticeVo(-1))
                    adapter?.notifyItemInserted(this.noticeList.size - 1)
                }
            }
        }
    }

    private fun showLoading() {
        mLoadingStatusLayout.showLoading()
    }

    private fun showContent() {
        mLoadingStatusLayout.showContent()
    }

    private fun showEmpty() {
        mLoadingStatusLayout.showEmpty()
    }

    private fun showError() {
        mLoadingStatusLayout.showError()
    }

    private fun setLoadingMore(loading: Boolean) {
        mLayout.setLoadingMore(loading)
    }

    private fun setRefreshing(refreshing: Boolean) {
        mLayout.setRefreshing(refreshing)
    }

    private fun enableRefresh(enable: Boolean) {
        mLayout.setRefreshEnable(enable)
    }

    private fun enableLoadMore(enable: Boolean) {
        mLayout.setLoadMoreEnable(enable)
    }

    /**
     * return -1, if not found
     */
    private fun indexOfOperation(operationId: Long?): Int {

        // Scans in list order and returns the first match, placeholder row included. A null
        // operationId never matches, so it gives -1.
        var index = 0
        for (noticeVo in noticeList) {
            val opId = noticeVo.operationId
            if (operationId != null && opId == operationId) {
                return index
            }
            index++
        }
        return -1
    }

    /**
     * Changes the row only when the id is found. Unknown ids are ignored and the adapter is not
     * notified.
     */
    private fun updateOperateState(operationId: Long, operateState: Int) {
        val index = indexOfOperation(operationId)
        if (index >= 0) {
            noticeList.get(index).operateState = operateState
            adapter?.notifyItemChanged(index)
        }
    }


    /**
     * Only operateType 1 or 3 with operateState 1 or 2 changes a row; the incoming state is copied
     * onto the row with the same operationId. Every other combination is only logged.
     */
    private fun handleNoticeUpdate(noticeVo: TGroupNoticeVo) {

        when (noticeVo.operateType) {
            1, 3 -> {

                when (noticeVo.operateState) {
                    1 -> {
                        updateOperateState(noticeVo.operationId, 1)
                    }
                    2 -> {
                        updateOperateState(noticeVo.operationId, 2)

                    }
                    else -> {
                        Logger3.i("GroupNoticeActivity", "operateState: " + noticeVo.operateState + " need not process!")
                    }
                }

            }
            else -> {
                Logger3.i("GroupNoticeActivity", "operateType: " + noticeVo.operateType + " need not process!")
            }
        }
    }

    /**
     * Ignores notifications from other observable types and arguments that are not TGroupNoticeVo.
     * Matching ones are posted to the UI thread, where paging also changes noticeList.
     */
    override fun update(o: Observable?, arg: Any?) {
        if (o is GroupNoticeObservable) {
            val noticeVo = arg as? TGroupNoticeVo
            if (noticeVo != null) {
                MainThreadDispatcher.Companion.runOnUiThread {
                    handleNoticeUpdate(noticeVo)
                }
            }
        }
    }

    /**
     * The clicked view's tag holds the row position. A missing or non-Int tag gives -1 and stops
     * here, as does an index past the end of noticeList.
     */
    override fun onItemClick(view: View) {
        val index = positionOf(view)
        if (index < 0 || index > noticeList.size - 1) {
            Logger3.i("GroupNoticeActivity", "position: " + index)
            return
        }
        var noticeVo = noticeList.get(index)
        var groupId = noticeVo.groupId


        // Types 1 and 3 compare operatorId with the signed-in user id. When they are equal, a page
        // opens directly; otherwise the row is serialized to JSON and handed to a detail screen,
        // and the tracking event is sent only when serializing succeeded. Any other type,
        // including the placeholder's -1, opens the group page.
        when (noticeVo.operateType) {
            1 -> {
                /**
                 * 1. 判断申请者是不是当前用户
                 * 2. 是，到群主页，否=进入通知详情
                 * 3. 埋点
                 */
                if (noticeVo.operatorId == AccountSdk.getInstance().userId) {
                    openGroupPage(groupId)
                } else {
                    var noticeJson = JsonParser.toJson(noticeVo)
                    if (noticeJson != null) {
                        var navigator = ServiceLocator2.getInstance().getService(GroupOpenNavigator::class.java)
                        navigator?.openGroupNoticeDetail(this@GroupNoticeActivity, noticeJson)
                        EventTracker2.getInstance()
                                .event(applicationContext, "group_notice_detail_show")
                                .put("userid", AccountSdk.getInstance().userId)
                                .put("source", "android")
                                .report()
                    } else {
                        Logger3.i("GroupNoticeActivity", "operateType: " + noticeVo.operateType + ", jsonString is null")
                    }
                }

            }
            3 -> {
                /**
                 * 1. 邀请者是当前用户：进入被邀请者的用户主页
                 * 2. 否则进入通知详情
                 * 3. 埋点
                 */
                if (noticeVo.operatorId == AccountSdk.getInstance().userId) {
                    ServiceLocator2.getInstance().getService(UserProfileNavigator::class.java).openUserProfile(this@GroupNoticeActivity, noticeVo.responderId, -1)
                } else {
                    var noticeJson = JsonParser.toJson(noticeVo)
                    if (noticeJson != null) {
                        var navigator = ServiceLocator2.getInstance().getService(GroupOpenNavigator::class.java)
                        navigator?.openInviteNoticeDetail(this@GroupNoticeActivity, noticeJson)
                        EventTracker2.getInstance()
                                .event(applicationContext, "invite_notice_detail_show")
                                .put("userid", AccountSdk.getInstance().userId)
                                .put("source", "android")
                                .report()
                    } else {
                        Logger3.i("GroupNoticeActivity", "operateType: " + noticeVo.operateType + ", jsonString is null")
                    }
                }
            }
            else -> {
                openGroupPage(groupId)
            }
        }
    }

    /**
     * Turns the join result into a toast. A result of 0 shows nothing, and any code not listed,
     * including null, shows the generic failure text.
     */
    private fun showJoinResultToast(noticeVo: TGroupNoticeVo, ret: Int?, position: Int) {
        when (ret) {
            0 -> { // 成功
            }
            14 -> { // 群申请已处理
                ToastUtils.showToast(applicationContext, R.string.cc_group_already_handle_group_request)
            }
            8 -> { // 群成员数已达上限
                ToastUtils.showToast(applicationContext, R.string.cc_group_reach_limit)
            }
            2 -> { // 群不存在
                ToastUtils.showToast(applicationContext, R.string.cc_group_not_exist)
            }
            3 -> {
                ToastUtils.showToast(applicationContext, R.string.cc_group_no_manager_power)
            }
            else -> {
                ToastUtils.showToast(applicationContext, R.string.cc_group_action_fail)
            }
        }
    }

    /**
     * The network check runs before the row is read, so a tap while offline only shows a toast.
     * Only operateState 0 sends a request; other states are logged. The row itself is not changed
     * here; rows change only through updateOperateState, which is reached from update.
     */
    override fun onRequestOperateClick(view: View) {
        val activity = this@GroupNoticeActivity

        // 先判断网络状态
        if (!DeviceUtils.isNetworkAvailable(activity.applicationContext)) {
            ToastUtils.showToast(activity.applicationContext, R.string.cc_group_network_warning)
            return
        }

        val index = positionOf(view)
        if (index < 0 || index > noticeList.size - 1) {
            Logger3.i("GroupNoticeActivity", "position: " + index)
            return
        }
        var noticeVo = noticeList.get(index)
        var status = noticeVo.operateState


        when (status) {
            0 -> {
                /**
                 * 1. 同意申请
                 * 2. 埋点
                 */


                val coreProxy = ProxyFactory.getInstance().groupProxy
                // The tracking event below is reported as soon as this call is issued, whatever
                // its result turns out to be.
                coreProxy.processJoinRequest(noticeVo.groupId.toInt(), noticeVo.operatorId.toInt(), 1, 0, "", CallbackWrapperFactory.wrap(object : ResultCallback<Any> {
                    override fun onSuccess(data: Any?) {


                        // data must be an Int or null, because the as cast throws
                        // ClassCastException for any other type.
                        handleJoinResult(data as Int?)
                    }

                    fun handleJoinResult(ret: Int?) {
                        // Drops the result once the activity is finishing, so a closing screen
                        // shows no toast.
                        if (isFinishing) {
                            return
                        }
                        showJoinResultToast(noticeVo, ret, index)
                    }

                    override fun onFailure(errorCode: Int?, errorDescription: String?) {
                        if (isFinishing) {
                            return
                        }
                        ToastUtils.showToast(activity.applicationContext, R.string.cc_group_action_fail)
                    }

                }))

                EventTracker2.getInstance()
                        .event(applicationContext, "group_notice_list_agree")
                        .put("userid", AccountSdk.getInstance().userId)
                        .put("source", "android")
                        .report()

                return
            }
            else -> {
                Logger3.i("GroupNoticeActivity", "status: " + status)
            }
        }

    }

    /**
     * Uses the same mapping style as the join toast, except that code 9 has its own text and code
     * 16 opens the group through GroupRouter instead of showing a toast. A -1 from a null response
     * falls to the generic failure toast.
     */
    private fun showOperateResultToast(noticeVo: TGroupNoticeVo, ret: Int, position: Int) {

        when (ret) {
            0 -> { // 成功
            }
            8 -> { // 群成员数已达上限
                ToastUtils.showToast(applicationContext, R.string.cc_group_reach_limit)
            }
            14 -> { // 群邀请已处理
                ToastUtils.showToast(applicationContext, R.string.cc_group_already_handle_group_request)
            }
            9 -> {
                ToastUtils.showToast(applicationContext, R.string.cc_group_accept_group_fail)
            }
            2 -> { // 群不存在
                ToastUtils.showToast(applicationContext, R.string.cc_group_not_exist)
            }
            16 -> {
                var router = ServiceLocator2.getInstance().getService(GroupRouter::class.java)
                router?.openGroup(this@GroupNoticeActivity, noticeVo.groupId)
            }
            else -> {
                ToastUtils.showToast(applicationContext, R.string.cc_group_action_fail)
            }
        }
    }

    /**
     * Returns the view's tag when it is an Int, otherwise -1, which callers reject as out of
     * range.
     */
    private fun positionOf(view: View): Int {
        val positionObj = view.getTag()
        var position = -1
        if (positionObj is Int) {
            position = positionObj
        }
        return position
    }

    /**
     * Runs the same network and index checks as onRequestOperateClick. State 0 sends an invite
     * response, state 1 navigates to the group, and any other state is logged.
     */
    override fun onInviteOperateClick(view: View) {
        val activity = this@GroupNoticeActivity

        if (!DeviceUtils.isNetworkAvailable(activity.applicationContext)) {
            ToastUtils.showToast(activity.applicationContext, R.string.cc_group_network_warning)
            return
        }

        val index = positionOf(view)
        if (index < 0 || index > noticeList.size - 1) {
            Logger3.i("GroupNoticeActivity", "position: " + index)
            return
        }
        var noticeVo = noticeList.get(index)
        var groupId = noticeVo.groupId
        var status = noticeVo.operateState


        when (status) {
            0 -> {
                /**
                 * 1. 同意邀请
                 * 2. 埋点
                 */

                ProxyFactory.getInstance().groupProxy.processInvite(groupId.toInt(), noticeVo.operatorId.toInt(), 1, 0, "", CallbackWrapperFactory.wrap(object : ResultCallback<Any> {
                    override fun onSuccess(data: Any?) {

                        handleInviteResult(data as TGroupInviteProccessResVo?)
                    }

                    fun handleInviteResult(data: TGroupInviteProccessResVo?) {
                        if (isFinishing) {
                            return
                        }
                        // A null response gives -1, which showOperateResultToast maps to the
                        // generic failure toast.
                        var ret = data?.ret ?: -1

                        showOperateResultToast(noticeVo, ret, index)

                    }

                    override fun onFailure(errorCode: Int?, errorDescription: String?) {
                        if (isFinishing) {
                            return
                        }
                        ToastUtils.showToast(activity.applicationContext, R.string.cc_group_action_fail)
                    }
                }))
                EventTracker2.getInstance()
                        .event(applicationContext, "invite_notice_list_agree")
                        .put("userid", AccountSdk.getInstance().userId)
                        .put("source", "android")
                        .report()
                return
            }
            1 -> {
                // Membership is looked up for the signed-in user at click time rather than read
                // from the row. A member goes through GroupRouter, and anyone else goes through
                // openGroupPage.
                var isInGroup = ProxyFactory.getInstance().groupMemberProxy.isMember(AccountSdk.getInstance().userId, groupId)
                if (isInGroup) {
                    var router = ServiceLocator2.getInstance().getService(GroupRouter::class.java)
                    router?.openGroup(this@GroupNoticeActivity, groupId)
                } else {
                    openGroupPage(groupId)
                }

                EventTracker2.getInstance()
                        .event(applicationContext, "invite_notice_list_group")
                        .put("userid", AccountSdk.getInstance().userId)
                        .put("source", "android")
                        .report()
                return
            }
            else -> {
                Logger3.i("GroupNoticeActivity", "status: " + status)
            }
        }

    }

    /**
     * Returns a fixed string as this page's name; it does not depend on the intent or on the
     * loaded data.
     */
    override fun getPageName(): String {
        return "https://www.platform.example/fake_url/jump_from_app?source=5.3.2"
    }

    /**
     * Opens the group through GroupOpenNavigator with false and null as the extra arguments. If
     * the service lookup returns null, nothing happens.
     */
    private fun openGroupPage(groupId: Long) {
        var isFromRefresh = false
        var navigator = ServiceLocator2.getInstance().getService(GroupOpenNavigator::class.java)
        navigator?.openGroup(this@GroupNoticeActivity, groupId, isFromRefresh, null)
    }
}
