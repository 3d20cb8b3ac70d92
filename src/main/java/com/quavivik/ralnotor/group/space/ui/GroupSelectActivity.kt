/*
 * Lists by name the user's groups that GroupPermission.isAdmin accepts. A tap asks the
 * GroupPostNavigator service to open publishing for that group, then closes the screen. The groups
 * are fetched on the IoScheduler thread. They are added on the UI thread, in the same order, to
 * both groups and the adapter, so a row's position indexes the matching group.
 */
package com.quavivik.ralnotor.group.space.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import com.quavivik.ralnotor.group.space.R
import com.quavivik.ralnotor.model.business.GroupVo
import com.quavivik.ralnotor.uikit.AbstractActivity
import o.GroupPermission
import o.GroupPostNavigator
import o.IoScheduler
import o.ProxyFactory
import o.ServiceLocator2

/**
 * Picks the group the next assignment is published in: the user's groups that the user manages;
 * a tap opens the assignment editor of that group.
 */
class GroupSelectActivity : AbstractActivity() {
    /**
     * Parallel to the adapter's rows by index. The click listener reads groups[position] to find
     * the group's id.
     */
    private val groups = mutableListOf<GroupVo>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.cc_group_space_select_group)
        val list = ListView(this)
        setContentView(list)
        val adapter = ArrayAdapter<String>(this, android.R.layout.simple_list_item_1)
        list.adapter = adapter
        // When no navigator service is registered, the tap opens nothing but still finishes the
        // activity.
        list.setOnItemClickListener { _, _, position, _ ->
            ServiceLocator2.getInstance().getService(GroupPostNavigator::class.java)?.openPublish(null, this, groups[position].groupId)
            finish()
        }
        IoScheduler.getInstance().execute {
            // A null group list from the service becomes an empty list, so the screen just stays
            // empty.
            val mine = ProxyFactory.getInstance().groupService.groups?.filter { GroupPermission.isAdmin(it.groupId) } ?: listOf()
            runOnUiThread {
                groups.addAll(mine)
                adapter.addAll(mine.map { it.groupName })
            }
        }
    }

    companion object {
        /**
         * Starts the picker from any activity without asking for a result.
         */
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity as Context, GroupSelectActivity::class.java))
        }
    }
}
