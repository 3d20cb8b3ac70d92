/*
 * Lets the user switch a notice on or off and edit its title and link, then hands the choice back
 * to the caller as an activity result. refreshBottomBar, run once from onCreate, binds views,
 * seeds original and edited values from intent extras and attaches click and text listeners. The
 * selector toggle, the two text watchers and refreshActionEnabled keep the action button enabled
 * only for a real change. Back and the back key both go through exitOrConfirm, which finishes
 * silently when nothing changed and otherwise asks through a dialog.
 */
package com.quavivik.ralnotor.group.space.ui

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.quavivik.ralnotor.group.space.R
import com.quavivik.ralnotor.uikit.AbstractActivity

import o.ActivityHelper
import o.CenterDialogBuilder
import android.text.InputFilter.LengthFilter as MaxLengthInputFilter
import o.RichTextRequestCodes
import o.ViewUtils as StatusBarPaddingHelper
import o.StatusBarUtils

/**
 * 公告设置页
 */
class NoticeSettingActivity : AbstractActivity(), View.OnClickListener {
    private lateinit var imageBack: ImageView
    private lateinit var textAction: TextView
    private lateinit var imageSelect: ImageView
    private lateinit var linearContainer: LinearLayout
    private lateinit var editTitle: EditText
    private lateinit var editLink: EditText
    /**
     * Caps title input at 12 characters; it is set after the initial setText, so it filters later
     * edits but does not cut an existing longer title.
     */
    private val titleFilters: Array<InputFilter> = arrayOf(MaxLengthInputFilter(12))

    /**
     * Open state passed in by the caller, kept as the baseline that noticeOpen is compared with to
     * detect a toggle change.
     */
    private var selectedOnOpen: Boolean = false
    /**
     * Current open state, copied from the selector's selected flag in updateSelectionState.
     */
    private var noticeOpen: Boolean = false
    /**
     * Original values are the baseline for change detection, while the edited values are kept
     * current by the two text watchers.
     */
    private var originalTitle: String = ""
    private var originalLink: String = ""
    private var editedTitle: String = ""
    private var editedLink: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.cc_group_space_notice_setting_activity)
        refreshBottomBar()
    }

    private fun refreshBottomBar() {
        imageBack = findViewById(R.id.image_back)
        textAction = findViewById(R.id.text_action)
        imageSelect = findViewById(R.id.image_select)

        linearContainer = findViewById(R.id.ll_notice_setting_open_container)
        editTitle = findViewById(R.id.edit_title_input)
        editLink = findViewById(R.id.edit_link_input)
        // editedTitle first holds the default title string, which stands in when the caller sends
        // no title extra.
        editedTitle = getString(R.string.cc_group_space_zone_notice_setting_activity_link_title_go)
        selectedOnOpen = intent.extras?.getBoolean("notice_select") ?: false
        originalTitle = intent.extras?.getString("notice_title") ?: editedTitle
        originalLink = intent.extras?.getString("notice_link") ?: ""
        // A title extra that is present but empty is also replaced by the default, so original and
        // edited title start equal.
        if (!TextUtils.isEmpty(this.originalTitle)) {
            editedTitle = originalTitle
        } else {
            originalTitle = editedTitle
        }
        // setText runs before the watchers are attached, so it neither fires afterTextChanged nor
        // calls refreshActionEnabled.
        editTitle.setText(originalTitle)
        editedLink = originalLink
        editLink.setText(originalLink)
        noticeOpen = selectedOnOpen
        imageSelect.isSelected = selectedOnOpen
        // At this point open state, title and link all match their originals, so the action button
        // starts disabled whether the notice was open or not.
        updateSelectionState()
        
        imageBack.setOnClickListener(this)
        textAction.setOnClickListener(this)
        imageSelect.setOnClickListener(this)
        editTitle.filters = titleFilters
        editTitle.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                editedTitle = s?.toString() ?: ""
                refreshActionEnabled()
            }

        })
        editLink.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                editedLink = s?.toString() ?: ""
                refreshActionEnabled()
            }

        })
        // When immersive mode is supported, the first child of the content view gets a top inset
        // from the helper.
        if (StatusBarUtils.isImmersiveSupported()) {
            val rootView = findViewById<ViewGroup>(android.R.id.content).getChildAt(0)

            StatusBarPaddingHelper.applyTopInset(rootView)
        }
    }

    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.image_back -> {
                exitOrConfirm()
            }
            R.id.text_action -> {
                finishWithResult()
            }
            R.id.image_select -> {
                // Only the selector is flipped here; updateSelectionState derives noticeOpen from
                // it and refreshes the button.
                imageSelect.isSelected = !imageSelect.isSelected
                updateSelectionState()
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The back key is consumed so it follows the same confirm path as the back image.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitOrConfirm()
            return true
        } else {
            return super.onKeyDown(keyCode, event)
        }
    }

    /**
     * Enabled in two cases: switching off a notice that was open (fields ignored), or having it
     * open with a non-empty title and link where at least one differs from its original. Example:
     * opened while off, the user switches it on and types link "a" with the default title
     * untouched; both are non-empty and the link differs, so it is enabled, and clearing the link
     * disables it again.
     */
    private fun refreshActionEnabled() {
        textAction.isEnabled = (!noticeOpen && selectedOnOpen)
                || (noticeOpen && !TextUtils.isEmpty(editedTitle) && !TextUtils.isEmpty(editedLink)
                && (!TextUtils.equals(editedTitle, originalTitle) || !TextUtils.equals(editedLink, originalLink)))
    }

    private fun exitOrConfirm() {
        // Any difference in open state, title or link leads to the discard dialog; with none the
        // activity finishes without setting a result.
        if (noticeOpen == selectedOnOpen && TextUtils.equals(editedTitle, originalTitle) && TextUtils.equals(editedLink, originalLink)) {
            finish()
            ActivityHelper.applyFinishTransition(this)
        } else {
            showDiscardDialog()
        }
    }

    private fun showDiscardDialog() {
        val builder = CenterDialogBuilder.Builder()
        builder.setMessage(getString(R.string.cc_group_space_notice_exit_alert_message))
            .setPrimaryText(getString(R.string.cc_group_space_notice_exit_alert_bt_exit))
            .setSecondaryText(getString(R.string.cc_group_space_notice_exit_alert_bt_continue))
            .setCallback(object : CenterDialogBuilder.ButtonCallback {
                // Exit discards the edits and finishes without setting a result.
                override fun onPrimaryClick(dialog: DialogInterface) {
                    dialog.dismiss()
                    finish()
                }

                // Returns the current state; an open notice with an empty title or link is not
                // returned, and editing continues.
                override fun onSecondaryClick(dialog: DialogInterface) {
                    dialog.dismiss()
                    if (!noticeOpen || (!TextUtils.isEmpty(editedTitle) && !TextUtils.isEmpty(editedLink))) finishWithResult()
                }
            })
        builder.build(this).show()
    }

    private fun finishWithResult() {
        // A closed notice returns an empty title and link, whatever was typed.
        val title = if (noticeOpen) editedTitle else ""
        val link = if (noticeOpen) editedLink else ""
        // Kotlin's Triple is Serializable, so putExtra takes the Serializable overload and the
        // receiver reads it back under the same key as a Triple of Boolean, String and String.
        val out = Triple(noticeOpen, title, link)
        val intent = Intent().apply { putExtra(RichTextRequestCodes.noticeSettingResultKey(), out) }
        setResult(Activity.RESULT_OK, intent)
        finish()
        ActivityHelper.applyFinishTransition(this)
    }

    private fun updateSelectionState() {
        // Opening shows the fields and focuses the link with the keyboard up; closing hides the
        // fields and keyboard and drops focus from both inputs.
        noticeOpen = imageSelect.isSelected
        if (noticeOpen) {
            showLinkKeyboard()
            linearContainer.visibility = View.VISIBLE
        } else {
            hideLinkKeyboard()
            linearContainer.visibility = View.GONE
            editLink.clearFocus()
            editTitle.clearFocus()
        }
        refreshActionEnabled()
    }

    // 显示软键盘
    private fun showLinkKeyboard() {
        editLink.requestFocus()
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(editLink, 0)
    }

    // 隐藏软键盘
    private fun hideLinkKeyboard() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(editLink.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
    }
}
