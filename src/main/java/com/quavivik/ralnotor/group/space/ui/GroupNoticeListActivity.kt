/*
 * Hosts a GroupNoticeListFragment for the group id taken from the intent, with a back button and
 * an add button. The add button is shown only when GroupPermission lets the user publish. It opens
 * the notice editor through GroupPostNavigator, passing the list fragment as the first argument.
 */
package com.quavivik.ralnotor.group.space.ui

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.quavivik.ralnotor.group.space.R
import com.quavivik.ralnotor.uikit.AbstractActivity
import o.ActivityHelper
import common.ColorHelper
import o.GroupPermission
import o.GroupPostNavigator
import o.ServiceLocator2

class GroupNoticeListActivity : AbstractActivity(), View.OnClickListener {
    private var groupId: Long = 0
    private lateinit var noticeListFragment: GroupNoticeListFragment
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.cc_group_space_activity_notice_list)
        noticeListFragment = GroupNoticeListFragment()
        groupId = intent.getLongExtra("groupId", 0)

        findViewById<ImageView>(R.id.image_notice_back).setOnClickListener(this)
        val add = findViewById<ImageView>(R.id.image_notice_add)
        add.setOnClickListener(this)
        if (GroupPermission.canPublishNotice(groupId)) {
            add.visibility = View.VISIBLE
        } else {
            add.visibility = View.GONE
        }
        supportFragmentManager.beginTransaction().replace(R.id.assignment_container,
                noticeListFragment).commitAllowingStateLoss()
    }

    /**
     * Applies the notice settings background color as the layout mode, then returns false.
     */
    override fun shouldApplyLayoutMode(): Boolean {
        setLayoutMode(ColorHelper.getColor(this, R.color.cc_group_space_notice_setting_bg))
        return false
    }

    override fun onClick(view: View?) {
        val clickedId: Int? = view?.id
        if (clickedId == R.id.image_notice_back) {
            finish()
            ActivityHelper.finishWithAnimation(this)
        } else if (clickedId == R.id.image_notice_add) {
            // Nothing happens if no GroupPostNavigator is registered, because of the safe call.
            ServiceLocator2.getInstance().get(GroupPostNavigator::class.java)?.openNoticeEdit(noticeListFragment,
                    this,
                    groupId,
                    2,
                    0)
        }
    }
}
