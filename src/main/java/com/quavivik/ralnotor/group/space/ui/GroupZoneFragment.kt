package com.quavivik.ralnotor.group.space.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import com.quavivik.ralnotor.group.space.R
import com.quavivik.ralnotor.group.space.remote.model.vo.ArticleBaseVO
import com.quavivik.ralnotor.group.space.remote.model.vo.ZoneNotifyVO
import com.quavivik.ralnotor.uikit.AbstractFragment
import o.ArticleApi
import o.ErrorCallback
import o.GroupPermission
import o.GroupPostNavigator
import o.RequestTransformer
import o.ServiceLocator2
import o.ToastUtils
import o.ZoneNotifier
import o.ZoneNotifyCallback
import o.bindAutoDispose

/**
 * A group's zone ("groupId"): its posts and assignments, newest first, with entries to write a
 * post and, for the group's managers, to give an assignment; it reloads when something is
 * published.
 */
class GroupZoneFragment : AbstractFragment() {
    private var groupId = 0L
    private val articles = mutableListOf<ArticleBaseVO>()
    private lateinit var adapter: ArrayAdapter<String>

    private val zoneListener = ZoneNotifyCallback.Listener<ZoneNotifyVO> { load() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.cc_group_space_fragment_zone, container, false)
        groupId = activity!!.intent.getLongExtra("groupId", 0)
        adapter = ArrayAdapter(activity!!, android.R.layout.simple_list_item_2, android.R.id.text1)
        root.findViewById<ListView>(R.id.zone_list).adapter = adapter
        val navigator = ServiceLocator2.getInstance().getService(GroupPostNavigator::class.java)
        root.findViewById<View>(R.id.zone_post).setOnClickListener {
            navigator?.openCreatePost(this, activity!!, groupId, "1", 0)
        }
        val homework = root.findViewById<View>(R.id.zone_homework)
        homework.visibility = if (GroupPermission.isAdmin(groupId)) View.VISIBLE else View.GONE
        homework.setOnClickListener { navigator?.openCreateHomework(activity!!, groupId) }
        ZoneNotifier.getInstance().register(zoneListener)
        load()
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        ZoneNotifier.getInstance().unregister(zoneListener)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        load()
    }

    private fun load() {
        RequestTransformer.transform(ArticleApi.service().getArticles(groupId, 20, 0)).subscribe({ page ->
            articles.clear()
            articles.addAll(page.items ?: listOf())
            adapter.clear()
            adapter.addAll(articles.map { getString(if (it.type == 1) R.string.cc_group_space_zone_post else R.string.cc_group_space_zone_assignment, it.title) })
        }, ErrorCallback.of { _, msg -> ToastUtils.show(activity, msg) }).bindAutoDispose(this)
    }
}
