/*
 * Shows the recommended programs of one group in a pull-to-refresh list. onCreate reads the group
 * id from the launching intent, wires the back button, adapter and refresh layout, shows a loading
 * state and starts the first fetch; a pull gesture fetches again. Each fetch with results rebuilds
 * the shared items list that the adapter reads. The RefreshStatus passed in decides whether
 * results and errors drive the loading layout (first load) or only end the refresh gesture.
 */
package com.quavivik.ralnotor.content.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import com.quavivik.ralnotor.content.R
import com.quavivik.ralnotor.content.ui.content.remote.model.ProgramRecommendListVo
import com.quavivik.ralnotor.content.ui.content.remote.model.ProgramRecommendVo
import com.quavivik.ralnotor.support.pullrefreshlayout.header.PullToRefreshHeader as GroupRecommendRefreshHeader
import com.quavivik.ralnotor.core.widget.LoadMoreFooterView
import com.quavivik.ralnotor.support.pullrefreshlayout.PullRefreshLayout
import com.quavivik.ralnotor.support.pullrefreshlayout.footer.LoadMoreFooter
import com.quavivik.ralnotor.uikit.AbstractActivity
import com.quavivik.ralnotor.widget.LoadingStatusLayout
import o.ApiFactory
import o.AutoDisposeHelper
import shared.CollectionUtils
import o.ContentApi
import o.ProgramItem
import o.ProgramNoMoreItem
import o.ProgramAdapter as ProgramRecommendAdapter
import o.ProgramRecommendItem
import o.transform

class GroupRecommendActivity : AbstractActivity() {
    /**
     * Defaults to 0 when the intent lacks the extra; it is sent with every request and set on
     * every recommendation row.
     */
    private var groupId: Long = 0
    /**
     * Handed to the adapter by reference; replaceItems mutates it in place, so the adapter sees
     * changes without being given a new list.
     */
    private val items = mutableListOf<ProgramItem>()
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var refreshLayout: PullRefreshLayout
    private lateinit var mAdapter: ProgramRecommendAdapter
    private lateinit var mBack: ImageView
    private lateinit var mLoadingLayout: LoadingStatusLayout
    val mContentApi: ContentApi = ApiFactory.create(ContentApi::class.java)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.cc_content_activity_group_recommend)

        groupId = intent.getLongExtra(EXTRA_GROUP_ID, 0)

        mBack = findViewById(R.id.image_back)
        mBack.setOnClickListener { v -> finish() }

        mRecyclerView = findViewById(R.id.recyclerview)

        mAdapter = ProgramRecommendAdapter(this, items)
        mRecyclerView.adapter = mAdapter
        refreshLayout = findViewById(R.id.refreshLayout)

        mLoadingLayout = findViewById(R.id.loading_status_layout)

        refreshLayout.targetView = mRecyclerView
        refreshLayout.headerView = GroupRecommendRefreshHeader(this)
        refreshLayout.setRefreshEnable(true)
        refreshLayout.headerShowGravity = 6
        // With no footer and load-more off, onLoadMore below is never needed; new data comes only
        // from the header pull.
        refreshLayout.footerView = null
        refreshLayout.setLoadMoreEnable(false)
        refreshLayout.setAutoLoadingEnable(true)
        refreshLayout.setOnRefreshListener(object : PullRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                loadRecommendations(RefreshStatus.PULL_REFRESH)
            }

            override fun onLoadMore() {

            }
        })
        mRecyclerView.layoutManager = LinearLayoutManager(this)
        mRecyclerView.adapter = mAdapter

        // The loading state stays until the INIT callback switches it to content, empty or error.
        mLoadingLayout.showLoading()
        loadRecommendations(RefreshStatus.INIT)
    }

    private fun loadRecommendations(status: RefreshStatus) {
        // Called with the same arguments on first load and on pull, so a pull replaces the rows
        // rather than appending to them.
        val dispose = mContentApi.getRecommend(groupId, 1).transform()
                .subscribe({ t: ProgramRecommendListVo? ->
                    if (status == RefreshStatus.INIT) {
                        // A null or empty result on first load shows the empty state and leaves
                        // the list untouched.
                        if (t != null && !CollectionUtils.isEmpty(t.items)) {
                            replaceItems(t!!.items!!)

                            mLoadingLayout.showContent()

                            refreshLayout.refreshComplete()

                            // The safe casts make these footer calls do nothing when the footer is
                            // not a LoadMoreFooter.
                            var lmFooter = (refreshLayout.mFooterView as? LoadMoreFooter)
                            lmFooter?.onPullFinish(refreshLayout, PullRefreshLayout.LoadActionResult.LOADMORE_ALL_FINISH)

                            (refreshLayout.mFooterView as? LoadMoreFooter)?.requestLayout()
                        } else {
                            mLoadingLayout.showEmpty()
                        }

                    } else {
                        // On a pull, an empty result keeps the current rows, yet the gesture is
                        // still ended below.
                        if (t != null && !CollectionUtils.isEmpty(t.items)) {
                            replaceItems(t!!.items!!)
                        }

                        refreshLayout.finishLoadMore(true)
                    }
                }, {
                    // A failed first load shows the error layout; a failed pull only ends the
                    // gesture with false and keeps the existing rows.
                    if (status == RefreshStatus.INIT) {
                        mLoadingLayout.showError()
                    } else {
                        refreshLayout.finishLoadMore(false)
                    }
                })

        AutoDisposeHelper.bind(dispose, this@GroupRecommendActivity)
    }

    /**
     * Rebuilds the list from scratch, so three results give four rows: three recommendations and a
     * closing no-more row. notifyDataSetChanged is needed because the list is changed in place.
     */
    private fun replaceItems(items: MutableList<ProgramRecommendVo>) {
        this@GroupRecommendActivity.items.clear()

        items.forEach() {
            val item = ProgramRecommendItem(it)
            item.groupId = groupId

            this@GroupRecommendActivity.items.add(item)
        }

        // Trailing row telling the user there is nothing more to load
        this@GroupRecommendActivity.items.add(ProgramNoMoreItem(LoadMoreFooterView.LoadStatus.NO_MORE))

        mAdapter.notifyDataSetChanged()
    }

    companion object {
        const val EXTRA_GROUP_ID = "groupId"

        /**
         * Puts groupId under EXTRA_GROUP_ID, the key onCreate reads it from.
         */
        fun start(context: Context, groupId: Long) {
            var intent = Intent(context, GroupRecommendActivity::class.java)
            intent.putExtra(EXTRA_GROUP_ID, groupId)
            context.startActivity(intent)
        }

        /**
         * INIT marks the first load, which drives the loading layout; PULL_REFRESH marks a header
         * pull, which only ends the refresh.
         */
        enum class RefreshStatus {
            INIT, PULL_REFRESH
        }
    }
}
