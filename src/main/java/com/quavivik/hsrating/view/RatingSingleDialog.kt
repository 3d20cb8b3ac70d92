/*
 * Builder collects the title, message and button text, and create() hands them to a platform
 * AlertDialog. The one button carries no listener, so a tap only closes the dialog.
 */
package com.quavivik.hsrating.view

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context

/**
 * A dialog with a title, a message and one button that closes it.
 */
class RatingSingleDialog {
    class Builder(private val context: Context?) {
        private var title: String? = null
        private var message: String? = null
        private var button: String? = null

        fun setTitle(title: String) = apply { this.title = title }

        fun setMessage(message: String) = apply { this.message = message }

        fun setButtonText(button: String) = apply { this.button = button }

        /**
         * Each call builds a new dialog from the current fields, so one builder can create
         * several.
         */
        fun create(): Dialog = AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton(button, null).create()
    }
}
