/*
 * Lists the user's subscriptions of one type in pages of 20 through
 * courseProxy.getSubscribeCourses, with the type taken from the fragment's arguments. The items
 * list is shared with SubscribeAdapter and handed to the base class through getDataList, so the
 * base class's loading fills what the adapter shows. Results and failures go back to onDataLoaded
 * and onLoadFailed.
 */
package com.quavivik.ralnotor.content.ui

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import com.quavivik.ralnotor.content.R
import com.quavivik.ralnotor.core.base.AbsRecyclerViewFragment
import com.quavivik.ralnotor.widget.LoadingStatusLayout
import o.AccountSdk
import o.CallbackWrapperFactory
import o.ConfigStrings
import o.GroupRouter
import o.ProxyFactory
import o.ResultCallback
import o.SeriesNavigator
import o.ServiceLocator2
import o.SubscribeAdapter
import o.SubscribeCourse
import o.SubscribeResponse

/**
 * A tab of the user's subscriptions other than courses: the programs (type 1) or the weikes
 * (type 3) subscribed to; a tap opens the program or the weike.
 */
class ContentSubscribeFragment : AbsRecyclerViewFragment<SubscribeCourse>(), SubscribeAdapter.OnItemClickListener {
    private val items = ArrayList<SubscribeCourse>()
    /**
     * Without arguments the type falls back to TYPE_PROGRAM. With arguments that lack the key,
     * getInt yields 0.
     */
    private val type: Int
        get() = arguments?.getInt(KEY_TYPE) ?: TYPE_PROGRAM

    override fun getLayoutId(): Int = R.layout.cc_content_fragment_subcribe_course

    override fun initViews() {
        statusLayout = rootView.findViewById(R.id.cc_content_course_status_view_layout) as LoadingStatusLayout
        // Pull to refresh is switched off, and the empty state's button and tip are hidden below.
        rootView.findViewById<View>(R.id.cc_content_course_layout_swipe_refresh).isEnabled = false
        recyclerView = rootView.findViewById(R.id.cc_content_course_recycler_view)
        statusLayout.findViewById<View>(R.id.goto_btn).visibility = View.GONE
        statusLayout.findViewById<View>(R.id.empty_course_not_found_tip).visibility = View.GONE
    }

    override fun createAdapter(): RecyclerView.Adapter<*> = SubscribeAdapter(activity, items).apply { setOnItemClickListener(this@ContentSubscribeFragment) }

    override fun getDataList(): MutableList<SubscribeCourse> = items

    override fun loadData(offset: Long) {
        // A signed-out user sends an empty token.
        val token = if (AccountSdk.getInstance().isLogin) ConfigStrings.getInstance().token else ""
        ProxyFactory.getInstance().courseProxy.getSubscribeCourses(token, AccountSdk.getInstance().userId, type, offset, 20,
                CallbackWrapperFactory.wrap(object : ResultCallback<SubscribeResponse> {
                    override fun onSuccess(result: SubscribeResponse?) {
                        // A null result becomes a null list, a total of 0 and page 1.
                        onDataLoaded(result?.list, result?.total?.toLong() ?: 0, result?.page ?: 1)
                    }

                    override fun onFailure(code: Int?, message: String?) {
                        onLoadFailed(offset, code, message)
                    }
                }))
    }

    override fun onItemClick(view: View) {
        // The clicked view's tag is read as an index into items; an index out of range does
        // nothing.
        val item = items.getOrNull(view.tag as Int) ?: return
        // Weikes open through GroupRouter with the id cut to an Int, and programs through
        // SeriesNavigator with the id as a string. A service that is not registered gives null,
        // and then nothing happens.
        if (type == TYPE_WEIKE) {
            ServiceLocator2.getInstance().get(GroupRouter::class.java)?.jumpToContent(activity, item.id.toInt())
        } else {
            ServiceLocator2.getInstance().get(SeriesNavigator::class.java)?.openContentById(activity, item.id.toString())
        }
    }

    companion object {
        private const val KEY_TYPE = "type"
        const val TYPE_PROGRAM = 1
        const val TYPE_WEIKE = 3

        fun newInstance(type: Int): ContentSubscribeFragment =
                ContentSubscribeFragment().apply { arguments = Bundle().apply { putInt(KEY_TYPE, type) } }
    }
}
