/*
 * Manages assignments through three buttons: back closes the page, help shows an explanatory
 * dialog, and add starts group selection. The page embeds `AssignmentGroupListFragment` for its
 * content. `initViews` creates the dialog and binds every listener, so it must run before any
 * click is handled.
 */
package com.quavivik.ralnotor.group.space.ui

import android.os.Bundle
import android.view.View

import com.quavivik.ralnotor.group.space.R
import com.quavivik.ralnotor.uikit.AbstractActivity

import o.ActivityHelper
import util.ClickUtils
import o.GroupPostNavigator
import o.ServiceLocator2
import common.ViewFinder

class AssignmentManageActivity : AbstractActivity(), View.OnClickListener {

    private lateinit var backButton: View
    private lateinit var helpButton: View
    private lateinit var addButton: View

    private lateinit var helpDialog: AssignmentAddHelpDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.cc_group_space_activity_assignment_manage)

        initViews()
    }

    override fun isBarModeEnabled(): Boolean {
        setBarMode(this.resources.getColor(R.color.cc_core_page_bg))
        return false
    }

    override fun onClick(v: View?) {
        // Taps in quick succession are dropped, so the dialog or group selection is not opened
        // twice.
        if (ClickUtils.isFastDoubleClick()) return
        when (v?.id) {
            R.id.btn_back -> {
                closePage()
            }
            R.id.btn_help -> {
                // A dialog that is already showing is dismissed before `show()`, so each tap shows
                // it afresh.
                if (helpDialog.isShowing) {
                    helpDialog.dismiss()
                }
                helpDialog.show()
            }
            R.id.btn_add_assignment -> {
                // The source "management" is set only when the navigator service is found; group
                // selection starts either way.
                val navigator: GroupPostNavigator? = ServiceLocator2.getInstance().getService(GroupPostNavigator::class.java)
                navigator?.setSource("management")
                GroupSelectActivity.start(this)
            }
        }
    }

    private fun closePage() {
        finish()
        ActivityHelper.overrideExitTransition(this)
    }

    private fun initViews() {
        backButton = ViewFinder.find(this, R.id.btn_back)
        helpButton = ViewFinder.find(this, R.id.btn_help)
        addButton = ViewFinder.find(this, R.id.btn_add_assignment)
        backButton.setOnClickListener(this)
        helpButton.setOnClickListener(this)
        addButton.setOnClickListener(this)

        // The dialog is created once here, and every help tap reuses it.
        helpDialog = AssignmentAddHelpDialog(this)
        supportFragmentManager.beginTransaction().replace(R.id.assignment_container, AssignmentGroupListFragment()).commit()
    }
}
