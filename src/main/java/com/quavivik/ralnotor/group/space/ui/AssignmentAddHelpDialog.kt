/*
 * A dialog built entirely in init, with a fixed title resource and a plain TextView body that
 * shows the help text.
 */
package com.quavivik.ralnotor.group.space.ui

import android.app.Dialog
import android.content.Context
import android.widget.TextView
import com.quavivik.ralnotor.group.space.R

/** How an assignment is added (AssignmentManageActivity's help). */
class AssignmentAddHelpDialog(context: Context) : Dialog(context) {
    init {
        setTitle(R.string.cc_group_space_assignment_add_help_title)
        setContentView(TextView(context).apply {
            setText(R.string.cc_group_space_assignment_add_help)
            // Padding is in raw pixels, not dp.
            setPadding(48, 32, 48, 48)
        })
    }
}
