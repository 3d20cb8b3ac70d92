/*
 * Shows a paged list of promoted goods for one promote type, fetched through ProxyFactory and held
 * in the items list that PromoteGoodsAdapter displays. onViewCreated reads the type, binds the
 * views and starts the first load. Scrolling to the end appends a loading footer and, after a 500
 * ms debounce, requests the next page at an offset equal to the count of real rows. Responses pass
 * through loadPromoters to renderPromoters or to the empty state, with items, isLoadingMore and
 * hasNextPage as the state shared by the scroll listener, the callbacks and the footer helpers. A
 * login event clears the list and reloads from offset 0, and a result from the detail screen
 * replaces one edited row in place.
 */
package com.quavivik.ralnotor.distribution.ui

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.quavivik.ralnotor.api.promote.model.PromoteContentType
import com.quavivik.ralnotor.api.promote.model.PromoteShareInfoVo
import com.quavivik.ralnotor.distribution.R
import com.quavivik.ralnotor.distribution.widget.CustomLinearLayoutManager
import com.quavivik.ralnotor.model.business.PromotersItemVo
import com.quavivik.ralnotor.model.business.PromotersListVo
import com.quavivik.ralnotor.share.ShareReportListener
import com.quavivik.ralnotor.uikit.AbstractFragment

import java.util.concurrent.TimeUnit

import o.AccountEvents
import o.ApiFactory
import o.AutoDisposeHelper
import o.CCAccountDataManager
import o.AccountSdk as CCAccountSDK
import o.CallbackWrapperFactory
import shared.ConfigManager
import o.DeviceUtils
import io.reactivex.disposables.Disposable
import o.ErrorMessageHelper
import o.IoScheduler
import o.LoginObservers
import io.reactivex.Observable
import io.reactivex.Observer
import o.PromoteApi
import o.PromoteConstants
import o.PromoteGoodsAdapter
import o.PromoteNavigator
import o.PromoterClickListener
import o.ProxyFactory
import o.ResultCallback
import shared.RunTimeManager
import o.RxSchedulers
import o.ShareDialog
import o.ShareModel
import o.ToastUtils as ToastHelper
import o.ToastUtils
import o.transform

class PromoteGoodsManageFragment : AbstractFragment() {

    /**
     * Read from the fragment arguments in onViewCreated and stays 0 if none were set; it is sent
     * with every query and chooses the empty-state text.
     */
    private var promoteType: Int = 0
    private lateinit var loadingView: View
    private lateinit var loadingImage: ImageView
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: PromoteGoodsAdapter
    private lateinit var emptyView: View
    private lateinit var emptyTipsView: TextView
    private lateinit var emptyViewButton: Button
    /**
     * True from the moment the loading footer is added until the page is rendered or the footer is
     * removed; while true, the scroll listener starts no second load-more.
     */
    private var isLoadingMore: Boolean = false
    /**
     * Copied from each successful response; once false, reaching the end of the list no longer
     * requests another page.
     */
    private var hasNextPage: Boolean = true
    /**
     * Backing list handed to the adapter; it may end with a footer row whose tag is 3 (loading) or
     * 2 (end of list), so counts of real rows must leave that footer out.
     */
    private var items: ArrayList<PromotersItemVo> = ArrayList()

    companion object {
        // Number of rows requested per query.
        val PAGE_SIZE = 20
        // Delay between adding the loading footer and sending the load-more request.
        val DEBOUNCE_MILLIS = 500L
        val EXTRA_PROMOTE_TYPE = "extra_promote_type"

        // Stores the promote type under EXTRA_PROMOTE_TYPE, which onViewCreated reads back before
        // the first load.
        fun newInstance(promoteType: Int): PromoteGoodsManageFragment {
            return PromoteGoodsManageFragment().apply {
                arguments = Bundle().apply {
                    putInt(EXTRA_PROMOTE_TYPE, promoteType)
                }
            }
        }
    }

    /**
     * Triggers loading of the next page; onScrolled stays empty because only the settle into the
     * idle state is checked.
     */
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
        }

        override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
            val layoutManager = recyclerView?.layoutManager as LinearLayoutManager
            val lastItem = items.size - 1
            // Example: with 20 rows, lastItem is 19, and loading starts only when row 19 is fully
            // visible and scrolling has stopped.
            val lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition()
            if (newState == RecyclerView.SCROLL_STATE_IDLE
                    && lastVisibleItem == lastItem
                    && !isLoadingMore
                    && hasNextPage) {
                //load more data
                isLoadingMore = true
                val loadingItem = PromotersItemVo()
                // footer showing the loading indicator
                loadingItem.tag = 3
                // The footer goes right after the current last row and is scrolled into view, so
                // the loading indicator is visible while the request is pending.
                items.add(lastItem + 1, loadingItem)
                adapter.notifyItemInserted(lastItem + 1)
                this@PromoteGoodsManageFragment.recyclerView.scrollToPosition(lastItem + 1)
                // The source emits 1 once and never completes, so debounce passes it on after 500
                // ms; reload then runs on the main thread.
                createTimerObservable()
                        .debounce(DEBOUNCE_MILLIS, TimeUnit.MILLISECONDS)
                        .subscribeOn(IoScheduler.scheduler())
                        .observeOn(RxSchedulers.mainThread())
                        .subscribe(object : Observer<Number> {
                            var disposable: Disposable? = null

                            override fun onSubscribe(d: Disposable) {
                                disposable = d
                            }

                            override fun onNext(t: Number) {
                                onTimerTick(t.toInt())
                            }

                            override fun onError(e: Throwable) {
                                //Nothing
                            }

                            override fun onComplete() {
                                //Nothing
                            }

                            // Starts the load-more request, then ends the subscription so no
                            // further tick can trigger another load.
                            fun onTimerTick(i: Int) {
                                reload()
                                disposable?.dispose()
                            }
                        })
            }
        }
    }

    /**
     * Single-value source with no completion, used only to feed the debounce in the scroll
     * listener.
     */
    private fun createTimerObservable(): Observable<Int> {
        return Observable.create { emitter -> emitter.onNext(1) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.promote_frag_promoter_goods_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // promoteType has to be set before setupAdapter, which starts the first load with it.
        arguments?.let { promoteType = it.getInt(EXTRA_PROMOTE_TYPE) }
        // initViews must run before setupAdapter, because setupAdapter uses the recyclerView and
        // the loading views that initViews assigns.
        initViews()
        setupAdapter()
        registerLoginObserver()
    }

    /**
     * Finds the list, loading and empty views in the inflated layout and shows the loading view
     * with its animation running. The empty view stays hidden until a response has no rows, and
     * its button opens the create guide.
     */
    private fun initViews() {
        val layoutManager = CustomLinearLayoutManager(activity)
        recyclerView = view?.findViewById<View>(R.id.rv_goods) as RecyclerView
        recyclerView.layoutManager = layoutManager
        loadingView = view?.findViewById<View>(R.id.goods_loading_view) as View
        loadingView.visibility = View.VISIBLE
        loadingImage = loadingView.findViewById<View>(R.id.iv_loading) as ImageView
        toggleLoadingAnimation(true)
        emptyView = view?.findViewById<View>(R.id.goods_empty_view) as View
        emptyView.visibility = View.GONE
        emptyTipsView = emptyView.findViewById<View>(R.id.tv_empty_tips) as TextView
        emptyViewButton = emptyView.findViewById<View>(R.id.btn_empty_promote_look_how_create) as Button
        emptyViewButton.setOnClickListener {
            PromoteNavigator.openCreateGuide(activity)
        }
    }

    /**
     * Starts or stops the frame animation of the loading image; a null drawable is skipped.
     */
    private fun toggleLoadingAnimation(start: Boolean) {
        val animation = loadingImage.drawable as AnimationDrawable?
        if (start) {
            animation?.start()
        } else {
            animation?.stop()
        }
    }

    /**
     * Creates the adapter over items, wires the open and share callbacks, then attaches the list
     * and the scroll listener and starts the first page load.
     */
    private fun setupAdapter() {
        adapter = PromoteGoodsAdapter(items, context!!)
        adapter.setOnPromoterClickListener(object : PromoterClickListener {
            override fun onPromoterOpen(vo: PromotersItemVo, isPromoting: Boolean) {
                // Clicks that arrive after the host activity has finished are ignored.
                if (isActivityFinished()) return
                // The detail screen is started for a result, so that onActivityResult can replace
                // the edited row.
                PromoteGoodsDetailActivity.start(this@PromoteGoodsManageFragment, vo, isPromoting, PromoteConstants.instance.requestCode())
            }

            override fun onPromoterShare(vo: PromotersItemVo) {
                if (isActivityFinished()) return
                // Share data is fetched first; the dialog opens only when this callback receives
                // non-null data.
                fetchShareInfo(vo.productId.toLong(), {
                    val shareModel = ShareModel().apply {
                        shareTitle = vo.productName
                        content = it.content
                        // The share link is the configured browser base URL followed by m/group/
                        // and the product id.
                        url = ConfigManager.instance().getValue("ct_web_browser_url_v6") + "m/group/" + vo.productId.toString()
                        avatar = vo.productAvatar
                    }
                    // A missing detail text is passed as an empty string.
                    showShareDialog(activity!!, vo.productId, shareModel, it.detail ?: "")
                })
            }
        })


        // With no item animator, footers and new pages appear and disappear without animation.
        recyclerView.itemAnimator = null
        recyclerView.adapter = adapter
        recyclerView.addOnScrollListener(scrollListener)
        loadPromoters(false)
    }

    /**
     * 显示分享对话框
     *
     * @param activity
     * @param model
     */
    private fun showShareDialog(activity: Activity, groupNo: Int, model: ShareModel, shareDetail: String) {
        // The report listener uses the application context and is tagged with the group name, the
        // group number and the dialog UI value.
        val context = RunTimeManager.instance().appContext
        val reportListener = ShareReportListener(context).apply {
            setReportParams(hashMapOf<String, Any>().apply {
                put("groupname", model.shareTitle)
                put("groupnumber", groupNo)
                put("UI", "groupdialogue")
            })
        }

        val userSetting = ShareDialog.Builder()
        userSetting.setActivity(activity)
                .setPlatformTitle(RunTimeManager.instance().appContext!!.getString(R.string.cc_core_share_to_platform))
                .setShareModel(model)
                .setDetail(shareDetail)
                .setListener(reportListener)
        val dialog = userSetting.build()
        dialog.show()
        dialog.release()
    }

    /**
     * Requests share text for a group content id and passes it to function on success. Null data
     * or an error shows the share-failure toast instead, and nothing happens once the activity has
     * finished.
     */
    private fun fetchShareInfo(contentId: Long, function: (PromoteShareInfoVo) -> Unit) {
        val params = hashMapOf<String, Any>(
                "contentType" to PromoteContentType.GROUP.value,
                "contentId" to contentId,
                "appType" to "appand",
                "urlParam" to "&ui=groupdialogue&terminal=android"
        )
        val disposable = promoteApi.getPromoteShareInfo(params).transform()
                .subscribe({ data ->
                    if (isActivityFinished()) return@subscribe
                    if (data != null) {
                        function(data)
                    } else {
                        ToastUtils.show(activity, resources.getString(R.string.cc_core_share_info_failure))
                    }
                }, {
                    if (isActivityFinished()) return@subscribe
                    ToastUtils.show(activity, resources.getString(R.string.cc_core_share_info_failure))
                })
        // The subscription is passed to AutoDisposeHelper together with the activity.
        AutoDisposeHelper.bind(disposable, activity)
    }


    /**
     * Removes the scroll listener and the login observer before the base teardown, so neither
     * calls back into this fragment afterwards.
     */
    override fun onDestroy() {
        recyclerView.removeOnScrollListener(scrollListener)
        unregisterLoginObserver()
        super.onDestroy()
    }

    /**
     * Service instance from ApiFactory, used only by fetchShareInfo.
     */
    private val promoteApi: PromoteApi = ApiFactory.create(PromoteApi::class.java)

    /**
     * Returns an empty string when no account is logged in, so the query is sent without a token.
     */
    private fun getAccessToken(): String {
        val userToken = if (CCAccountSDK.getInstance().isLoggedIn) {
            CCAccountDataManager.getInstance().accessToken
        } else ""
        return userToken
    }

    /**
     * Loads the next page; the scroll listener calls it once the debounce has passed.
     */
    fun reload() {
        loadPromoters(true)
    }

    /**
     * With loadMore false, the first page replaces the list; with true, the next page is appended
     * after the current rows.
     */
    private fun loadPromoters(loadMore: Boolean) {
        // Without network only a toast is shown. A pending loading footer is removed so that
        // isLoadingMore resets and a later scroll can try again.
        if (!DeviceUtils.isNetworkAvailable(activity)) {
            activity?.let {
                ToastHelper.show(it, getString(R.string.promote_load_net_error))
            }
            if (loadMore) removeLoadingFooter()
            return
        }
        // The offset skips the loading footer, which is the last row during load-more. Example: 20
        // rows plus the footer give size 21 and offset 20.
        val offset = if (loadMore) items.size - 1 else 0
        ProxyFactory.getInstance().promote().queryPromoters(getAccessToken(), PAGE_SIZE, offset, promoteType, CallbackWrapperFactory.wrap(object : ResultCallback<PromotersListVo> {

            // Hides the initial loading view and drops the loading footer. It then shows the
            // mapped error text, or a generic network toast when no text is found.
            override fun onFailure(errorCode: Int?, msg: String?) {
                activity?.let { activity ->
                    if (activity.isFinishing) return
                    loadingView.visibility = View.GONE
                    toggleLoadingAnimation(false)
                    if (loadMore) removeLoadingFooter()
                    val errorText = ErrorMessageHelper.getMessage(activity, errorCode)
                    if (!TextUtils.isEmpty(errorText)) {
                        ToastHelper.show(activity, errorText!!)
                    } else {
                        ToastHelper.show(activity, R.string.promote_network_error_toast)
                    }
                }
            }

            // Ignored when the activity is gone or finishing; a null body changes nothing, not
            // even the loading view.
            override fun onSuccess(data: PromotersListVo?) {
                activity?.let { activity ->
                    if (activity.isFinishing) return
                    data?.let {
                        loadingView.visibility = View.GONE
                        toggleLoadingAnimation(false)
                        hasNextPage = it.isNextPage
                        val newItems = it.items
                        // A non-empty page hides any empty view left from an earlier response and
                        // renders the rows at the computed offset.
                        if ((newItems?.size ?: 0) > 0) {
                            if (emptyView.visibility == View.VISIBLE) {
                                emptyView.visibility = View.GONE
                            }
                            renderPromoters(offset, it.isNextPage, loadMore, newItems!!)
                        } else {
                            // An empty response shows the empty state only on the first page.
                            // Later empty pages only remove the loading footer.
                            if (loadMore) removeLoadingFooter()
                            if (offset == 0) {
                                emptyView.visibility = View.VISIBLE
                                showEmptyState(promoteType)
                            }
                        }
                    }
                }
            }
        }))
    }

    /**
     * Only the request and result codes from PromoteConstants are handled. The returned item
     * replaces the row with the same product id when the tag extra equals tagValue; otherwise
     * nothing changes.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == PromoteConstants.instance.requestCode()
                && resultCode == PromoteConstants.instance.resultCode()) {
            val promoteItem = data?.getSerializableExtra(PromoteConstants.instance.extraItemKey()) as? PromotersItemVo
            promoteItem?.let {
                var isRefresh = false
                // -1 is used when the tag extra is absent.
                val refreshTag = data!!.getIntExtra(PromoteConstants.instance.extraTagKey(), -1)
                if (refreshTag == PromoteConstants.instance.tagValue()) {
                    isRefresh = true
                }
                if (isRefresh) {
                    val index = indexOfProduct(promoteItem)
                    if (index != -1) {
                        items[index] = promoteItem
                        // Only the single replaced row is redrawn.
                        adapter.notifyItemRangeChanged(index, 1)
                    }
                }
            }
        }
    }

    /**
     * Linear scan by productId; if several rows match, the last index wins, and -1 means no match.
     */
    private fun indexOfProduct(item: PromotersItemVo): Int {
        var index = -1
        items.forEachIndexed { idx, promoter ->
            if (promoter.productId == item.productId) {
                index = idx
            }
        }
        return index
    }

    /**
     * Clears isLoadingMore even when no footer is present. The last row is removed only when it
     * carries the loading tag 3, so an end footer or a real row stays in place.
     */
    private fun removeLoadingFooter() {
        isLoadingMore = false
        if (items.lastOrNull()?.tag != 3) return
        val lastIndex = items.size - 1
        items.removeAt(lastIndex)
        adapter.notifyItemRemoved(lastIndex)
    }

    /**
     * For load-more, the last row, the loading footer, is removed, the page is appended and
     * inserts are reported from offset. Example: 20 rows plus the footer, 20 new rows and no next
     * page give a removal at 20, then 20 rows plus an end footer added and 21 inserts reported
     * from position 20.
     */
    private fun renderPromoters(offset: Int, isNextPage: Boolean, loadMore: Boolean, newItems: List<PromotersItemVo>) {
        if (loadMore) {
            isLoadingMore = false
            val lastIndex = items.size - 1
            items.removeAt(lastIndex)
            adapter.notifyItemRangeRemoved(lastIndex, 1)
            //load more data
            var newStart = newItems.size
            items.addAll(newItems)
            if (!isNextPage) {
                val footer = PromotersItemVo()
                // footer marking the end of the list
                footer.tag = 2
                items.add(footer)
                // newStart counts the inserted rows, including the end footer when one is added.
                newStart++
            }
            adapter.notifyItemRangeInserted(offset, newStart)
        } else {
            //initial load
            items.clear()
            items.addAll(newItems)
            if (!isNextPage) {
                val footer = PromotersItemVo()
                footer.tag = 2
                items.add(footer)
            }
            adapter.notifyItemRangeInserted(offset, items.size)
        }
    }

    /**
     * Sets the tip text and the create-guide button for the two known empty types; any other type
     * keeps the layout's defaults.
     */
    private fun showEmptyState(type: Int) {
        if (type == PromoteConstants.instance.emptyPromotingType()) {
            emptyTipsView.text = resources.getString(R.string.promote_goods_pomoting_empty)
            emptyViewButton.visibility = View.GONE
        } else if (type == PromoteConstants.instance.emptyType()) {
            emptyTipsView.text = resources.getString(R.string.promote_goods_empty)
            emptyViewButton.visibility = View.VISIBLE
        }
    }

    /**
     * Register login listener.
     */
    private fun registerLoginObserver() {
        LoginObservers.instance.register(loginObserver)
    }

    /**
     * Unregister login listener.
     */
    private fun unregisterLoginObserver() {
        LoginObservers.instance.unregister(loginObserver)
    }

    /**
     * On a login event the list is cleared, the loading view is shown again with its animation
     * restarted, and the first page is requested with the new token.
     */
    var loginObserver: AccountEvents.LoginListener<Unit> = object : AccountEvents.LoginListener<Unit> {
        override fun onEvent(t: Unit) {
            loadingView.visibility = View.VISIBLE
            items.clear()
            adapter.notifyDataSetChanged()
            loadingImage.setImageResource(R.drawable.cc_loading_white_anim)
            toggleLoadingAnimation(true)
            loadPromoters(false)
        }
    }
}
