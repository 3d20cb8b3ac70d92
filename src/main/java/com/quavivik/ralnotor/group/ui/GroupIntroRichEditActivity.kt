/*
 * Runs a rich-text editor for a group's introduction. The companion start method saves any
 * existing content in RichTextOutputHolder under a new intent option and launches the activity.
 * initSubViews then reads that content back, shows it (or a default text when creating), and sets
 * up the toolbar. canFinish guards leaving the screen when there are edits. onClick checks the
 * count limit of 20 before handing the result back through tellParentEditorResult.
 */
package com.quavivik.ralnotor.group.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.support.v4.app.Fragment
import android.util.Log
import android.view.View
import com.quavivik.ralnotor.bridge.router.model.RichTextEditorContent
import com.quavivik.ralnotor.bridge.router.model.RichTextEditorIntentOption
import com.quavivik.ralnotor.bridge.router.model.RichTextEditorIntentOption.RichTextEditorIntentCategory
import com.quavivik.ralnotor.group.R
import com.quavivik.ralnotor.richtext.business.base.ui.BaseRichTextEditorActivity
import com.quavivik.ralnotor.richtexteditor.data.RichTextToolbarButton
import java.io.Serializable
import o.ActivityHelper
import o.RichTextOutputHolder
import o.RichTextRequestCodes
import o.ToastUtils
import o.bind

class GroupIntroRichEditActivity : BaseRichTextEditorActivity() {
    /**
     * Attachments are turned off for this editor.
     */
    override fun supportsAttachment(): Boolean = false

    override fun initSubViews() {
        navigateBarTitleTextView.text = getString(R.string.cc_group_summary)
        navigateBarRightActionTextView.text = getString(R.string.cc_group_dialog_btn_ok)

        inputTitleEditor.visibility = View.GONE
        inputTitleEditorLine.visibility = View.GONE

        // 5000 is only a format argument for the hint text; nothing in this class enforces it as a
        // length limit.
        editor.visualEditor.hint =
                getString(R.string.cc_group_intro_edit_hint_text, 5000)
        // Stops the visual editor from producing "a" and "audio" tags.
        editor.visualEditor.setExcludedTags(listOf("a", "audio"))
        showLastEditorContent()

        loadingStatusLayout.showContent()

        editor.toolbar.setButtons(
                arrayOf(
                        RichTextToolbarButton.IMAGE,
                        RichTextToolbarButton.TEXT_STYLE,
                        RichTextToolbarButton.HORIZONTAL_RULE
                )
        )
        // Replaces the toolbar's middle buttons so that only undo and redo remain there.
        editor.toolbar.mMiddleButtons.clear()
        editor.toolbar.mMiddleButtons.add(editor.toolbar.buttonFactory.createUndoButton())
        editor.toolbar.mMiddleButtons.add(editor.toolbar.buttonFactory.createRedoButton())
        setRightActionEnabled(true)
    }

    /**
     * Returns true when the screen may close. For the create and edit intro categories it also
     * returns true when no change has been recorded, including when textWatcherHelper is null,
     * even if the editor has text. In every other case, non-empty content or a recorded change
     * blocks closing.
     */
    override fun canFinish(): Boolean {
        val intentO = intentOption
        if (intentO != null) {
            when (intentO.intentCategory) {
                RichTextEditorIntentCategory.CREATE_GROUP_INTRO,
                RichTextEditorIntentCategory.EDIT_GROUP_INTRO -> if (textWatcherHelper?.hasChanged() != true) return true
                else -> Unit
            }
        }
        val notAllowBack = !editor.visualEditor.isContentEmpty() || textWatcherHelper?.hasChanged() == true
        Log.e("TAG", "notAllowBack: $notAllowBack")
        if (notAllowBack) {
            // The exit alert is posted, so it appears after this method has returned false.
            Handler().post { showExitAlert() }
        }
        return !notAllowBack
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.topbar_right_action_view -> {
                // Takes the second value of the fourth component of the parsed content and
                // compares it with 20. At 21 or more, only a toast is shown and no result is
                // returned; validation runs only at 20 or fewer.
                val images = parseEditorContent().fourth.second
                if (images > 20) {
                    ToastUtils.show(
                            this,
                            getString(
                                    R.string.cc_group_intro_image_max_text,
                                    20
                            )
                    )
                } else {
                    if (validateInput()) {
                        tellParentEditorResult(true)
                    }
                }
            }
        }
    }

    private fun showLastEditorContent() {
        // The observer is registered before setHtml below, so it sees the completion of that very
        // load. A value of 0 starts the text watcher, so changes are counted from the loaded
        // content. The event is then switched off, which makes the observer fire only once.
        editor.visualEditor.observeDisplayHtmlCompleted {
            when (it) {
                (0) -> initTextWatcher()
                else -> Unit
            }
            editor.visualEditor.setEnableDisplayHtmlCompletedEvent(false)
        }?.bind(this)

        // The saved body is looked up with the same intent option the start method saved it under.
        // An empty string is used when nothing was saved.
        var content = RichTextOutputHolder.getContent(intentOption)?.bodyHtml ?: ""

        intentOption?.let {
            when (it.intentCategory) {
                RichTextEditorIntentCategory.CREATE_GROUP_INTRO -> {
                    // When creating an intro with no saved body, a default template with the
                    // default hint text filled in is loaded instead.
                    if (content.isEmpty()) {
                        content = getString(
                                R.string.cc_group_intro_edit_default_text,
                                getString(R.string.cc_group_intro_edit_default_hint)
                        )
                    }
                }
                else -> Unit
            }
        }

        editor.visualEditor.setHtml(content)
        editor.requestEditorFocus()
    }

    companion object {

        fun start(context: Context, groupId: Long, content: RichTextEditorContent?,
                  optionCategory: RichTextEditorIntentCategory, fragment: Fragment? = null) {
            val option = RichTextEditorIntentOption.Builder()
                    .setIntentCategory(optionCategory)
                    .setId(groupId)
                    .setKey(System.currentTimeMillis().toString())
                    .build()
            // The content must be saved before launch, because showLastEditorContent reads it back
            // with this option.
            RichTextOutputHolder.saveContent(option, content)
            startEditor(context, option, fragment)
        }

        private fun startEditor(context: Context, option: RichTextEditorIntentOption, fragment: Fragment? = null) {
            val requestCode = RichTextRequestCodes.instance.requestCode()
            val intent = Intent(context, GroupIntroRichEditActivity::class.java)
            intent.putExtra(RichTextRequestCodes.instance.extraKey(), option as Serializable)
            // A fragment takes priority so that its onActivityResult receives the result. An
            // Activity context starts the editor for a result. Any other context needs
            // FLAG_ACTIVITY_NEW_TASK, returns no result and gets no open animation.
            when {
                fragment != null -> {
                    fragment.startActivityForResult(intent, requestCode)
                    fragment.activity?.apply {
                        ActivityHelper.applyOpenAnimation(this)
                    }
                }
                context is Activity -> {
                    context.startActivityForResult(intent, requestCode)
                    ActivityHelper.applyOpenAnimation(context)
                }
                else -> {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(intent)
                }
            }
        }
    }
}
