/*
 * Shows the group's other members in a plain list and hands the tapped one back to the caller.
 * onCreate fetches the member list once through the group API. It drops the signed-in user, sorts
 * the rest, and keeps that sorted list for the click handler. A failed load finishes the activity
 * with no result set.
 */
package com.quavivik.ralnotor.group.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import com.quavivik.ralnotor.business.tgroup.`object`.TGroupUserListItemVo
import com.quavivik.ralnotor.uikit.AbstractActivity
import io.reactivex.functions.Consumer
import o.AccountSdk
import o.GroupApi
import o.RequestTransformer
import o.bind

/**
 * The group chat's @ picker (GroupRouter.openAtPicker): the members of the group
 * (extra_subject_id) but the user; the chosen one goes back as extra_user_id and extra_nick_name.
 */
class GroupMemberPickActivity : AbstractActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val list = ListView(this)
        setContentView(list)
        // A missing group id reads as 0, and that value is still sent in the request.
        RequestTransformer.transform(GroupApi.create().getMembers(intent.getLongExtra("extra_subject_id", 0)))
                .subscribe(Consumer<List<TGroupUserListItemVo>> { all ->
                    val members = all.filter { it.userId != AccountSdk.getInstance().userId }.sorted()
                    // A row shows the nick, or the user id as text when the nick is null, so the
                    // returned nick extra may be null.
                    list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1,
                            members.map { it.nick ?: it.userId.toString() })
                    // position indexes members, the same filtered and sorted list the adapter was
                    // built from, so the row tapped is the entry returned.
                    list.setOnItemClickListener { _, _, position, _ ->
                        setResult(Activity.RESULT_OK, Intent().putExtra(EXTRA_USER_ID, members[position].userId)
                                .putExtra(EXTRA_NICK_NAME, members[position].nick))
                        finish()
                    }
                }, Consumer<Throwable> { finish() }).bind(this)
    }

    companion object {
        const val EXTRA_USER_ID = "extra_user_id"
        const val EXTRA_NICK_NAME = "extra_nick_name"
    }
}
