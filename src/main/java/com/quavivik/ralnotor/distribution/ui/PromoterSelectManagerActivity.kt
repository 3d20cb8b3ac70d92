/*
 * Lets the user pick which promoters of one level may distribute a product group: either all
 * promoters, or a hand-picked subset shown as children of a single expandable group. start opens
 * the screen for a result. initData reads the extras, binds the adapter to the shared
 * promoterGroup, and either shows the all-promoters check or expands group 0. Expanding group 0
 * triggers the first page load. Pulling up fetches further pages, using the current list size as
 * the offset. On done, the current selections are compared with the ids the server first marked
 * selected, the added and removed ids are returned to the caller, and an analytics event is
 * reported.
 */
package com.quavivik.ralnotor.distribution.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.ExpandableListView
import android.widget.ImageView
import android.widget.TextView
import com.handmark.pulltorefresh.cctalk.PullToRefreshBase
import com.quavivik.ralnotor.distribution.R
import com.quavivik.ralnotor.model.business.PromoterInfoVo
import com.quavivik.ralnotor.model.business.PromotersPowerGroupVo
import com.quavivik.ralnotor.model.business.PromotersPowerListVo
import com.quavivik.ralnotor.uikit.AbstractActivity
import com.quavivik.ralnotor.widget.PullToRefreshPinnedHeaderExpandableListView
import o.CCAccountDataManager
import o.AccountSdk as CCAccountSDK
import o.CallbackWrapperFactory
import o.DensityUtils
import o.DeviceUtils
import o.ErrorMessageHelper as ErrorUtils
import o.EventTracker2
import o.PromoteConstants
import common.PromoterSelectAdapter
import o.ProxyFactory
import o.ResultCallback
import o.ToastUtils
import za.co.immedia.pinnedheaderlistview.PinnedHeaderExpandableListView

/**
 * 指定分销商界面
 */
class PromoterSelectManagerActivity : AbstractActivity(), View.OnClickListener, ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener, ExpandableListView.OnGroupExpandListener, PullToRefreshBase.OnRefreshListener2<PinnedHeaderExpandableListView>, PinnedHeaderExpandableListView.OnHeaderUpdateListener {
    private lateinit var ivBack: ImageView
    private lateinit var tvDone: TextView
    private lateinit var headView: View
    private lateinit var allPromotersView: View
    private lateinit var ivAllPromotersCheck: ImageView
    private lateinit var tvAllPromotersTips: TextView
    /**
     * Starting mode taken from the launch extra; after initData it is only read once, to choose
     * between the check icon and expanding group 0.
     */
    private var allPromotersSelected: Boolean = false
    private lateinit var emptyView: View
    private lateinit var tvEmptyTips: TextView

    private lateinit var expandableListView: PullToRefreshPinnedHeaderExpandableListView
    private lateinit var promoterSelectAdapter: PromoterSelectAdapter
    /**
     * The one group the adapter displays, shared by reference so in-place changes show after
     * notifyDataSetChanged; isChecked true means partial selection, false means all promoters.
     */
    private var promoterGroup: PromotersPowerGroupVo = PromotersPowerGroupVo()
    /**
     * Ids the server returned as already selected, gathered page by page; the baseline that
     * collectSelection compares against.
     */
    private var initialSelectedIds: ArrayList<Int> = ArrayList()
    /**
     * Filled only by collectSelection, just before the result is returned.
     */
    private var selectedIds: MutableSet<Int> = mutableSetOf()
    private var deselectedIds: MutableSet<Int> = mutableSetOf()

    private var promoterLevel: Int = -1
    private var groupId: Int = -1
    private var productType: Int = -1
    /**
     * Starts true so the first load is allowed; afterwards it follows the isNextPage value of the
     * last successful page.
     */
    private var hasNextPage = true
    /**
     * Stays true until the first page with a non-null list arrives; while true, each group
     * expansion requests data, afterwards expansion only refreshes the empty view.
     */
    private var loaded = true
    /**
     * Blocks a second request while one is in flight.
     */
    private var requesting = false

    private var promoteState = -1

    companion object Launcher {
        /**
         * groupId is stored under the product id key, and promoteType is the initial all-promoters
         * flag; the caller receives the answer in onActivityResult with requestCode.
         */
        fun start(activity: Activity, level: Int, groupId: Int, productType: Int, promoteType: Boolean, promoteState: Int, requestCode: Int) {
            val intent = Intent(activity, PromoterSelectManagerActivity::class.java)
            intent.putExtra(extraLevelKey, level)
            intent.putExtra(extraProductIdKey, groupId)
            intent.putExtra(extraProductTypeKey, productType)
            intent.putExtra(extraPromoteTypeKey, promoteType)
            intent.putExtra(extraPromoteStateKey, promoteState)
            activity.startActivityForResult(intent, requestCode)
        }

        val extraLevelKey = "extra_level"
        val extraProductIdKey = "extra_product_id"
        val extraProductTypeKey = "extra_product_type"
        val extraPromoteTypeKey = "extra_promote_type"
        val extraPromoteStateKey = "extra_promote_state"
        /**
         * Each request asks for at most 20 promoters; queryType is passed to the proxy unchanged.
         */
        val pageSize = 20
        val queryType = 2
    }

    /**
     * 初始化
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.promoter_activity_select)
        // initViews must run first because initData writes into the views it looks up.
        initViews()
        initData()
    }

    private fun initViews() {
        ivBack = findViewById(R.id.igb_msg_detail_back)
        ivBack.setOnClickListener(this)
        tvDone = findViewById(R.id.tv_done)
        tvDone.setOnClickListener(this)
        expandableListView = findViewById(R.id.elv_partial_promoters)
        // Inflated without a parent and added as a list header, so the all-promoters row scrolls
        // above the group.
        headView = LayoutInflater.from(this).inflate(R.layout.promoter_activity_select_head, null)
        expandableListView.refreshableView.addHeaderView(headView)
        allPromotersView = headView.findViewById(R.id.ll_all_promoters)
        allPromotersView.setOnClickListener(this)
        ivAllPromotersCheck = headView.findViewById(R.id.iv_head_select_all)
        tvAllPromotersTips = headView.findViewById(R.id.all_promoters_tips)
        emptyView = findViewById(R.id.promote_view_no_data)
        tvEmptyTips = findViewById(R.id.promoter_empty_tv_tips)
    }

    private fun initData() {
        // Each missing extra falls back to -1, or false for the boolean, which matches the field
        // defaults.
        promoterLevel = intent.getIntExtra(PromoterSelectManagerActivity.Launcher.extraLevelKey, -1)
        groupId = intent.getIntExtra(PromoterSelectManagerActivity.Launcher.extraProductIdKey, -1)
        productType = intent.getIntExtra(PromoterSelectManagerActivity.Launcher.extraProductTypeKey, -1)
        allPromotersSelected = intent.getBooleanExtra(PromoterSelectManagerActivity.Launcher.extraPromoteTypeKey, false)
        promoteState = intent.getIntExtra(PromoterSelectManagerActivity.Launcher.extraPromoteStateKey, -1)

        val promoteTypeName = this.getPromoteTypeName(promoterLevel)
        tvAllPromotersTips.text = this.getString(R.string.promote_all_promoters_tips, promoteTypeName)
        // The same text the pinned header sets in updatePinnedHeader.
        val partialPromotersTips = this.getString(R.string.promote_partial_promoters_tips, this.getPromoteTypeName(promoterLevel))

        expandableListView.refreshableView.setGroupIndicator(null)
        // The adapter is built around promoterGroup itself, so addPromoters and deselectAll change
        // its data in place.
        promoterSelectAdapter = PromoterSelectAdapter(promoterGroup, partialPromotersTips, this)
        expandableListView.refreshableView.setAdapter(promoterSelectAdapter)
        expandableListView.refreshableView.setOnChildClickListener(this)
        expandableListView.refreshableView.setOnGroupClickListener(this)
        expandableListView.refreshableView.setOnGroupExpandListener(this)
        expandableListView.refreshableView.setOnHeaderUpdateListener(this)

        expandableListView.setOnRefreshListener(this)
        expandableListView.setScrollingWhileRefreshingEnabled(true)
        // Pull-up stays off until a loaded page reports that more data exists.
        expandableListView.mode = PullToRefreshBase.Mode.DISABLED

        // In partial mode this expands group 0, which fires onGroupExpand and so starts the first
        // page load.
        updateAllPromotersCheck(allPromotersSelected)

        // Levels other than these three keep the layout's own empty text.
        when (promoterLevel) {
            PromoteConstants.goldenLevel() -> {
                tvEmptyTips.text = this.getString(R.string.promote_promoter_golden_no_data)
            }
            PromoteConstants.silverLevel() -> {
                tvEmptyTips.text = this.getString(R.string.promote_promoter_silver_no_data)
            }
            PromoteConstants.cropperLevel() -> {
                tvEmptyTips.text = this.getString(R.string.promote_promoter_cropper_no_data)
            }
        }
    }

    //////////////////////////// 交互 ////////////////////////////

    /**
     * 点击事件
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.igb_msg_detail_back -> finish()
            // submitResult calls finish, but reportChoose still runs because finish only schedules
            // the activity to close.
            R.id.tv_done -> {
                submitResult()
                reportChoose()
            }
            R.id.ll_all_promoters -> {
                // Choosing all promoters shows the check and collapses the partial list.
                ivAllPromotersCheck.setImageResource(R.drawable.promote_icon_select_normal)
                deselectAll()
            }
        }
    }

    /**
     * 点击子项
     */
    override fun onChildClick(parent: ExpandableListView?, v: View?, groupPosition: Int, childPosition: Int, id: Long): Boolean {
        // The child's selected flag is toggled in place, so collectSelection later sees the
        // change; returning false leaves the list's default click handling active.
        val promoterInfoVo = promoterSelectAdapter.getChild(groupPosition, childPosition) as PromoterInfoVo
        // 选中分销商
        promoterInfoVo.setSelect(!promoterInfoVo.isSelect)
        promoterSelectAdapter.notifyDataSetChanged()
        return false
    }

    /**
     * 点击分组
     */
    override fun onGroupClick(parent: ExpandableListView?, v: View?, groupPosition: Int, id: Long): Boolean {
        // Returning false lets the list expand or collapse the group itself; the empty view is
        // hidden until a load or an expansion decides it again.
        setEmptyViewVisible(false)
        return false
    }

    /**
     * 二级目录展开
     */
    override fun onGroupExpand(groupPosition: Int) {
        // Expanding the group means partial mode: the all-promoters check is cleared and the group
        // is marked checked.
        ivAllPromotersCheck.setImageDrawable(null)
        promoterGroup.setChecked(true)
        // Before the first page arrives, expansion loads data. After that it reuses the list, e.g.
        // an empty list shows the empty view again.
        if (loaded) {
            loadPromoters()
        } else {
            setEmptyViewVisible(promoterGroup.promoterInfoVoList?.isEmpty())
        }
    }

    /**
     * Only enabled while hasNextPage is true, so this fetches the next page.
     */
    override fun onPullUpToRefresh(refreshView: PullToRefreshBase<PinnedHeaderExpandableListView>?) {
        loadPromoters()
    }

    override fun onPullDownToRefresh(refreshView: PullToRefreshBase<PinnedHeaderExpandableListView>?) {
        // nothing to do
    }

    /**
     * Passing false expands group 0, whose listener triggers the first request.
     */
    private fun updateAllPromotersCheck(allPromotersSelected: Boolean) {
        if (allPromotersSelected) {
            ivAllPromotersCheck.setImageResource(R.drawable.promote_icon_select_normal)
        } else {
            expandableListView.refreshableView.expandGroup(0)
        }
    }

    /////////////////////////// 网络 ///////////////////////////

    private fun getAccessToken(): String {
        // Falls back to an empty token when no account is logged in; the request is still sent.
        val token = if (CCAccountSDK.getInstance().isLogin) CCAccountDataManager.getInstance().accessToken else ""
        return token
    }

    private fun loadPromoters() {
        // The offline check comes before the paging guard, so every offline attempt shows a toast.
        if (!DeviceUtils.isNetworkAvailable(this)) {
            ToastUtils.show(this, R.string.promote_load_net_error)
            return
        }
        val accessToken = getAccessToken()

        if (hasNextPage && !requesting) {
            requesting = true
            // Offset equals the number already loaded, e.g. after two full pages of 20 the next
            // request starts at 40.
            val offset = promoterGroup.promoterInfoVoList.size
            ProxyFactory.getInstance().getPromoterProxy().getPromotersPowerList(accessToken, pageSize, offset, promoterLevel, queryType, groupId,
                    productType, CallbackWrapperFactory.wrap(object : ResultCallback<PromotersPowerListVo> {
                override fun onSuccess(result: PromotersPowerListVo?) {
                    // Cleared in both callbacks so that a later expansion or pull can request
                    // again.
                    requesting = false
                    if (result != null) {
                        val promoters = result.promoterInfoVoList
                        // A null list leaves hasNextPage, the mode and loaded unchanged, so the
                        // next expansion retries.
                        if (promoters != null) {
                            hasNextPage = result.isNextPage
                            addPromoters(promoters)
                            expandableListView.mode = if (hasNextPage) PullToRefreshBase.Mode.PULL_FROM_END else PullToRefreshBase.Mode.DISABLED
                            // The empty view is shown when the page just received has no
                            // promoters.
                            setEmptyViewVisible(promoters.isEmpty())
                            loaded = false
                        }
                    }
                }

                override fun onFailure(errCode: Int?, errMsg: String?) {
                    requesting = false
                    // Uses the mapped description for errCode when there is one, otherwise a
                    // generic network message; errMsg is not used.
                    val error = ErrorUtils.getErrorDescription(this@PromoterSelectManagerActivity, errCode)
                    if (!TextUtils.isEmpty(error)) {
                        ToastUtils.show(this@PromoterSelectManagerActivity, error)
                    } else {
                        ToastUtils.show(this@PromoterSelectManagerActivity, R.string.promote_network_error_toast)
                    }
                }
            }))
        }
    }

    //////////////////////////// 工具 ////////////////////////////

    private fun addPromoters(promoters: List<PromoterInfoVo>) {
        // 找出初始选中的分销商
        for (p in promoters) {
            // Promoters the server already marks selected form the baseline, so only later changes
            // are reported back.
            if (p.isSelect) {
                initialSelectedIds.add(p.userId)
            }
        }
        // isExpanded drives the arrow drawn by updatePinnedHeader.
        promoterGroup.isExpanded = true
        promoterGroup.promoterInfoVoList.addAll(promoters)
        promoterSelectAdapter.notifyDataSetChanged()
        if (hasNextPage) {
            // Repeats the mode choice that onSuccess also makes after this call.
            expandableListView.mode = PullToRefreshBase.Mode.PULL_FROM_END
        }
    }

    /**
     * Unknown levels yield an empty name inside the tip strings.
     */
    private fun getPromoteTypeName(promoterLevel: Int): String = when (promoterLevel) {
        PromoteConstants.goldenLevel() -> this.getString(R.string.promote_golden)
        PromoteConstants.silverLevel() -> this.getString(R.string.promote_sliver)
        PromoteConstants.cropperLevel() -> this.getString(R.string.promote_cropper)
        else -> ""
    }

    /**
     * 以下是 pinned header 相关
     */

    override fun getPinnedHeader(): View {
        val headView = LayoutInflater.from(this).inflate(R.layout.promote_list_item_group_promoter_group, null)
        // The header row is 75dp high, converted to pixels for the current screen density.
        headView.layoutParams = AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(this, 75F))
        return headView
    }

    override fun updatePinnedHeader(headerView: View, groupPosition: Int) {
        // The adapter holds only group 0, so other positions are ignored.
        if (groupPosition == 0) { // 一级目录
            val group = promoterSelectAdapter.getGroup(groupPosition) as PromotersPowerGroupVo
            val ivArrow = headerView.findViewById<ImageView>(R.id.iv_partial_arrow)
            if (group.isExpanded) { // 展开状态
                ivArrow.setImageResource(R.drawable.promote_icon_arrow_down)
            } else {
                ivArrow.setImageResource(R.drawable.promote_icon_arrow_up)
            }
            // 全选图标
            val ivCheck = headerView.findViewById<ImageView>(R.id.iv_promote_group_select_all)
            // The header's check icon is always set to the same drawable, whatever the selection.
            ivCheck.setImageResource(R.drawable.promote_icon_select_normal)
            // 文本内容
            val tvTips = headerView.findViewById<TextView>(R.id.tv_partial_promoters_tips)
            tvTips.text = getString(R.string.promote_partial_promoters_tips, getPromoteTypeName(promoterLevel))
        }
    }


    /**
     * 以下是功能函数
     */

    private fun collectSelection() {
        // Only loaded promoters are compared. E.g. baseline {1,2} with current selections {2,3}
        // adds 3 to selectedIds and 1 to deselectedIds, while 2 is unchanged and left out.
        val promoters = promoterGroup.promoterInfoVoList

        for (p in promoters) {
            if (p.isSelect) {
                if (!initialSelectedIds.contains(p.userId)) {
                    selectedIds.add(p.userId)
                }
            } else {
                if (initialSelectedIds.contains(p.userId)) {
                    deselectedIds.add(p.userId)
                }
            }
        }
    }

    private fun setEmptyViewVisible(visible: Boolean?) {
        // A null argument, from a null promoter list, leaves the visibility as it is.
        if (visible != null) {
            emptyView.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    private fun deselectAll() {
        // Collapsing group 0 and unchecking the group puts the screen in all-promoters mode; the
        // child selection flags are kept.
        expandableListView.refreshableView.collapseGroup(0)
        promoterGroup.setChecked(false)
        promoterSelectAdapter.notifyDataSetChanged()
        setEmptyViewVisible(false)
    }

    /**
     * 点击完成时
     */
    private fun reportChoose() {
        // choose is 1 for all promoters (group unchecked) and 2 for a partial selection.
        val checkMe = if (!promoterGroup.isChecked) {
            1
        } else {
            2
        }
        EventTracker2.getInstance().event(this, "Distribution_Commodity_ChooseDistributor")
                .put("dev_type", "android")
                .put("userid", CCAccountSDK.getInstance().userId)
                .put("groupid", groupId.toString())
                .put("choose", checkMe.toString())
                .put("state", toServerChoice(promoteState).toString())
                .report()
    }

    private fun submitResult() {
        // Must run first, because the count and both id arrays below are built from the sets it
        // fills.
        collectSelection()
        val intent = Intent()
        val bundle = Bundle()
        bundle.putInt(PromoteConstants.levelKey(), promoterLevel)
        // The flag is true in all-promoters mode, since that mode leaves the group unchecked.
        bundle.putBoolean(PromoteConstants.allSelectedKey(), !promoterGroup.isChecked)
        // The net change in selected promoters, e.g. 3 added and 1 removed gives 2; it can be
        // negative.
        bundle.putInt(PromoteConstants.countKey(), selectedIds.size - deselectedIds.size)
        bundle.putIntArray(PromoteConstants.selectedIdsKey(), selectedIds.toIntArray())
        bundle.putIntArray(PromoteConstants.deselectedIdsKey(), deselectedIds.toIntArray())
        intent.putExtras(bundle)
        // The caller has to match PromoteConstants.resultCode() rather than RESULT_OK.
        setResult(PromoteConstants.resultCode(), intent)
        finish()
    }

    /**
     * Maps the promote state constants to the numbers 1 to 3 used in the event; any other state
     * reports -1.
     */
    private fun toServerChoice(state: Int): Int {
        return when (state) {
            PromoteConstants.typeOne() -> 1
            PromoteConstants.typeThree() -> 3
            PromoteConstants.typeTwo() -> 2
            else -> -1
        }
    }
}
