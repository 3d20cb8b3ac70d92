/*
 * Editor screen for content shown after replying, built on the base rich-text editor with the
 * title input hidden and attachment support turned off. initSubViews loads any stored HTML for
 * intentOption from RichTextOutputHolder and records whether it existed, which sets the right
 * action's initial state and picks the branch used in canFinish. Leaving with unsaved changes goes
 * through a confirm dialog whose save choice shows the custom bottom bar. onStop releases the
 * audio engine once the lifecycle helper reports no live instance of this activity.
 */
package com.quavivik.ralnotor.group.space.ui

import android.app.Activity
import android.text.TextUtils
import android.view.View

import com.quavivik.ralnotor.audiocomponent.core.AudioEngineManager
import com.quavivik.ralnotor.group.space.R
import com.quavivik.ralnotor.richtext.business.base.ui.BaseRichTextEditorActivity

import o.ActivityLifecycleHelper
import com.quavivik.ralnotor.widget.homework.AttachmentInfo
import o.CommonDialogFactory
import o.DialogCallback
import o.HtmlUtils
import o.RichTextOutputHolder
import o.ToastUtils

/**
 * 回复后可查看Activity
 */
class ReplySeenActivity : BaseRichTextEditorActivity() {
    /**
     * True when stored HTML existed at load; it switches canFinish to its edit-existing branch.
     */
    var hasInitialContent: Boolean = false

    override fun initSubViews() {
        navigateBarTitleView.text = getString(R.string.cc_group_space_editor_navigate_bar_title_topic_child)
        navigateBarRightActionView.text = getString(R.string.cc_group_space_editor_navigate_bar_right_action_topic_child)
        inputTitleEditor.visibility = View.GONE
        inputTitleEditorLine.visibility = View.GONE
        editor.editorPanel.reset()

        val richTextContent = RichTextOutputHolder.getContent(intentOption)
        editor.visualEditor.setHtml(
            if (richTextContent?.partContentHtml != null) {
                // Stored HTML is loaded as it is; with no
                // partContentHtml an empty string is loaded.
                richTextContent.partContentHtml!!.toString()
            } else {
                ""
            }
        )
        editor.refresh()
        // With stored content the right action starts disabled and is re-enabled by
        // addAttachments; an empty start enables it at once.
        if (!TextUtils.isEmpty(richTextContent?.partContentHtml)) {
            hasInitialContent = true
            setRightActionEnabled(false)
        } else {
            setRightActionEnabled(true)
        }

        initTextWatcher()
        loadingStatusLayout.showContent()
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when(v?.id) {
            R.id.topbar_right_action_view -> {
                setCustomBottomBarVisible()
            }
        }
    }

    /**
     * 是否可以退出
     */
    override fun canFinish(): Boolean {
        // Unfinished media blocks leaving, with a toast, before any other check.
        if (hasUncompleteMedia()) {
            ToastUtils.showToast(this, R.string.cc_richtext_business_base_toast_has_uncomplete_media)
            return false
        }
        if (hasInitialContent) {
            // Existing content: any change asks through the dialog; no change but an empty stored
            // plain-text part opens the bottom bar instead of leaving.
            if (textWatcherHelper?.hasChanged() == true) {
                notifyDeletedAttachments()
                return false
            } else {
                val richTextContent = RichTextOutputHolder.getContent(intentOption)
                if (TextUtils.isEmpty(richTextContent?.partSimpleContent)) {
                    setCustomBottomBarVisible()
                    return false
                }
                return true
            }
        } else {
            if (textWatcherHelper?.hasChanged() == true) {
                // New content: a change that leaves title and editor both empty exits directly,
                // while anything else asks through the dialog.
                val titleTextLength = inputTitleEditor.text.length
                val editorEmpty = editor.visualEditor.isEmpty
                if (titleTextLength == 0 && editorEmpty) {
                    return true
                } else {
                    notifyDeletedAttachments()
                    return false
                }
            } else {
                return true
            }
        }
    }

    fun notifyDeletedAttachments() {
        CommonDialogFactory.showConfirmDialog(
            this, getString(R.string.cc_richtext_business_base_save_alert_message),
            getString(R.string.cc_richtext_business_base_save_alert_bt_exit),
            getString(R.string.cc_richtext_business_base_save_alert_bt_save),
            object : DialogCallback {
                // Exit returns RESULT_CANCELED with no data and finishes, dropping the edits.
                override fun onExit() {
                    setResult(Activity.RESULT_CANCELED, null)
                    finish()
                }

                // Save does not finish; it only shows the custom bottom bar, as the right action
                // does.
                override fun onSave() {
                    setCustomBottomBarVisible()
                }

            })
    }

    override fun addAttachments(views: MutableList<AttachmentInfo>) {
        super.addAttachments(views)
        setRightActionEnabled(true)
    }

    override fun supportsAttachment(): Boolean {
        return false
    }

    override fun onStop() {
        super.onStop()
        // The engine is released only when the helper reports no live ReplySeenActivity, so it
        // stays while another instance is still alive.
        if (!ActivityLifecycleHelper.getInstance(this).isActivityAlive(ReplySeenActivity::class.java.name)) {
            AudioEngineManager.releaseAudioEngine(this, "foreground onStop(leave): " + this)
        }
    }
}
