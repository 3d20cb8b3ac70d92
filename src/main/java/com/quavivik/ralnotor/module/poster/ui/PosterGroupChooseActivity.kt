/*
 * Shows a paged grid of the user's groups with their poster state and lets the user create, edit,
 * delete or share a poster for each group. Pages come from PosterService into mItems, which
 * PosterAdapter renders; adapter callbacks open FissionInvitationCardActivity, ask the server to
 * delete, or open sharing. Results from the card screen are written back into the matching row in
 * onActivityResult. Every network callback first checks isFinishing and mDestroyed, because
 * responses can arrive after the screen has gone. An account listener is registered during setup
 * and removed in onDestroy, and it reloads the first page after a login.
 */
package com.quavivik.ralnotor.module.poster.ui

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SimpleItemAnimator
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import com.quavivik.ralnotor.R
import com.quavivik.ralnotor.account.notify.ListenerPriority
import com.quavivik.ralnotor.core.widget.CustomTipView
import com.quavivik.ralnotor.model.business.group.ChargeGroupVo
import com.quavivik.ralnotor.model.business.group.FissionActivityVo
import com.quavivik.ralnotor.module.poster.vo.CourseItem
import com.quavivik.ralnotor.module.poster.vo.PosterDetailInfo
import com.quavivik.ralnotor.module.tgroup.fission.ui.FissionInvitationCardActivity
import com.quavivik.ralnotor.support.pullrefreshlayout.PullRefreshLayout
import com.quavivik.ralnotor.support.pullrefreshlayout.footer.LoadMoreFooter
import com.quavivik.ralnotor.support.pullrefreshlayout.header.PullToRefreshHeader
import com.quavivik.ralnotor.uikit.AbstractActivity
import com.quavivik.common.preference.PreferenceHelper
import o.ActivityHelper
import o.AccountListener
import o.AccountListenerHub
import o.ApiErrorSubscriber
import o.ApiFactory
import o.AppResourceManager
import o.AccountSdk as CCAccountSDK
import o.CenterDialogBuilder
import o.DensityUtils
import o.DeviceUtils
import o.EventTracker
import o.GridSpacingDecoration
import o.PosterAdapter
import o.PosterService
import o.RequestTransformer
import o.ApiHeaderProvider as RetrofitConfig
import o.ToastUtils

/**
 * 选择海报班级界面
 */
class PosterGroupChooseActivity : AbstractActivity(), View.OnClickListener, CustomTipView.ActionListener, PosterAdapter.OnItemActionListener {

    /**
     * Number of grid columns, set once in initHelpAndAccount before the layout manager, decoration
     * and adapter are built, so a later change would not reach them.
     */
    private var mSpanCount = 2

    private var mAdapter: PosterAdapter? = null

    /**
     * Backing list shared with the adapter; loadPosters appends to it on load-more and replaces it
     * on a first-page load, so updateAdapter must push the new reference with setData.
     */
    private var mItems: MutableList<CourseItem> = arrayListOf()

    private lateinit var mLoadingView: View

    private lateinit var mRecyclerView: RecyclerView

    private var mLayoutManager: GridLayoutManager? = null

    private lateinit var mTipsHelpView: View

    private lateinit var mBackView: View

    private lateinit var mHelpView: View

    private lateinit var mTipsView: CustomTipView

    private lateinit var mPullRefreshLayout: PullRefreshLayout

    /**
     * Offset sent to the server, not a page number: it starts at 0 and grows by PAGE_SIZE after
     * each non-empty result, so successive loads send 0, 20, 40.
     */
    private var mPageIndex: Int = 0

    /**
     * Set in onDestroy and read by every request callback to drop late responses.
     */
    private var mDestroyed = false

    private val mService = ApiFactory.create(PosterService::class.java, RetrofitConfig.getRetrofitConfig().getInterceptor())
    /**
     * Only a login triggers a reload; a logout leaves the current list on screen. The tip view is
     * hidden and the offset reset so the first page replaces whatever was shown.
     */
    private val mAccountListener = object : AccountListener(ListenerPriority.LOWEST) {
        override fun onAccountChanged() {
            val accountSdk = CCAccountSDK.getInstance()
            if (accountSdk.isLogin()) {
                mTipsView.visibility = View.GONE
                mPageIndex = 0
                loadPosters(false, false)
            }
        }
    }

    enum class ErrorStatus {
        NET_WORK_ERROR,
        CONTENT_EMPTY
    }

    /**
     * Order matters: initViews binds the views the later steps use, and initHelpAndAccount sets
     * mSpanCount before setupRecyclerView reads it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_poster_group_choose)
        initViews()
        initHelpAndAccount()
        setupRecyclerView()
        setupRefreshLayout()
        loadPosters(false, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        mDestroyed = true
        // Matches the register call in initHelpAndAccount so the hub does not keep calling into a
        // destroyed activity.
        AccountListenerHub.getInstance().unregister(mAccountListener)
    }

    /**
     * Back is consumed on both down and up so the default handling never runs; on down it first
     * closes the help overlay if shown, and only a second press leaves the screen.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.action == KeyEvent.ACTION_DOWN) {
                if (mTipsHelpView.visibility == View.VISIBLE) {
                    mTipsHelpView.visibility = View.GONE
                } else {
                    finish()
                    ActivityHelper.overrideCloseTransition(this)
                }
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results for the request code used when opening FissionInvitationCardActivity are
        // handled; a cancelled result leaves the rows as they were.
        if (resultCode == Activity.RESULT_OK && requestCode == Companion.requestCode) {
            val resultGroup = data?.getSerializableExtra("extra_fission_group") as? ChargeGroupVo
            val posterImgUrl = data?.getSerializableExtra("extra_fission_qrcode_path") as? String
            if (resultGroup != null) {
                // The group may have left the list since the card screen opened, for example after
                // a refresh, so a missing id is ignored.
                val index = indexOfGroupId(resultGroup.groupId.toLong())
                if (index < 0) {
                    return
                }
                val item = mItems[index]
                // A group with no poster yet has no PosterDetailInfo, so one is created before the
                // new poster id and image path are stored, and only that row is redrawn.
                if (item.posterInfo == null) {
                    item.posterInfo = PosterDetailInfo()
                }
                item.posterInfo?.posterId = resultGroup.activityVo.activityId
                item.posterInfo?.posterImgUrl = posterImgUrl
                mAdapter?.notifyItemChanged(index)
            }
        }
    }

    private fun initViews() {
        mBackView = findViewById(R.id.iv_back)
        mHelpView = findViewById(R.id.iv_help)
        mLoadingView = findViewById(R.id.loading)
        mTipsView = findViewById(R.id.fail_tip) as CustomTipView
        mPullRefreshLayout = findViewById(R.id.pull_refresh_layout) as PullRefreshLayout
        mRecyclerView = findViewById(R.id.recycler_view) as RecyclerView
        mTipsHelpView = findViewById(R.id.tips_help)

        mBackView.setOnClickListener(this)
        mHelpView.setOnClickListener(this)
        mTipsView.setOnActionListener(this)
        // Swallows all touches while the loading overlay is showing, so rows beneath it cannot be
        // tapped during a request.
        mLoadingView.setOnTouchListener({ _, _ -> true })
        mTipsHelpView.setOnClickListener {
            if (mTipsHelpView.visibility == View.VISIBLE) {
                mTipsHelpView.visibility = View.GONE
            }
        }
    }

    private fun initHelpAndAccount() {
        // Large or extra-large screens get three columns; for example a normal phone layout masks
        // to SIZE_NORMAL, below SIZE_LARGE, so it gets two.
        mSpanCount = if (isLargeScreen(this.applicationContext)) 3 else 2
        val preferenceHelper = PreferenceHelper.getInstance(this.applicationContext)
        // The flag is written before the overlay is shown, so the help tip appears at most once
        // per install even if the screen closes immediately. It hides itself after 10 000 ms, or
        // earlier when tapped.
        if (!preferenceHelper.getBoolean("key_poster_help", false)) {
            preferenceHelper.putBoolean("key_poster_help", true)
            mTipsHelpView.visibility = View.VISIBLE
            mTipsHelpView.postDelayed({
                mTipsHelpView.visibility = View.GONE
            }, 10000)
        }
        AccountListenerHub.getInstance().register(mAccountListener)
    }

    private fun setupRecyclerView() {
        if (mLayoutManager == null) {
            mLayoutManager = GridLayoutManager(mRecyclerView.context, mSpanCount)
        }
        mRecyclerView.layoutManager = mLayoutManager

        val borderRadius = DensityUtils.dp2px(12f)
        mRecyclerView.addItemDecoration(GridSpacingDecoration(borderRadius, mSpanCount))

        (mRecyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        // Only builds the adapter here; it is attached to the RecyclerView on the first successful
        // load in updateAdapter.
        if (mAdapter == null) {
            mAdapter = PosterAdapter(mItems, mSpanCount, this)
        } else {
            mAdapter?.setData(mItems)
        }
    }

    private fun setupRefreshLayout() {
        mPullRefreshLayout.setRefreshEnable(true)
        if (mPullRefreshLayout.needHeaderView()) {
            mPullRefreshLayout.setHeaderView(PullToRefreshHeader(this))
            mPullRefreshLayout.setHeaderShowGravity(6)
        }

        mPullRefreshLayout.setFooterView(LoadMoreFooter(this))
        mPullRefreshLayout.setLoadMoreEnable(false)
        mPullRefreshLayout.setAutoLoadingEnable(true)
        mPullRefreshLayout.setFooterShowGravity(6)
        mPullRefreshLayout.setOnRefreshListener(object : PullRefreshLayout.OnRefreshListener {
            override fun onLoadMore() {
                loadPosters(true, false)
            }

            // Pull-to-refresh restarts from offset 0 and passes refreshing=true so the full-screen
            // loading overlay is not shown over the pull header.
            override fun onRefresh() {
                mPageIndex = 0
                loadPosters(false, true)
            }
        })
    }

    private fun setRefreshState(isLoading: Boolean, availableLoadMore: Boolean) {
        mPullRefreshLayout.onLoadComplete(isLoading, availableLoadMore)
    }

    private fun setHasMoreData(hasMoreData: Boolean) {
        mPullRefreshLayout.setHasLoadMoreData(hasMoreData)
    }

    private fun applyLoadingMore(hasMoreData: Boolean) {
        mPullRefreshLayout.resetLoadMoreState(hasMoreData)
    }

    /**
     * Re-shows the list, which showError may have hidden, then attaches the adapter on first use
     * or asks it to redraw everything on later loads.
     */
    private fun updateAdapter() {
        if (mPullRefreshLayout.visibility != View.VISIBLE) {
            mPullRefreshLayout.visibility = View.VISIBLE
        }
        mAdapter?.setData(mItems)
        if (mRecyclerView.adapter == null) {
            mRecyclerView.adapter = mAdapter
        } else {
            mAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Linear search returning the first row whose groupId matches, or -1 when none does.
     */
    private fun indexOfGroupId(groupId: Long): Int {
        mItems.forEachIndexed { index, item ->
            if (item.groupId == groupId) {
                return index
            }
        }
        return -1
    }

    /**
     * Clearing posterInfo returns the row to its no-poster state; the bounds check also absorbs
     * the -1 that indexOfGroupId returns when the group is gone.
     */
    private fun resetPosterAt(index: Int) {
        if (index < 0 || index >= mItems.size) {
            return
        }
        mItems[index].posterInfo = null
        mAdapter?.notifyItemChanged(index)
    }

    /**
     * loadMore appends the next page, otherwise mItems is replaced; the full-screen loading view
     * is shown only for a first load that is not a pull-refresh.
     */
    private fun loadPosters(loadMore: Boolean, refreshing: Boolean) {
        if (!refreshing) {
            if (!loadMore) {
                mLoadingView.visibility = View.VISIBLE
            }
        }

        RequestTransformer.applySchedulers(mService.getPosterGroups(PAGE_SIZE, mPageIndex))
                .subscribe({ response ->
                    if (isFinishing || mDestroyed) {
                        // A response can arrive after finish() or onDestroy(); returning here
                        // keeps it from touching views.
                        return@subscribe
                    }
                    // A null nextPage is treated as no further pages.
                    setRefreshState(true, response.nextPage ?: false)
                    if (loadMore) {
                        mItems.addAll(response.items ?: arrayListOf())
                    } else {
                        applyLoadingMore(true)
                        mLoadingView.visibility = View.GONE
                        mItems = response.items ?: arrayListOf()
                    }
                    // Checks the whole list, not just this page: an empty first page shows the
                    // empty tip, while an empty load-more page after earlier items still falls
                    // through to updateAdapter.
                    if (mItems.isEmpty()) {
                        showError(ErrorStatus.CONTENT_EMPTY)
                        return@subscribe
                    }
                    // The offset advances only on a non-empty result, so a retry after an error or
                    // an empty list asks for the same offset again.
                    mPageIndex += PAGE_SIZE
                    updateAdapter()
                }, object : ApiErrorSubscriber(applicationContext, "") {
                    override fun onApiError(code: Int, message: String?): Boolean {
                        if (isFinishing || mDestroyed) {
                            return true
                        }
                        // A failed load-more keeps the current rows and only ends the footer's
                        // loading state; a failed first load replaces the list with a retryable
                        // network tip.
                        if (loadMore) {
                            setRefreshState(false, true)
                        } else {
                            mLoadingView.visibility = View.GONE
                            applyLoadingMore(true)
                            showError(ErrorStatus.NET_WORK_ERROR)
                        }
                        return true
                    }
                })
    }

    /**
     * Shows the loading overlay for the request and, on success, clears the poster from the row by
     * looking the group up again, since the list may have changed during the call.
     */
    private fun deleteGroup(groupId: Long) {
        if (!DeviceUtils.isNetworkAvailable(this)) {
            ToastUtils.show(this, resources.getString(R.string.cc_comment_toast_network_error_tip))
            return
        }
        mLoadingView.visibility = View.VISIBLE
        val params = mapOf<String, Any>(Pair("groupId", groupId.toString()))
        RequestTransformer.applySchedulers(mService.deletePoster(params))
                .subscribe({ response ->
                    if (isFinishing || mDestroyed) {
                        return@subscribe
                    }
                    mLoadingView.visibility = View.GONE
                    // isSuccess is nullable, so a null value counts as failure and leaves the row
                    // untouched.
                    if (response.isSuccess == true) {
                        val index = indexOfGroupId(groupId)
                        resetPosterAt(index)
                    }
                }, object : ApiErrorSubscriber(applicationContext, "") {
                    override fun onApiError(code: Int, message: String?): Boolean {
                        if (isFinishing || mDestroyed) {
                            return true
                        }
                        mLoadingView.visibility = View.GONE
                        // Unlike the handlers in loadPosters, this one returns false after hiding
                        // the overlay.
                        return false
                    }
                })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> {
                finish()
                ActivityHelper.overrideCloseTransition(this)
            }
            R.id.iv_help -> {
                if (!TextUtils.isEmpty("https://docs.example/poster-help")) {
                    AppResourceManager.getInstance().openUrl(this, "", "https://docs.example/poster-help")
                }
            }
        }
    }

    /**
     * Retry action of the tip view; only the network-error state stores a tag, and it restarts
     * loading from offset 0.
     */
    override fun onAction() {
        when (mTipsView.tag as ErrorStatus) {
            ErrorStatus.NET_WORK_ERROR -> {
                mTipsView.visibility = View.GONE
                mPageIndex = 0
                loadPosters(false, false)
            }
            else -> {
            }
        }
    }

    /**
     * Builds a ChargeGroupVo from the row and opens the card screen. When the row already has a
     * positive posterId it also attaches that id as the activity and passes 1, otherwise 0. A null
     * groupId becomes -1.
     */
    override fun onItemClick(index: Int) {
        if (!DeviceUtils.isNetworkAvailable(this@PosterGroupChooseActivity)) {
            ToastUtils.show(this@PosterGroupChooseActivity, resources.getString(R.string.cc_comment_toast_network_error_tip))
            return
        }
        if (index < 0 || index >= mItems.size) {
            return
        }
        val item = mItems[index]
        val groupVO = ChargeGroupVo()
        groupVO.avatar = item.avatar
        groupVO.name = item.groupName
        groupVO.groupId = item.groupId?.toInt() ?: -1
        groupVO.pageUrl = item.pageUrl
        if ((item.posterInfo?.posterId ?: 0L) > 0) {
            val activityVO = FissionActivityVo()
            activityVO.activityId = item.posterInfo?.posterId ?: 0L
            groupVO.activityVo = activityVO
            FissionInvitationCardActivity.startForResult(this@PosterGroupChooseActivity, groupVO, 1, Companion.requestCode, 2)
        } else {
            FissionInvitationCardActivity.startForResult(this@PosterGroupChooseActivity, groupVO, 0, Companion.requestCode, 2)
        }
    }

    /**
     * Only rows that already have a poster can be edited; rows without one return early, and no
     * screen is opened.
     */
    override fun onEditClick(index: Int) {
        if (!DeviceUtils.isNetworkAvailable(this)) {
            ToastUtils.show(this, resources.getString(R.string.cc_comment_toast_network_error_tip))
            return
        }
        if (index < 0 || index >= mItems.size) {
            return
        }
        if ((mItems[index].posterInfo?.posterId ?: 0L) <= 0L) {
            return
        }
        val item = mItems[index]
        val groupVO = ChargeGroupVo()
        groupVO.avatar = item.avatar
        groupVO.name = item.groupName
        groupVO.groupId = item.groupId?.toInt() ?: -1
        groupVO.pageUrl = item.pageUrl
        if ((item.posterInfo?.posterId ?: 0L) > 0) {
            val activityVO = FissionActivityVo()
            activityVO.activityId = item.posterInfo?.posterId ?: 0L
            groupVO.activityVo = activityVO
            FissionInvitationCardActivity.startForResult(this, groupVO, 1, Companion.requestCode, 2)
        }
    }

    /**
     * Asks for confirmation before deleting. The group id is copied to a Long first, so the dialog
     * deletes the group that was tapped even if the list changes while it is open.
     */
    override fun onDeleteClick(index: Int) {
        if (!DeviceUtils.isNetworkAvailable(this@PosterGroupChooseActivity)) {
            ToastUtils.show(this@PosterGroupChooseActivity, resources.getString(R.string.cc_comment_toast_network_error_tip))
            return
        }
        if (index < 0 || index >= mItems.size) {
            return
        }
        val item = mItems[index]
        if ((item.posterInfo?.posterId ?: 0L) <= 0L) {
            return
        }
        val groupId = item.groupId
        if (groupId == null) {
            return
        }
        val groupIdLong = groupId.toLong()

        CenterDialogBuilder.Builder()
                .setContent(getString(R.string.poster_group_choose_delete_text))
                .setTitle(getString(R.string.cc_group_space_delete_dialog_title))
                .setConfirmText(getString(R.string.cc_comment_delete_text))
                .setCancelText(getString(R.string.cc_group_space_cancel))
                .setListener(object : CenterDialogBuilder.OnDialogClickListener {
                    override fun onConfirm(dialog: DialogInterface) {
                        dialog.dismiss()
                        deleteGroup(groupIdLong)
                    }

                    override fun onCancel(dialog: DialogInterface) {
                        dialog.dismiss()
                    }

                })
                .build(this@PosterGroupChooseActivity)
                .show()
    }

    /**
     * Sharing is offered only for rows with a positive posterId; it opens PosterShareActivity for
     * the group and records a tracking event with the group id.
     */
    override fun onShareClick(index: Int) {
        if (!DeviceUtils.isNetworkAvailable(this)) {
            ToastUtils.show(this, resources.getString(R.string.cc_comment_toast_network_error_tip))
            return
        }
        if (index < 0 || index >= mItems.size) {
            return
        }
        val item = mItems[index]
        if ((item.posterInfo?.posterId ?: 0L) > 0) {
            PosterShareActivity.start(this@PosterGroupChooseActivity, item.groupId?.toLong() ?: -1L, "gourplist")
            EventTracker.create(this@PosterGroupChooseActivity, "selectpage_share_click").put("groupid", item.groupId?.toString()).send()
        }
    }

    private fun isLargeScreen(context: Context): Boolean {
        return (context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE
    }

    /**
     * Hides the list and fills the shared tip view. The empty state gets no action text and a null
     * tag, and onAction reads that tag to decide whether a retry is possible.
     */
    private fun showError(errorStatus: ErrorStatus) {
        var tipImage = -1
        var actionText = ""
        var tipText = ""
        // only a network error can be retried from the tip view
        var tipTag: ErrorStatus? = null

        mPullRefreshLayout.visibility = View.GONE
        mTipsView.visibility = View.VISIBLE
        when (errorStatus) {
            ErrorStatus.NET_WORK_ERROR -> {
                tipImage = R.drawable.cc_pubres_vacant_04
                tipText = resources.getString(R.string.cc_comment_toast_network_error_tip)
                actionText = resources.getString(R.string.cc_pubres_failed_refresh)
                tipTag = ErrorStatus.NET_WORK_ERROR
            }
            ErrorStatus.CONTENT_EMPTY -> {
                tipImage = R.drawable.cc_pubres_vacant_05
                tipText = resources.getString(R.string.poster_group_choose_empty_text)
            }
        }
        mTipsView.setTipImageResource(tipImage)
        mTipsView.setTipText(tipText)
        mTipsView.setTipActionText(actionText)
        mTipsView.tag = tipTag
    }

    companion object {
        /**
         * Page size sent with each request and also the amount by which mPageIndex grows after
         * each non-empty load.
         */
        private const val PAGE_SIZE = 20
        /**
         * Request code passed to FissionInvitationCardActivity and matched in onActivityResult.
         */
        private const val requestCode = 1000

        /**
         * Starts this screen from another activity and applies the shared open transition.
         */
        fun launch(activity: Activity) {
            activity.startActivity(Intent(activity, PosterGroupChooseActivity::class.java))
            ActivityHelper.overrideOpenTransition(activity)
        }
    }
}
