/*
 * Shows a titled page that hosts `AssignmentListFragment` for a business id and group name
 * received through intent extras. The static `start` helper launches it, and the back button
 * closes it. The title shows the all-assignments string when the id is 0. Otherwise it shows the
 * group name, or the group fallback string when the name is empty.
 */
package com.quavivik.ralnotor.group.space.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.quavivik.ralnotor.group.space.R
import com.quavivik.ralnotor.uikit.AbstractActivity

import o.ActivityHelper
import common.ViewFinder

class AssignmentListActivity : AbstractActivity(), View.OnClickListener {
    companion object {
        const val KEY_BUSINESS_ID = "business_id"
        const val KEY_GROUP_NAME = "group_name"

        /**
         * Puts both values into the extras read by `onCreate`; the enter transition is applied
         * only when the caller is an Activity, because a plain Context has no transition to
         * override.
         */
        fun start(context: Context, businessId: Int, groupName: String) {
            val targetIntent = Intent(context, AssignmentListActivity::class.java)
            targetIntent.putExtra(KEY_BUSINESS_ID, businessId)
            targetIntent.putExtra(KEY_GROUP_NAME, groupName)
            context.startActivity(targetIntent)
            if (context is Activity) {
                ActivityHelper.overrideEnterTransition(context)
            }
        }
    }

    private lateinit var backButton: View
    private lateinit var actionbarTitle: TextView

    /**
     * 0 means no specific business, which chooses the all-assignments title.
     */
    private var businessId = 0
    private var groupName = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.cc_group_space_activity_assignment_list)
        businessId = intent.getIntExtra(KEY_BUSINESS_ID, 0)
        groupName = intent.getStringExtra(KEY_GROUP_NAME)
        initViews()
    }

    override fun isBarModeEnabled(): Boolean {
        // Sets the bar colour to the page background and returns false.
        setBarMode(this.resources.getColor(R.color.cc_core_page_bg))
        return false
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.image_back) {
            closePage()
        }
    }

    private fun closePage() {
        // The exit transition is overridden right after `finish()`, matching the enter transition
        // applied in `start`.
        finish()
        ActivityHelper.overrideExitTransition(this)
    }

    private fun initViews() {
        backButton = ViewFinder.find(this, R.id.image_back)
        actionbarTitle = ViewFinder.find(this, R.id.actionbar_title) as TextView
        backButton.setOnClickListener(this)

        // Example: an id of 0 gives the all-assignments title; an id of 5 with an empty name gives
        // the group fallback; an id of 5 with the name "Math" shows "Math".
        if (businessId == 0) {
            actionbarTitle.text = getString(R.string.cc_group_space_all_assignment)
        } else {
            actionbarTitle.text = if (TextUtils.isEmpty(groupName)) {
                getString(R.string.cc_group_space_group_all_assignment)
            } else {
                groupName
            }
        }

        // The fragment gets the same id and name that decided the title.
        supportFragmentManager.beginTransaction().replace(R.id.assignment_container, AssignmentListFragment.newInstance(businessId, groupName)).commit()
    }
}
