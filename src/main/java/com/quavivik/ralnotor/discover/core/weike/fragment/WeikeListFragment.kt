/*
 * Builds a list whose adapter shares the fragment's weikes array. It asks WeikeRepository for the
 * weikes of categoryId, in the order from its arguments, and refills that array on success. The
 * status layout shows loading, error, empty or content, and retry and updateCategory both start a
 * new request. Each request remembers its category, so an answer for an earlier category can't
 * replace the current list.
 */
package com.quavivik.ralnotor.discover.core.weike.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.quavivik.ralnotor.discover.R
import com.quavivik.ralnotor.discover.core.common.fragment.BaseFragment
import com.quavivik.ralnotor.discover.core.weike.data.model.WeikeListResult
import com.quavivik.ralnotor.widget.LoadingStatusLayout
import o.ImageLoader
import o.NumberFormatter
import o.ServiceLocator2
import o.WebFeatureService
import shared.ApiCallback
import shared.WeikeRepository

/**
 * The weikes of the chosen category (all at first), in the fragment's order; a tap opens one.
 */
class WeikeListFragment : BaseFragment() {

    /**
     * Only HOT exists; its value is passed to requestWeikes as the order.
     */
    enum class OrderType(val value: String) {
        HOT("hot")
    }

    /**
     * Shared by reference with the adapter, so the list updates by clearing and refilling this
     * array and then calling notifyDataSetChanged.
     */
    private val weikes = ArrayList<WeikeListResult.WeikeVo>()
    private lateinit var loadingStatusLayout: LoadingStatusLayout
    private lateinit var adapter: WeikeAdapter
    /**
     * Starts at 0, the all-categories value; loadWeikes reads it at call time.
     */
    private var categoryId = 0L

    companion object {
        private const val KEY_ORDER = "order"

        fun newInstance(orderType: OrderType): WeikeListFragment {
            return WeikeListFragment().also {
                it.arguments = Bundle().apply { putString(KEY_ORDER, orderType.value) }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.discover_fragment_weike_list, container, false)
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerview)
        recyclerView.layoutManager = LinearLayoutManager(context)
        adapter = WeikeAdapter(weikes)
        recyclerView.adapter = adapter
        loadingStatusLayout = view.findViewById(R.id.loading_status_layout)
        loadingStatusLayout.setOnRetryListener { loadWeikes() }
        // The first load starts with the view, so a category stored earlier by updateCategory is
        // the one requested.
        loadingStatusLayout.showLoading()
        loadWeikes()
        return view
    }

    /** Shows the weikes of another category (0 for all). */
    fun updateCategory(categoryId: Long) {
        this.categoryId = categoryId
        // Without a view, only the id is stored, and the next onCreateView requests it.
        if (!isViewDestroyed) {
            loadingStatusLayout.showLoading()
            loadWeikes()
        }
    }

    private fun loadWeikes() {
        // Falls back to hot when there is no order argument.
        val order = arguments?.getString(KEY_ORDER) ?: OrderType.HOT.value
        // Lets the callbacks tell whether categoryId changed during the request; for example,
        // asking for 3 and then 5 drops the answer for 3.
        val requestedCategoryId = categoryId
        WeikeRepository.requestWeikes(categoryId, order, object : ApiCallback<WeikeListResult>() {
            override fun onSuccess(result: WeikeListResult, isCache: Boolean) {
                if (isUnavailable() || requestedCategoryId != categoryId) {
                    return
                }
                // A reply that reports failure shows the error state and leaves the old rows in
                // the array.
                if (!result.isSuccess) {
                    loadingStatusLayout.showError()
                    return
                }
                weikes.clear()
                weikes.addAll(result.data ?: emptyList())
                // A null data list counts as empty and shows the empty state, not an error.
                if (weikes.isEmpty()) loadingStatusLayout.showEmpty() else loadingStatusLayout.showContent()
                adapter.notifyDataSetChanged()
            }

            override fun onFailure(errorCode: Int?, msg: String?) {
                if (!isUnavailable() && requestedCategoryId == categoryId) {
                    loadingStatusLayout.showError()
                }
            }
        })
    }

    class WeikeAdapter(private val weikes: List<WeikeListResult.WeikeVo>) : RecyclerView.Adapter<WeikeAdapter.Holder>() {

        class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val cover: ImageView = view.findViewById(R.id.weike_cover)
            val title: TextView = view.findViewById(R.id.weike_title)
            val subtitle: TextView = view.findViewById(R.id.weike_subtitle)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            return Holder(LayoutInflater.from(parent.context).inflate(R.layout.discover_item_weike, parent, false))
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val weike = weikes[position]
            val context = holder.itemView.context
            ImageLoader.load(holder.cover, weike.coverUrl)
            holder.title.text = weike.title
            holder.subtitle.text = context.getString(R.string.discover_weike_subtitle, weike.teacherName,
                    NumberFormatter.formatCount(context, weike.studyCount))
            // Each bind sets a listener holding this row's weike, so recycled rows open the right
            // item; nothing opens if the service lookup gives null.
            holder.itemView.setOnClickListener {
                ServiceLocator2.getInstance().getService(WebFeatureService::class.java)?.openWeike(it.context, weike.id.toString())
            }
        }

        override fun getItemCount(): Int {
            return weikes.size
        }
    }
}
