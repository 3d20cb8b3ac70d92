/*
 * Shows one paged rank list, free or purchase depending on the type argument, inside a
 * pull-to-refresh layout with a loading and error overlay. newInstance stores the type in the
 * arguments, onCreate reads it back, and onCreateView builds the list, wires the retry button and
 * refresh callbacks, then fires the first request. Every request goes through requestData, which
 * picks a page for the given RefreshStatus, calls DiscoverApi, and in the callback either replaces
 * or appends to the items list that RankListAdapter reads directly. The adapter picks a free or
 * purchase row layout from the same type string and marks the top three positions with medal
 * images.
 */
package com.quavivik.ralnotor.discover.core.trend.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.quavivik.ralnotor.discover.R
import com.quavivik.ralnotor.discover.core.common.RefreshStatus
import com.quavivik.ralnotor.discover.core.common.fragment.BaseFragment
import com.quavivik.ralnotor.discover.core.trend.data.apimodel.model.RankItemVO
import com.quavivik.ralnotor.discover.core.trend.data.apimodel.model.RankListResult
import com.quavivik.ralnotor.http.model.BaseResponseData
import com.quavivik.ralnotor.support.pullrefreshlayout.PullRefreshLayout
import com.quavivik.ralnotor.support.pullrefreshlayout.footer.LoadMoreFooter
import com.quavivik.ralnotor.support.pullrefreshlayout.header.PullToRefreshHeader
import com.quavivik.ralnotor.widget.LoadingStatusLayout
import java.text.DecimalFormat
import o.DiscoverApi
import o.ImageLoader
import o.NumberFormatter
import o.RankResultCallback
import o.ServiceLocator2
import o.Tracker
import o.WebFeatureService

/**
 * 榜单列表Fragment
 */
class RankListFragment: BaseFragment() {

    /**
     * Rank type sent to the server and passed to the adapter. "0" selects the free texts and
     * layouts and any other value selects the purchase ones. onCreate sets it before onCreateView
     * runs, so the adapter sees the argument value.
     */
    private var fragmentType = "0"

    /**
     * The adapter holds this same list instance, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private var items = mutableListOf<RankItemVO>()

    private lateinit var recyclerView: RecyclerView

    lateinit var refreshLayout: PullRefreshLayout

    lateinit var loadingStatusLayout: LoadingStatusLayout

    private lateinit var adapter: RankListAdapter

    /**
     * Last page applied from a successful response, and LOAD_MORE asks for page + 1. It starts at
     * 1 to match the first INIT request.
     */
    private var page = 1

    companion object {
        /**
         * Stores the rank type under the key that onCreate reads. ex_is_inner is put as true and
         * is not read in this class.
         */
        fun newInstance(rankType: String): RankListFragment {
            Log.e("TAG", "newInstance: $rankType")
            val args = Bundle().also {
                it.putString("intent_key_fragmenttype", rankType)
                it.putBoolean("ex_is_inner", true)
            }
            return RankListFragment().also {
                it.arguments = args
            }
        }
    }

    /**
     * Inflates the layout, connects the views and adapter, shows the loading overlay and starts
     * the INIT request. The retry listener repeats INIT, so a failed first load can be retried
     * from the error screen.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.discover_fragment_ranklist, container, false).also {
            refreshLayout = it.findViewById<View>(R.id.refreshLayout) as PullRefreshLayout
            recyclerView = it.findViewById<View>(R.id.recyclerview) as RecyclerView
            recyclerView.layoutManager = LinearLayoutManager(context).also {
                it.orientation = LinearLayoutManager.VERTICAL
            }
            // Must be created after onCreate has set fragmentType, and it receives items by
            // reference.
            adapter = RankListAdapter(fragmentType, items)

            recyclerView.adapter = adapter
            loadingStatusLayout = it.findViewById<View>(R.id.loading_status_layout) as LoadingStatusLayout
            loadingStatusLayout.setOnRetryListener(View.OnClickListener {
                requestData(RefreshStatus.INIT)
            })
            loadingStatusLayout.showLoading()

            initRefreshLayout()
            requestData(RefreshStatus.INIT)
        }
    }

    /**
     * Attaches the header and footer to the RecyclerView and routes a pull to PULL_REFRESH and
     * reaching the bottom to LOAD_MORE. It uses context!!, so it must run only while the fragment
     * is attached, as it does from onCreateView.
     */
    fun initRefreshLayout() {

        refreshLayout.targetView = recyclerView

        refreshLayout.headerView = PullToRefreshHeader(context!!)
        refreshLayout.isRefreshEnable = true
        refreshLayout.headerShowGravity = 6

        val footerView = LoadMoreFooter(context!!).also {
            // The footer's own no-more content is removed and replaced with a custom view whose
            // text depends on the rank type.
            it.mStatusNoMoreView.removeAllViews()
            val footerViewNoMoreView = LayoutInflater.from(context).inflate(R.layout.discover_ranklist_footer_no_more, null)
            val noMoreTextView = footerViewNoMoreView.findViewById<View>(R.id.text) as TextView
            if (fragmentType == "0"){
                noMoreTextView.text = context!!.resources.getString(R.string.discover_footer_no_more_ranklist_free)
            }else{
                noMoreTextView.text = context!!.resources.getString(R.string.discover_footer_no_more_ranklist_purchase)
            }
            it.mStatusNoMoreView.addView(footerViewNoMoreView)
        }
        refreshLayout.footerView = footerView
        refreshLayout.isLoadMoreEnable = true
        refreshLayout.isAutoLoadingEnable = true
        refreshLayout.footerShowGravity = 6

        refreshLayout.onRefreshListener = object : PullRefreshLayout.OnRefreshListener {
            override fun onLoadMore() {
                requestData(RefreshStatus.LOAD_MORE)
            }

            override fun onRefresh() {
                requestData(RefreshStatus.PULL_REFRESH)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fragmentType = arguments?.getString("intent_key_fragmenttype")?:"0"
    }

    /**
     * Chooses the page to ask for: 1 for INIT and PULL_REFRESH, and page + 1 for LOAD_MORE. For
     * example, with page = 3 a load-more requests page 4 and, on success, sets page to 4. The
     * callback captures status so that the result lands in the matching branch.
     */
    private fun requestData(status: RefreshStatus) {
        var nextPage = 1
        when (status) {
            RefreshStatus.PULL_REFRESH -> {
                nextPage = 1
            }
            RefreshStatus.LOAD_MORE -> {
                nextPage = page + 1
            }
            RefreshStatus.INIT -> {
                nextPage = 1
            }
        }

        DiscoverApi.rankList.getRankList(fragmentType,nextPage, object : RankResultCallback() {
            override fun onSuccess(data: BaseResponseData?, cacheHit: Boolean) {
                handleResult(data as RankListResult, cacheHit)
            }

            fun handleResult(data: RankListResult, cacheHit: Boolean) {
                // page advances even if the view is gone, so the next request continues from the
                // page that was actually returned.
                this@RankListFragment.page = nextPage

                // Stops here once the view is destroyed, because the views and adapter used below
                // belong to that view.
                if (isViewDestroyed) {
                    return
                }

                // Any exception while applying the result is printed and swallowed, and it does
                // not reach the caller of the callback.
                try {
                    when (status) {
                        // A fresh load replaces the whole list, ends the refresh indicator and
                        // swaps the loading overlay for the content.
                        RefreshStatus.PULL_REFRESH, RefreshStatus.INIT -> {
                            items.clear()
                            items.addAll(data.data.items)
                            adapter.notifyDataSetChanged()
                            refreshLayout.finishRefresh(true)
                            loadingStatusLayout.showContent()
                        }
                        else -> {
                            // Load-more appends the page. When isMorePage is false, the footer is
                            // put into its all-finished state and laid out again so the custom
                            // no-more view shows. Otherwise the load-more simply ends as
                            // successful.
                            items.addAll(data.data.items)
                            adapter.notifyDataSetChanged()
                            if (!data.data.isMorePage) {
                                refreshLayout.noMoreData()
                                (refreshLayout.footerView as? LoadMoreFooter)?.let {
                                    it.onPullFinish(refreshLayout, PullRefreshLayout.LoadActionResult.LOADMORE_ALL_FINISH)
                                }
                                (refreshLayout.footerView as? LoadMoreFooter)?.requestLayout()
                            } else {
                                refreshLayout.finishLoadMore(true)
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // Each status clears only its own indicator. A failed refresh or load-more stops with
            // failure and keeps the current items and page, while a failed INIT shows the error
            // overlay, whose retry reruns INIT.
            override fun onFailure(code: Int?, msg: String?) {
                if (isViewDestroyed) {
                    return
                }
                when (status) {
                    RefreshStatus.PULL_REFRESH -> refreshLayout.finishRefresh(false)
                    RefreshStatus.LOAD_MORE -> refreshLayout.finishLoadMore(false)
                    RefreshStatus.INIT -> loadingStatusLayout.showError()
                    else -> { }
                }
            }
        })
    }

    /**
     * Renders the list it shares with the fragment. type selects the row layouts and the extra
     * counts shown, and it matches fragmentType.
     */
    class RankListAdapter(val type: String, val data: List<RankItemVO>) : RecyclerView.Adapter<RankListAdapter.RankItemViewHolder>() {

        /**
         * Shows exactly one decimal digit, so a starNum of 4 appears as 4.0.
         */
        var scoreFormat = DecimalFormat("0.0")

        /**
         * viewType is ignored, so every row in one adapter uses the same holder kind, chosen by
         * type.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RankItemViewHolder {
            if (type == "0"){
                val itemView = LayoutInflater.from(parent.context).inflate(R.layout.discover_item_ranklist_free, parent, false)
                return FreeViewHolder(itemView)
            }else {
                val itemView = LayoutInflater.from(parent.context).inflate(R.layout.discover_item_ranklist_purchase, parent, false)
                return PurchaseViewHolder(itemView)
            }
        }

        /**
         * Binds the common fields first and then the type-specific count. The is-checks keep a
         * holder of the other kind from being bound with the wrong fields.
         */
        override fun onBindViewHolder(holder: RankItemViewHolder, position: Int) {
            bindRankIcon(holder, position)
            bindItem(holder, position)

            val extend = data[position].extend
            if (type == "0"){
                if (holder is FreeViewHolder){
                    holder.playCount.text = String.format(holder.itemView.context.getString(R.string.discover_discover_format_ranklist_play), NumberFormatter.formatCount(holder.itemView.context,extend.playCount))
                }
            }else{
                if (holder is PurchaseViewHolder){
                    holder.buyCount.text =  String.format(holder.itemView.context.getString(R.string.discover_discover_format_ranklist_purchase), NumberFormatter.formatCount(holder.itemView.context,extend.buyCount))
                    holder.price.text = holder.itemView.context.getString(R.string.discover_program_price, NumberFormatter.formatPrice(extend.price))
                }
            }
        }

        /**
         * Positions 0 to 2 show the gold, silver and copper images. From position 3 onward the
         * text shows the 1-based rank, so position 3 shows 4. Each branch sets both visibilities
         * because holders are recycled between positions.
         */
        fun bindRankIcon(holder: RankItemViewHolder, position: Int) {
            when (position) {
                0 -> {
                    holder.sortImage.visibility = View.VISIBLE
                    holder.sortText.visibility = View.INVISIBLE
                    holder.sortImage.setImageResource(R.drawable.discover_ranklist_sort_gold)
                }
                1 -> {
                    holder.sortImage.visibility = View.VISIBLE
                    holder.sortText.visibility = View.INVISIBLE
                    holder.sortImage.setImageResource(R.drawable.discover_ranklist_sort_silver)
                }
                2 -> {
                    holder.sortImage.visibility = View.VISIBLE
                    holder.sortText.visibility = View.INVISIBLE
                    holder.sortImage.setImageResource(R.drawable.discover_ranklist_sort_copper)
                }
                else -> {
                    holder.sortImage.visibility = View.INVISIBLE
                    holder.sortText.visibility = View.VISIBLE
                    holder.sortText.text = (position + 1).toString()
                }
            }
        }

        /**
         * Hides the score and its divider when starNum is 0 or below. The click listener is set
         * again on every bind so it always uses the current item. It opens the content through
         * WebFeatureService, but only if that service is found, and it reports the title, content
         * id, 1-based rank, and 0 for free or 1 for purchase.
         */
        fun bindItem(holder: RankItemViewHolder?, position: Int) {
            holder ?: return
            val item = data[position]
            ImageLoader.load(holder.cover, item.coverUrl)
            holder.title.text = item.title
            holder.subtitle.text = item.extend.author

            if (item.extend.starNum > 0) {
                holder.score.visibility = View.VISIBLE
                holder.scoreDivider.visibility = View.VISIBLE
                val text = holder.itemView.context.getString(R.string.discover_format_ranklist_score)
                holder.score.text = String.format(text, scoreFormat.format(item.extend.starNum))
            } else {
                holder.score.visibility = View.GONE
                holder.scoreDivider.visibility = View.GONE
            }

            holder.itemView.setOnClickListener {
                ServiceLocator2.getInstance().getService(WebFeatureService::class.java)?.openContent(it.context, item.contentId.toString())
                Tracker.reporter.reportClick(it.context, item.title, item.contentId.toString(), position + 1, if (type == "0") 0 else 1)
            }
        }

        override fun getItemCount(): Int {
            return data.size
        }

        /**
         * Holds the views that both row layouts share. Each layout must contain every id looked up
         * here, since each lookup is cast to a non-null type.
         */
        open class RankItemViewHolder : RecyclerView.ViewHolder {
            var sortImage: ImageView
            var sortText: TextView
            var cover: ImageView
            var title: TextView
            var subtitle: TextView
            var score: TextView
            var scoreDivider: View

            constructor(itemView: View) : super(itemView) {
                sortImage = itemView.findViewById<View>(R.id.rank_sort_image) as ImageView
                sortText = itemView.findViewById<View>(R.id.rank_sort_text) as TextView
                cover = itemView.findViewById<View>(R.id.rank_cover) as ImageView
                title = itemView.findViewById<View>(R.id.list_item_title) as TextView
                subtitle = itemView.findViewById<View>(R.id.list_item_subtitle) as TextView
                score = itemView.findViewById<View>(R.id.rank_score) as TextView
                scoreDivider = itemView.findViewById<View>(R.id.rank_score_div) as View
            }
        }

        /**
         * Free rows add the play count view.
         */
        class FreeViewHolder(itemView: View) : RankItemViewHolder(itemView){
            var playCount: TextView

            init {
                playCount = itemView.findViewById<View>(R.id.rank_count_play) as TextView
            }
        }

        /**
         * Purchase rows add the buy count and price views.
         */
        class PurchaseViewHolder(itemView: View) : RankItemViewHolder(itemView){
            var buyCount: TextView
            var price: TextView

            init {
                buyCount = itemView.findViewById<View>(R.id.rank_count_purchase) as TextView
                price = itemView.findViewById<View>(R.id.rank_price) as TextView
            }
        }
    }
}
