/*
 * Shows a group's notices as a paged list with pull-to-refresh and load-more, and lets users open,
 * pin and unpin them. onCreateView binds the views and starts the first load, and loadNotices
 * requests a page at the current offset. onNoticesLoaded then either replaces noticeList, when
 * offset is still firstOffset, or appends to it, and advances offset by pageSize. ZoneNotifier
 * listeners, registered in onCreateView and removed in onDestroyView, either reload the list or
 * remove one entry in place. A successful return from the rich-text editor stores the new notice's
 * id in pendingNoticeId, and the next successful load offers to pin that notice.
 */
package com.quavivik.ralnotor.group.space.ui

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.quavivik.ralnotor.api.im.notice.model.NoticeVO
import com.quavivik.ralnotor.audiocomponent.core.AudioEngineManager
import com.quavivik.ralnotor.bridge.router.model.RichTextEditorIntentBackResult
import com.quavivik.ralnotor.group.space.R
import com.quavivik.ralnotor.group.space.remote.model.vo.ZoneNotifyVO
import com.quavivik.ralnotor.http.model.BaseItems
import com.quavivik.ralnotor.support.pullrefreshlayout.PullRefreshLayout
import com.quavivik.ralnotor.support.pullrefreshlayout.footer.LoadMoreFooter
import com.quavivik.ralnotor.support.pullrefreshlayout.header.PullToRefreshHeader
import com.quavivik.ralnotor.uikit.AbstractFragment
import com.quavivik.ralnotor.widget.BottomItemDialog
import com.quavivik.ralnotor.widget.LoadingStatusLayout

import shared.ConfigManager
import o.RichTextOutputHolder
import o.DensityUtils
import o.NoticeAdapter
import io.reactivex.functions.Consumer
import o.ZoneNotifier
import o.ZoneNotifyCallback
import o.GroupPermission
import o.ApiFactory
import o.ApiHeaderProvider
import o.RequestTransformer
import o.ErrorCallback
import o.EventTracker2
import o.GroupMessageSender
import o.ActivityLifecycleHelper
import o.CenterDialogBuilder
import o.Logger3
import o.NoticeApi
import o.ServiceLocator2
import o.AutoDisposeHelper
import o.GroupPostNavigator
import o.AppConfig3
import o.RichTextRequestCodes

/**
 * 圈公告列表
 */
class GroupNoticeListFragment : AbstractFragment(), NoticeAdapter.Listener {

    /**
     * Set in onCreateView before initViews runs; the three view fields below are bound in
     * initViews from this view.
     */
    private lateinit var rootView: View
    private lateinit var loadingStatusLayout: LoadingStatusLayout
    private lateinit var pullRefreshLayout: PullRefreshLayout
    private lateinit var recyclerView: RecyclerView
    /**
     * Nullable, so every notify call uses a safe call and is skipped when no adapter exists yet.
     */
    private var adapter: NoticeAdapter? = null
    /**
     * Read from the activity intent's "groupId" extra, and 0 when the extra is absent; initViews
     * reads it before the admin check uses it.
     */
    private var groupId: Long = 0
    /**
     * Positions in this list are the positions passed to the adapter's notify calls, and the click
     * handlers look up entries here by the index stored in a view's tag.
     */
    private val noticeList = mutableListOf<NoticeVO>()
    /**
     * Paging cursor sent with each request and advanced by pageSize after every non-empty page, so
     * pages start at 0, 20, 40 and so on. Equality with firstOffset means "first page", which
     * decides whether a load replaces or appends.
     */
    private var offset = firstOffset
    private var pageSize = 20

    /**
     * Id of a notice just published in the editor; zero means none is pending, and it is cleared
     * after the next successful load.
     */
    private var pendingNoticeId: Long = 0
    /**
     * Holds the current pin-confirmation dialog so that showing a new one can dismiss the old one
     * first.
     */
    private var dialog: Dialog? = null

    /**
     * Built once per fragment instance, with its base URL taken from configuration and the shared
     * header interceptor.
     */
    private val noticeApi: NoticeApi = ApiFactory.create(NoticeApi::class.java, ConfigManager.getInstance().getConfig("ct_web_url_v6"), ApiHeaderProvider.getRetrofitConfig().interceptor)

    /**
     * Reloads from the first page on every refresh notification, whatever the notification
     * carries.
     */
    private val refreshListener = object : ZoneNotifyCallback.Listener<ZoneNotifyVO> {
        override fun onNotify(vo: ZoneNotifyVO) {
            refresh()
        }
    }

    private val deleteListener = object : ZoneNotifyCallback.Listener<ZoneNotifyVO> {
        override fun onNotify(vo: ZoneNotifyVO) {
            onNoticeDeleted(vo)
        }
    }

    /**
     * A notice that is not in the list is ignored. An entry whose adapter view type is 1 triggers
     * a full reload instead of a local removal.
     */
    private fun onNoticeDeleted(vo: ZoneNotifyVO) {
        val index = findNoticeIndex(vo.noticeId)
        if (index < 0 || index >= noticeList.size) {
            return
        }
        if (adapter?.getItemViewType(index) == 1) {
            refresh()
            return
        }
        noticeList.removeAt(index)
        adapter?.notifyItemRemoved(index)
        // When the list becomes empty, offset is reset so the next load counts as a first page.
        if (noticeList.size == 0) {
            offset = firstOffset
            showEmpty()
        } else if (noticeList.size > index) {
            adapter?.notifyItemRangeChanged(index, noticeList.size - index)
        }
    }

    /**
     * Linear scan that returns the first entry with a matching id, or -1 when there is none.
     */
    private fun findNoticeIndex(noticeId: Long): Int {
        for (i in 0 until noticeList.size) {
            if (noticeList[i].noticeId == noticeId) {
                return i
            }
        }
        return -1
    }

    /**
     * initViews also starts the first request, so the listeners are registered right after that
     * request is sent.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        rootView = inflater.inflate(R.layout.cc_group_space_fragment_notice_list, container, false)
        initViews()
        registerListeners()
        return rootView
    }

    /**
     * Returns early when the helper reports the host activity's class as ignored. Otherwise it
     * releases the audio engine under a tag that includes this fragment's string form.
     */
    override fun onStop() {
        super.onStop()
        if (ActivityLifecycleHelper.create(activity).isIgnored(activity!!.javaClass.name)) {
            return
        }
        AudioEngineManager.releaseAudioEngine(activity, "onStop" + this)
    }

    /**
     * Pairs with registerListeners in onCreateView, so a recreated view does not leave a second
     * set of listeners behind.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        unregisterListeners()
    }

    private fun registerListeners() {
        ZoneNotifier.getInstance().addRefreshListener(refreshListener)
        ZoneNotifier.getInstance().addDeleteListener(deleteListener)
    }

    private fun unregisterListeners() {
        ZoneNotifier.getInstance().removeRefreshListener(refreshListener)
        ZoneNotifier.getInstance().removeDeleteListener(deleteListener)
    }

    /**
     * groupId must be read before the adapter is created, because the admin flag passed to the
     * adapter depends on it.
     */
    private fun initViews() {
        val intent = activity!!.intent
        groupId = intent.getLongExtra("groupId", 0)
        adapter = NoticeAdapter(activity!!, noticeList, calculateItemWidth())
        adapter?.setAdmin(GroupPermission.isAdmin(groupId))
        adapter?.setListener(this)
        loadingStatusLayout = rootView.findViewById(R.id.notice_status_view_layout) as LoadingStatusLayout
        pullRefreshLayout = rootView.findViewById(R.id.notice_pull_refresh_layout) as PullRefreshLayout
        recyclerView = rootView.findViewById(R.id.notice_recycler_view) as RecyclerView

        pullRefreshLayout.setHeaderView(PullToRefreshHeader(activity!!))
        pullRefreshLayout.setRefreshEnable(true)
        pullRefreshLayout.setHeaderShowGravity(6)
        pullRefreshLayout.setFooterView(LoadMoreFooter(activity!!))
        pullRefreshLayout.setLoadMoreEnable(true)
        pullRefreshLayout.setAutoLoadingEnable(true)
        pullRefreshLayout.setFooterShowGravity(6)
        pullRefreshLayout.setOnRefreshListener(object : PullRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                refresh()
            }

            override fun onLoadMore() {
                loadMore()
            }
        })
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = adapter

        // Retry reloads at the current offset; it does not reset it.
        loadingStatusLayout.setOnRetryListener {
            showLoading()
            loadNotices()
        }

        showLoading()
        loadNotices()
    }

    /**
     * The item width is the screen width in pixels minus the pixel size of 56dp, as computed by
     * DensityUtils.
     */
    private fun calculateItemWidth(): Int {
        val windowManager = activity!!.windowManager
        val outMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(outMetrics)

        return outMetrics.widthPixels - DensityUtils.dip2px(context, 56F)
    }

    /**
     * The single-pass labelled loop only makes break act as an early exit. A tag outside the
     * list's range does nothing.
     */
    override fun onNoticeClick(view: View) {
        notice@ for (i in 0 until 1) {
            val index = view.tag as Int
            if (index <= -1 || index >= noticeList.size) {
                break@notice
            }

            val notice = noticeList[index]
            val groupPostNavigator = ServiceLocator2.getInstance().getService(GroupPostNavigator::class.java)
            // An entry with noticeType 1 and mode 1, as buildNotice produces, opens the group-post
            // screen, and only when the feature flag is on. Every other entry opens the notice
            // itself.
            if (notice.noticeType == 1) {
                if (notice.mode == 1) {
                    if (AppConfig3.isFeatureEnabled()) {
                        groupPostNavigator?.openGroupPost(this, activity!!, groupId, 1, 0)
                    }
                } else {
                    groupPostNavigator?.openNotice(activity!!, groupId, notice.noticeId, notice.noticeType)
                }
            } else {
                groupPostNavigator?.openNotice(activity!!, groupId, notice.noticeId, notice.noticeType)
            }

            // Tracked for every in-range click, even when the navigator is null or the feature
            // flag skipped navigation.
            EventTracker2.getInstance().track(activity, "noticelist_item")
                    .put("groupid", notice.groupId)
                    .put("noticeid", notice.noticeId)
                    .put("type", notice.noticeType)
                    .put("source", "android")
                    .send()
        }
    }

    /**
     * Uses the same tag-as-index range check as onNoticeClick before showing the pin menu.
     */
    override fun onNoticeLongClick(view: View) {
        val index = view.tag as Int
        if (index <= -1 || index >= noticeList.size) {
            return
        }

        val notice = noticeList[index]
        showNoticeActions(notice, groupId)
    }

    private fun onCountChanged(count: Int) {

    }

    /**
     * 显示置顶界面
     *
     * @param noticeVO 置顶的通知信息
     * @param groupId  组ID
     */
    private fun showNoticeActions(noticeVO: NoticeVO?, groupId: Long) {
        if (noticeVO == null) {
            Logger3.d("GroupNotice", "noticeVO == null...")
            return
        }

        val items = mutableListOf<String>()
        val top = getString(R.string.cc_group_space_top)
        val cancelTop = getString(R.string.cc_group_space_cancel_top)
        // The first entry toggles with the notice's current board state: "cancel top" when it is
        // already in the board, otherwise "top".
        items.add(if (noticeVO.isInBoard) cancelTop else top)
        items.add(getString(R.string.cc_group_space_cancel))
        val builder = BottomItemDialog.Builder()
        builder.setContext(activity)
                .setItems(items.toTypedArray())
                .setLineHeight(8)
                .setLineColor(resources.getColor(R.color.cc_core_dialog_fengexin_color))
                .setOnItemClickListener(object : BottomItemDialog.OnItemClickListener {
                    // Dispatch compares the chosen text with the two labels, so the cancel entry
                    // starts no action here.
                    override fun onItemClick(index: Int) {
                        val item = items[index]
                        when {
                            item == top -> pinNotice(noticeVO, groupId)
                            item == cancelTop -> unpinNotice(noticeVO, groupId)
                        }
                    }
                })
        builder.build()
                .show()
    }

    /**
     * Sets only the group, mode and type, leaving every other field at its default. The list uses
     * it as the admin's leading entry with mode 1 and type 1.
     */
    private fun buildNotice(groupId: Long, mode: Int, noticeType: Int): NoticeVO {
        val noticeVO = NoticeVO()
        noticeVO.groupId = groupId
        noticeVO.mode = mode
        noticeVO.noticeType = noticeType
        return noticeVO
    }

    /**
     * Sends the current offset, so callers set it first: refresh resets it and loadMore relies on
     * the previous page having advanced it. The subscription is disposed with the activity.
     */
    private fun loadNotices() {
        val disposable = RequestTransformer.transform(noticeApi.getNoticeList(groupId, pageSize, offset))
                .subscribe(object : Consumer<BaseItems<NoticeVO>> {
                    override fun accept(items: BaseItems<NoticeVO>) {
                        // A response that arrives after the activity has finished is dropped
                        // without touching views or state.
                        if (isActivityFinished) {
                            return
                        }
                        onNoticesLoaded(items)

                        // The pending id is looked up in the freshly loaded list and offered for
                        // pinning only if found. It is cleared either way, so it gets one attempt;
                        // a failed load keeps it for the next attempt.
                        if (pendingNoticeId > 0) {
                            val index = findNoticeIndex(pendingNoticeId)
                            if (index < noticeList.size && index >= 0) {
                                showPinConfirmDialog(noticeList[index])
                            }
                            pendingNoticeId = 0
                        }
                    }
                }, object : ErrorCallback() {
                    override fun onError(code: Int, msg: String?) {
                        if (isActivityFinished) {
                            return
                        }
                        onLoadFailed()
                    }
                })
        AutoDisposeHelper.autoDispose(disposable, activity)
    }

    /**
     * A first-page failure shows the error view and re-enables pulling. A failure on a later page
     * only turns the loading state off, leaving the shown items in place.
     */
    private fun onLoadFailed() {
        if (offset == firstOffset) {
            showError()
            setPageActive(true)
        } else {
            setLoadingMore(false)
        }
    }

    private fun onNoticesLoaded(items: BaseItems<NoticeVO>) {
        val list = items.items
        // A first-page load clears the old entries only once the response arrives, so the previous
        // list stays visible while the request is pending.
        if (offset == firstOffset) {
            setPageActive(true)
            noticeList.clear()
            if (list == null || list.isEmpty()) {
                // An empty first page shows a lone admin entry for admins when the feature flag is
                // on, and the empty state otherwise. Load-more is disabled, and offset is not
                // advanced.
                if (AppConfig3.isFeatureEnabled() && GroupPermission.isAdmin(groupId)) {
                    showContent()
                    noticeList.add(buildNotice(groupId, 1, 1))
                    adapter?.notifyDataSetChanged()
                    setLoadMoreEnabled(false)
                } else {
                    showEmpty()
                }

                return
            }

            // When the newest notice has type 2, the admin entry is placed ahead of it. For
            // example, a page [type 2, type 1] becomes [admin entry, type 2, type 1].
            if (AppConfig3.isFeatureEnabled() && GroupPermission.isAdmin(groupId)) {
                val vo = list[0]
                if (vo.noticeType == 2) {
                    noticeList.add(0, buildNotice(groupId, 1, 1))
                }
            }

            showContent()
            noticeList.addAll(list)
            adapter?.notifyDataSetChanged()

            if (!items.isNextPage) {
                setLoadMoreEnabled(false)
            }
            // Advanced by the page size, not by the number of items returned, and the prepended
            // admin entry is not counted.
            offset += pageSize
        } else {
            setLoadingMore(true)
            showContent()
            // Taken before appending, so the inserted range starts at the old size; 20 existing
            // plus 20 new inserts positions 20 to 39.
            val start = noticeList.size
            noticeList.addAll(list)
            adapter?.notifyItemRangeInserted(start, list.size)

            if (!items.isNextPage) {
                setLoadMoreEnabled(false)
            }
            offset += pageSize
        }
    }

    private fun showLoading() {
        loadingStatusLayout.showLoading()
    }

    private fun showContent() {
        loadingStatusLayout.showContent()
    }

    private fun showEmpty() {
        updateEmptyText()
        loadingStatusLayout.showEmpty()
    }

    /**
     * Skipped once the activity has finished, because the text is read through activity!!.
     */
    private fun updateEmptyText() {
        if (isActivityFinished) {
            return
        }
        loadingStatusLayout.setEmptyText(R.id.text_assignment_empty, activity!!.getString(R.string.cc_group_space_notice_empty))
    }

    private fun showError() {
        loadingStatusLayout.showError()
    }

    /**
     * These four wrappers pass straight through to PullRefreshLayout. The first two are driven by
     * load results, and the last two are switched on again by refresh.
     */
    private fun setPageActive(aBoolean: Boolean) {
        pullRefreshLayout.setPullEnabled(aBoolean)
    }

    private fun setLoadingMore(aBoolean: Boolean) {
        pullRefreshLayout.setLoadingEnabled(aBoolean)
    }

    private fun setRefreshEnabled(enable: Boolean) {
        pullRefreshLayout.setRefreshEnable(enable)
    }

    private fun setLoadMoreEnabled(enable: Boolean) {
        pullRefreshLayout.setLoadMoreEnable(enable)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the rich-text editor's request code with RESULT_OK is handled. Without data, the
        // unique id stays empty and no pin is queued.
        if (requestCode == RichTextRequestCodes.getRequestCode() && resultCode == Activity.RESULT_OK) {
            var uniqueId = ""
            if (data != null) {
                uniqueId = data.getStringExtra(RichTextRequestCodes.getUniqueIdExtra())
                val bundle = data.getSerializableExtra(RichTextRequestCodes.getResultExtra()) as RichTextEditorIntentBackResult
                pendingNoticeId = bundle.content.id
            }

            // Broadcasts a notification through ZoneNotifier; pendingNoticeId is consumed by the
            // next successful loadNotices.
            val vo = ZoneNotifyVO()
            vo.type = 13
            ZoneNotifier.getInstance().notifyListeners(vo)

            RichTextOutputHolder.setUniqueId(uniqueId)
        }
    }

    private fun showPinConfirmDialog(vo: NoticeVO) {
        if (isActivityFinished) {
            return
        }

        // At most one confirmation dialog is kept: one that is still showing is dismissed before
        // the new one is built.
        val d = dialog
        if (d != null && d.isShowing) {
            dialog?.dismiss()
            dialog = null
        }

        dialog = CenterDialogBuilder.Builder()
                .setNegativeText(getString(R.string.cc_group_space_cancel))
                .setPositiveText(getString(R.string.cc_group_space_notice_add_top))
                .setPositiveTextColor(R.color.cc_richtext_business_base_app_color)
                .setOnButtonClickListener(object : CenterDialogBuilder.OnButtonClickListener {
                    // Both buttons dismiss the dialog and clear the field, so the next call starts
                    // without a stale reference.
                    override fun onPositiveClick(dialog: DialogInterface) {
                        pinNoticeToGroup(vo)
                        dialog.dismiss()
                        this@GroupNoticeListFragment.dialog = null
                    }

                    override fun onNegativeClick(dialog: DialogInterface) {
                        dialog.dismiss()
                        this@GroupNoticeListFragment.dialog = null
                    }
                })
                .setMessage(getString(R.string.cc_group_space_notice_add_top_tip))
                .setTitle(getString(R.string.cc_group_space_notice_publish_success))
                .setCornerRadius(DensityUtils.dip2pxFloat(activity, 20F).toFloat())
                .build(activity)

        dialog?.show()
    }

    /**
     * Same request as pinNotice, but on success it only updates the notice's flag without
     * redrawing. The long-press menu reads that flag the next time it opens.
     */
    private fun pinNoticeToGroup(vo: NoticeVO) {
        ServiceLocator2.getInstance().getService(GroupMessageSender::class.java).topArticle(activity!!, 2, groupId, vo.noticeId.toString(), vo.noticeTitle) { success ->
            if (success) {
                vo.isInBoard = true
            }
        }
    }

    /**
     * 将公告置于圈的顶部，成功后刷新列表
     *
     * @param vo      指定公告
     * @param groupId 圈ID
     */
    private fun pinNotice(vo: NoticeVO, groupId: Long) {
        // On success, marks the notice as in the board and redraws the whole list so the change is
        // visible.
        ServiceLocator2.getInstance().getService(GroupMessageSender::class.java).topArticle(activity!!, 2, groupId, vo.noticeId.toString(), vo.noticeTitle) { success ->
            if (success) {
                vo.isInBoard = true
                adapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * 取消在圈顶部置顶此公告
     *
     * @param vo      指定公告
     * @param groupId 圈ID
     */
    private fun unpinNotice(vo: NoticeVO, groupId: Long) {
        // On success, clears the board flag and redraws the list; on failure nothing changes.
        ServiceLocator2.getInstance().getService(GroupMessageSender::class.java).cancelTopArticle(activity!!, 2, groupId, vo.noticeId.toString(), vo.noticeTitle) { success ->
            if (success) {
                vo.isInBoard = false
                adapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * Re-enables load-more and refresh before loading, because a last page or an empty first page
     * switches load-more off.
     */
    fun refresh() {
        offset = firstOffset
        setLoadMoreEnabled(true)
        setRefreshEnabled(true)
        loadNotices()
    }

    /**
     * Loads the page at the offset the previous successful load advanced to.
     */
    fun loadMore() {
        loadNotices()
    }

    companion object {
        /**
         * Offset of the first page; comparisons against it decide between replacing and appending,
         * and between the error view and the load-more failure path.
         */
        private val firstOffset = 0
    }
}
