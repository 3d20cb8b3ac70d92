/*
 * Shows a group's zone, where the group comes from the host activity's "groupId" extra. load
 * fetches the group's articles and refills the shared articles list behind the ArrayAdapter. It
 * runs when the view is created, on any ZoneNotifier notification, and after any activity result.
 * Rows show a type-specific title and the brief's images, and taps go through the
 * GroupPostNavigator service. The post entry is always present, while the homework entry shows
 * only for group admins.
 */
package com.quavivik.ralnotor.group.space.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import com.quavivik.ralnotor.comment.ui.widget.BriefDisplayLayout
import com.quavivik.ralnotor.group.space.R
import com.quavivik.ralnotor.group.space.remote.model.vo.ArticleBaseVO
import com.quavivik.ralnotor.group.space.remote.model.vo.ZoneNotifyVO
import com.quavivik.ralnotor.group.space.view.ZoneStrategy
import com.quavivik.ralnotor.richtext.business.base.vo.BriefVO
import com.quavivik.ralnotor.uikit.AbstractFragment
import o.ArticleApi
import o.ErrorCallback
import o.GroupPermission
import o.GroupPostNavigator
import o.JsonParser
import o.RequestTransformer
import o.ServiceLocator2
import o.ToastUtils
import o.ZoneNotifier
import o.ZoneNotifyCallback
import o.bindAutoDispose

/**
 * A group's zone ("groupId"): its posts and assignments, newest first, each with its brief's
 * images (ZoneStrategy) and opened by a tap, with entries to write a post and, for the group's
 * managers, to give an assignment; it reloads when something is published.
 */
class GroupZoneFragment : AbstractFragment() {
    /**
     * Read from the activity's intent in onCreateView, and 0 when the extra is absent. load, the
     * click handlers and the admin check all use it.
     */
    private var groupId = 0L
    /**
     * The adapter wraps this list directly, so load must clear and refill this very list and then
     * notify the adapter.
     */
    private val articles = mutableListOf<ArticleBaseVO>()
    private lateinit var adapter: ArrayAdapter<ArticleBaseVO>

    /**
     * Any zone notification reloads the whole list. The listener is registered in onCreateView and
     * unregistered in onDestroyView, so notifications stop reaching the fragment once its view is
     * gone.
     */
    private val zoneListener = ZoneNotifyCallback.Listener<ZoneNotifyVO> { load() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.cc_group_space_fragment_zone, container, false)
        groupId = activity!!.intent.getLongExtra("groupId", 0)
        adapter = object : ArrayAdapter<ArticleBaseVO>(activity!!, 0, articles) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                val row = convertView ?: inflater.inflate(R.layout.cc_group_space_zone_item, parent, false)
                val article = getItem(position)!!
                // Type 1 uses the post title string. Every other type uses the assignment string,
                // and the article's title is formatted into either.
                row.findViewById<TextView>(R.id.zone_item_title).text = getString(if (article.type == 1)
                    R.string.cc_group_space_zone_post else R.string.cc_group_space_zone_assignment, article.title)
                // A list lays its rows out again and again: the images are built once for the post.
                if (row.tag !== article) {
                    // The tag is compared by identity. A recycled row showing another article, or
                    // a row after load has replaced the items with new objects, rebuilds the
                    // brief. A repeated layout of the same article skips it.
                    row.tag = article
                    row.findViewById<BriefDisplayLayout>(R.id.zone_item_brief).setData(
                            JsonParser.fromJson(article.simpleContent, BriefVO::class.java), ZoneStrategy(context), null, true)
                }
                return row
            }
        }
        val list = root.findViewById<ListView>(R.id.zone_list)
        list.adapter = adapter
        val navigator = ServiceLocator2.getInstance().getService(GroupPostNavigator::class.java)
        // A post opens its page, an assignment its short-answer detail.
        list.setOnItemClickListener { _, _, position, _ ->
            val article = articles[position]
            // A null navigator makes taps do nothing.
            if (article.type == 1) navigator?.navigate(activity!!, article.id.toString(), 1)
            else navigator?.openAssignmentDetail(activity!!, article.id.toString())
        }
        root.findViewById<View>(R.id.zone_post).setOnClickListener {
            // The fragment itself is passed along with the group id. onActivityResult reloads
            // whatever comes back.
            navigator?.openCreatePost(this, activity!!, groupId, "1", 0)
        }
        val homework = root.findViewById<View>(R.id.zone_homework)
        // Only admins of this group see the homework entry, so non-admins have no way to create
        // one from here.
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
        // Reloads for every request code and result code, cancelled ones included.
        load()
    }

    private fun load() {
        // Each response replaces the whole list with the page's items, and null items leave it
        // empty. Errors only show the message as a toast. bindAutoDispose ties the subscription to
        // the fragment.
        RequestTransformer.transform(ArticleApi.service().getArticles(groupId, 20, 0)).subscribe({ page ->
            articles.clear()
            articles.addAll(page.items ?: listOf())
            adapter.notifyDataSetChanged()
        }, ErrorCallback.of { _, msg -> ToastUtils.show(activity, msg) }).bindAutoDispose(this)
    }
}
