/*
 * Implements the group dialog's confirm and cancel callbacks; both bodies are empty.
 */
package com.quavivik.ralnotor.group.ui

import com.quavivik.ralnotor.group.ui.widget.GroupCommonDialog

class CreateEditGroupDialogListener : GroupCommonDialog.GroupCommonDialogListener {
    override fun onConfirm() {

    }

    override fun onCancel() {

    }

}
