/*
 * Shows the user's library articles as a single-choice list of titles and reports which one is
 * picked. A request for the first 20 matches of a keyword fills items and the adapter together
 * through show. show also drops any selection and tells the listener that the id is now null.
 * Unless the fragment was created for search, the list loads with an empty keyword as soon as its
 * view exists.
 */
package com.quavivik.ralnotor.group.space.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.ArrayAdapter
import android.widget.ListView
import com.quavivik.ralnotor.group.space.remote.model.vo.ArticleBaseVO
import com.quavivik.ralnotor.uikit.AbstractFragment
import o.ArticleApi
import o.ErrorCallback
import o.RequestTransformer
import o.ToastUtils
import o.bindAutoDispose

/**
 * The assignment library of the user (AssignmentLibraryImportActivity): all of it, or (search) what
 * a keyword finds; one assignment is picked to give the group.
 */
class AssignmentLibraryImportFragment : AbstractFragment() {
    /**
     * Kept in the same order as the adapter's titles, so a clicked position indexes straight into
     * this list.
     */
    private val items = mutableListOf<ArticleBaseVO>()
    private var adapter: ArrayAdapter<String>? = null
    private var listView: ListView? = null
    private var selected: ArticleBaseVO? = null
    /**
     * Called with the picked item's id, and with null each time show replaces the list.
     */
    private var onSelectorChange: ((Long?) -> Unit)? = null
    /**
     * Gets true while the list is being dragged or flung, and false once it settles.
     */
    private var onScrollStateChanged: ((Boolean) -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val list = ListView(activity)
        list.choiceMode = ListView.CHOICE_MODE_SINGLE
        adapter = ArrayAdapter(activity!!, android.R.layout.simple_list_item_single_choice)
        list.adapter = adapter
        list.setOnItemClickListener { _, _, position, _ ->
            selected = items[position]
            onSelectorChange?.invoke(selected?.id)
        }
        list.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {
                onScrollStateChanged?.invoke(scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
            }

            override fun onScroll(view: AbsListView?, first: Int, visible: Int, total: Int) {}
        })
        listView = list
        // A search instance starts empty and waits for search(); any other instance loads the
        // whole library with an empty keyword.
        if (arguments?.getBoolean(KEY_SEARCH) != true) {
            search("")
        }
        return list
    }

    fun setOnSelectorChange(listener: (Long?) -> Unit) {
        onSelectorChange = listener
    }

    fun setOnScrollStateChanged(listener: (Boolean) -> Unit) {
        onScrollStateChanged = listener
    }

    fun search(keyword: String) {
        // Asks for 20 items from offset 0, so only the first page ever shows. A failure leaves the
        // list as it was and toasts the message.
        RequestTransformer.transform(ArticleApi.service().getLibrary(keyword, 20, 0)).subscribe({ page ->
            show(page.items ?: listOf())
        }, ErrorCallback.of { _, msg -> ToastUtils.show(activity, msg) }).bindAutoDispose(this)
    }

    fun clear() {
        show(listOf())
    }

    private fun show(list: List<ArticleBaseVO>) {
        items.clear()
        items.addAll(list)
        // Positions from the old list mean nothing in the new one, so both the selection and the
        // checked row are dropped.
        selected = null
        listView?.clearChoices()
        adapter?.clear()
        adapter?.addAll(list.map { it.title })
        onSelectorChange?.invoke(null)
    }

    fun currentSelectedItem(): ArticleBaseVO? = selected

    fun currentSelectedId(): Long? = selected?.id

    companion object {
        private const val KEY_SEARCH = "search"

        fun newInstance(search: Boolean) = AssignmentLibraryImportFragment().apply {
            arguments = Bundle().apply { putBoolean(KEY_SEARCH, search) }
        }
    }
}
