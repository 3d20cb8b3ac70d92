/*
 * Loads the first 20 articles of the group whose id arrives in the arguments and lists the titles
 * of those with type 2, so fewer than 20 rows can show.
 */
package com.quavivik.ralnotor.group.space.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import com.quavivik.ralnotor.group.space.R
import com.quavivik.ralnotor.uikit.AbstractFragment
import o.ArticleApi
import o.ErrorCallback
import o.RequestTransformer
import o.ToastUtils
import o.bindAutoDispose

/**
 * The assignments of a group ("business_id"), newest first.
 */
class AssignmentListFragment : AbstractFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val list = ListView(activity)
        val adapter = ArrayAdapter<String>(activity!!, android.R.layout.simple_list_item_1)
        list.adapter = adapter
        // Without arguments the id falls back to 0.
        val businessId = arguments?.getInt(AssignmentListActivity.KEY_BUSINESS_ID) ?: 0
        RequestTransformer.transform(ArticleApi.service().getArticles(businessId.toLong(), 20, 0)).subscribe({ page ->
            adapter.addAll((page.items ?: listOf()).filter { it.type == 2 }.map { it.title })
        }, ErrorCallback.of { _, msg -> ToastUtils.show(activity, msg) }).bindAutoDispose(this)
        return list
    }

    companion object {
        /**
         * Both values go under AssignmentListActivity's keys; onCreateView reads back only the
         * business id.
         */
        fun newInstance(businessId: Int, groupName: String) = AssignmentListFragment().apply {
            arguments = Bundle().apply {
                putInt(AssignmentListActivity.KEY_BUSINESS_ID, businessId)
                putString(AssignmentListActivity.KEY_GROUP_NAME, groupName)
            }
        }
    }
}
