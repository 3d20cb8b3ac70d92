/*
 * Shows the full category list. On view creation it shows a loading state and requests categories
 * from CategoryRepository. On success it refills the categories list, picks the empty or content
 * state and notifies the adapter. A failed request shows the error state, and the retry action
 * sends the same request again.
 */
package com.quavivik.ralnotor.discover.core.trend.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.quavivik.ralnotor.discover.R
import com.quavivik.ralnotor.discover.core.ancient.data.remote.apimodel.CategoryRequestData
import com.quavivik.ralnotor.discover.core.ancient.data.remote.apimodel.model.CategoryData
import com.quavivik.ralnotor.discover.core.common.fragment.BaseFragment
import com.quavivik.ralnotor.http.model.BaseResponseData
import com.quavivik.ralnotor.widget.LoadingStatusLayout
import o.Logger3

import shared.CategoriesAdapter
import shared.CategoryRepository
import shared.ResponseCallback

/**
 * 动态，全部分类列表
 *
 */
class CategoriesFragment : BaseFragment() {

    /**
     * This is the list handed to CategoriesAdapter; handleResult clears and refills this same
     * instance rather than assigning a new list.
     */
    private var categories: MutableList<CategoryData.Categories> = ArrayList()

    private lateinit var mAdapter: CategoriesAdapter
    private lateinit var mLoadingStatusLayout: LoadingStatusLayout
    private lateinit var mRecyclerView: RecyclerView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view =
            inflater.inflate(R.layout.discover_fragemnt_categories, container, false)
        mRecyclerView = view.findViewById<View>(R.id.category_recyclerview) as RecyclerView
        mLoadingStatusLayout = view.findViewById<View>(R.id.loading_status_layout) as LoadingStatusLayout
        mLoadingStatusLayout.showLoading()
        // Retry calls loadCategories again, so a retried request goes through the same success and
        // failure handling as the first one.
        mLoadingStatusLayout.setOnRetryListener { loadCategories() }
        mAdapter = CategoriesAdapter(categories)
        mRecyclerView.layoutManager =
            LinearLayoutManager(activity)
        mRecyclerView.adapter = mAdapter
        loadCategories()
        return view
    }

    private fun loadCategories() {
        CategoryRepository.getCategories(object :
            ResponseCallback() {
            @Suppress("IMPLICIT_CAST_TO_ANY")
            override fun onSuccess(data: BaseResponseData, dataEmpty: Boolean) {
                // The response is cast to CategoryRequestData, so any other BaseResponseData
                // subtype arriving here throws ClassCastException.
                handleResult(data as CategoryRequestData, dataEmpty)
            }

            override fun onFail(i: Int?, message: String?) {
                Logger3.d("CategoriesFragment", "getCategories onFail  httpCode: $i  message: $message")
                // When isUnavailable() is true the failure is only logged and the layout keeps its
                // current state.
                if (isUnavailable()) {
                    return
                }
                mLoadingStatusLayout.showError()
            }

            fun handleResult(result: CategoryRequestData, dataEmpty: Boolean) {
                if (isUnavailable()) {
                    return
                }
                // Clearing first means a repeated load replaces the earlier categories instead of
                // appending to them. A null data or null categories field leaves the list empty,
                // which selects the empty state.
                categories.clear()
                val data = result.data
                val toAdd = data?.categories ?: emptyList()
                categories.addAll(toAdd)
                if (categories.isEmpty()) {
                    mLoadingStatusLayout.showEmpty()
                } else {
                    mLoadingStatusLayout.showContent()
                }
                mAdapter.notifyDataSetChanged()
            }
        }
        )
    }

    // Builds placeholder categories with numbered titles
    private fun buildSampleCategories(): List<CategoryData.Categories> {
        val result: MutableList<CategoryData.Categories> = ArrayList()
        for (i in 0..79) {
            val categories = CategoryData.Categories()
            categories.title = i.toString()
            val sampleList: MutableList<CategoryData.Categories.CategoryEntity> = ArrayList()
            // Each title gets 22 - i / 3 entries using integer division. For example, i = 5 gives
            // 21 entries. From i = 66 on, the bound is 0 or below, so those categories get no
            // entries.
            for (j in 0 until 22 - i / 3) {
                val entity = CategoryData.Categories.CategoryEntity()
                entity.title = "$i-$j"
                sampleList.add(entity)
            }
            categories.categories = sampleList
            result.add(categories)
        }
        return result
    }
}
