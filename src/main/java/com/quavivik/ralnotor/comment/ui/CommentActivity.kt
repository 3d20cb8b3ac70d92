/*
 * Configures a shared rich-text editor for creating or editing either a plain comment or an
 * assignment comment. The intent category decides the titles, hints, settings label and visibility
 * code, and whether the body and attachments are fetched from the server before the content
 * appears. The top-right action sends the body through CommentRepository.submitter: add for create
 * categories, edit for edit categories. Both read the visibility switch that refreshSettings
 * installs, so refreshSettings must run before any submit. Attachment deletion and file lookup go
 * through commentApi, and each subscription is bound to the activity through AutoDisposeHelper.
 */
package com.quavivik.ralnotor.comment.ui

import android.text.TextUtils
import android.view.View
import com.google.gson.Gson
import com.quavivik.ralnotor.audiocomponent.core.AudioEngineManager
import com.quavivik.ralnotor.bridge.router.model.RichTextEditorContent
import com.quavivik.ralnotor.bridge.router.model.RichTextEditorIntentOption
import com.quavivik.ralnotor.comment.R
import com.quavivik.ralnotor.comment.remote.model.CommentEditResult
import com.quavivik.ralnotor.comment.remote.model.LongResult
import com.quavivik.ralnotor.comment.remote.model.vo.AttachmentInfoVo
import com.quavivik.ralnotor.richtext.business.base.ui.BaseRichTextEditorActivity
import com.quavivik.ralnotor.richtext.business.base.vo.BriefVO
import com.quavivik.ralnotor.richtexteditor.data.RichTextToolbarButton
import com.quavivik.ralnotor.widget.homework.AttachmentInfo
import shared.ConfigManager
import o.RichTextOutputHolder
import o.SettingsItem
import o.ApiFactory
import o.ApiHeaderProvider
import o.ApiCallback
import o.ErrorCallback
import o.CommentRepository
import o.RequestTransformer
import o.EventTracker2
import o.ActivityLifecycleHelper
import o.Logger3
import o.ToastUtils
import o.ServiceLocator2
import o.CommentApi
import o.AutoDisposeHelper
import o.GroupPostNavigator

/**
 * Editor screen for comments; the category and ids come from the inherited intentOption, and most
 * decisions below branch on its intentCategory or businessType.
 */
class CommentActivity : BaseRichTextEditorActivity() {

    private val logTag = "CommentActivity"

    /**
     * 评论类型：1-普通评论，2/3-作业评论（提交埋点中 3 为 pager，2 为 custom）
     */
    var assignmentType = 1

    /**
     * Built once per activity instance from the "rating_base_url" config value and the shared
     * header interceptor; only onDeleteAttachment and deleteAttachmentFile call it.
     */
    private val commentApi: CommentApi = ApiFactory.create(
        CommentApi::class.java,
        ConfigManager.getInstance().getString("rating_base_url"),
        ApiHeaderProvider.getRetrofitConfig().interceptor
    )

    /**
     * Runs in three stages: set labels per category, decide whether content must be fetched, then
     * restrict the toolbar for businessType "2".
     */
    override fun initSubViews() {
        when (intentOption?.intentCategory) {
            RichTextEditorIntentOption.RichTextEditorIntentCategory.EDIT_ASSIGNMENT_COMMENT,
            RichTextEditorIntentOption.RichTextEditorIntentCategory.CREATE_ASSIGNMENT_COMMENT -> {
                // Both assignment categories set assignmentType to 2, which is sent to the
                // submitter and makes the submit event report assignment_type "custom".
                assignmentType = 2
                navigateBarTitleView.text = getString(R.string.cc_comment_editor_navigate_bar_title_assignment_comment)
                navigateBarRightActionView.text = getString(R.string.cc_comment_editor_navigate_bar_right_action_assignment_comment)
                inputTitleEditor.visibility = View.GONE
                inputTitleEditorLine.visibility = View.GONE
                editor.degas.hint =
                    getString(R.string.cc_comment_editor_body_hint_assignment_comment)
            }
            RichTextEditorIntentOption.RichTextEditorIntentCategory.CREATE_COMMENT,
            RichTextEditorIntentOption.RichTextEditorIntentCategory.EDIT_COMMENT -> {
                // businessType is compared as the string "2", so a null option or any other value
                // takes the generic comment labels.
                if (intentOption?.businessType == "2") {
                    navigateBarTitleView.text = getString(R.string.cc_comment_editor_title_text)
                    navigateBarRightActionView.text = getString(R.string.cc_comment_editor_send_text)
                    editor.degas.hint = getString(R.string.cc_comment_editor_hint_text)
                } else {
                    navigateBarTitleView.text = getString(R.string.cc_comment_editor_navigate_bar_title_comment)
                    navigateBarRightActionView.text =
                        getString(R.string.cc_comment_editor_navigate_bar_right_action_comment)
                }

                // Title input is hidden for every comment category, so only the body is edited and
                // canFinish checks an empty title.
                inputTitleEditor.visibility = View.GONE
                inputTitleEditorLine.visibility = View.GONE
            }
            else -> {

            }
        }

        // Only the two edit categories can load existing content; the create categories fall
        // through to the final else.
        if (intentOption?.intentCategory ==
            RichTextEditorIntentOption.RichTextEditorIntentCategory.EDIT_ASSIGNMENT_COMMENT ||
            intentOption?.intentCategory ==
            RichTextEditorIntentOption.RichTextEditorIntentCategory.EDIT_COMMENT
        ) {
            // Shows the spinner and starts the fetch; content becomes visible only in the fetch
            // callback. The retry listener repeats the same request after an error.
            if (intentOption?.isNeedFetchDataByEditor == true) {
                loadingStatusLayout.showLoading()
                notifyDeletedAttachments()
                loadingStatusLayout.setOnRetryListener {
                    notifyDeletedAttachments()
                }
            } else {
                // Without a fetch, the intent's own commentViewStatus decides whether the switch
                // starts checked.
                refreshSettings(
                    intentOption?.commentViewStatus ==
                        RichTextEditorIntentOption.RichTextEditorCommentViewStatus.SEEN_ONLY_ARTICLE_POSTER
                )
                loadingStatusLayout.showContent()
            }
        } else {
            // refreshBottomBar runs here and again at the end of refreshSettings, so the create
            // path refreshes the bar twice.
            refreshBottomBar()
            refreshSettings(
                intentOption?.commentViewStatus ==
                    RichTextEditorIntentOption.RichTextEditorCommentViewStatus.SEEN_ONLY_ARTICLE_POSTER
            )
            loadingStatusLayout.showContent()
        }

        // Applied after the loading branch for every category, so a businessType "2" comment or
        // assignment comment shows only image and audio buttons.
        if (intentOption?.businessType == "2") {
            // businessType 为 2 时只显示图片、音频
            editor.toolbar.setVisibleToolbarButtons(
                RichTextToolbarButton.IMAGE,
                RichTextToolbarButton.AUDIO
            )
        }
    }

    /**
     * Installs the visibility switch and restores any saved body. The fetch path calls it again
     * after storing server data, so it must tolerate being run more than once.
     */
    fun refreshSettings(onlySeenByTopicAuthor: Boolean) {
        // Reuses the popover's targetItem rather than creating an item; submit code later finds
        // the switch by comparing items against this same object.
        val item = editor.toolbar.settingsPopover.targetItem.apply {
            isChecked = onlySeenByTopicAuthor
            titleRes =
                if (intentOption?.intentCategory ==
                    RichTextEditorIntentOption.RichTextEditorIntentCategory.EDIT_ASSIGNMENT_COMMENT ||
                    intentOption?.intentCategory ==
                    RichTextEditorIntentOption.RichTextEditorIntentCategory.CREATE_ASSIGNMENT_COMMENT
                ) {
                    R.string.cc_comment_setting_item_only_teacher
                } else {
                    R.string.richtexteditor_popover_settings_item_reply_only_topic_author
                }
        }

        // Replaces all popover items with a one-item list, so the visibility switch is the only
        // setting shown.
        editor.toolbar.mSettingsPopoverItems = listOf<SettingsItem>(item)

        // Content is keyed by intentOption; notifyDeletedAttachments stores fetched content under
        // the same option just before calling this method.
        val savedContent = RichTextOutputHolder.getContent(intentOption)
        // EDIT_COMMENT always writes the body, using "" when nothing is saved. Other categories
        // write only when saved HTML is non-empty, so CREATE_COMMENT with no saved content leaves
        // the editor untouched.
        if (intentOption?.intentCategory ==
            RichTextEditorIntentOption.RichTextEditorIntentCategory.EDIT_COMMENT ||
            !TextUtils.isEmpty(savedContent?.bodyHtml)
        ) {
            editor.degas.setInputArticleBody(savedContent?.bodyHtml?.trim() ?: "")
        }

        // 重新布局
        editor.adjustLayout()

        // 刷新底部bar
        refreshBottomBar()
    }

    /**
     * super.onClick runs first; only the right action button is handled here. Create categories go
     * to showDeleteAttachmentDialog, which posts a new comment, and edit categories go to
     * setupAttachmentView, which sends an edit.
     */
    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.topbar_right_action_view -> {
                when (intentOption?.intentCategory) {
                    RichTextEditorIntentOption.RichTextEditorIntentCategory.CREATE_COMMENT,
                    RichTextEditorIntentOption.RichTextEditorIntentCategory.CREATE_ASSIGNMENT_COMMENT ->
                        showDeleteAttachmentDialog()
                    RichTextEditorIntentOption.RichTextEditorIntentCategory.EDIT_COMMENT,
                    RichTextEditorIntentOption.RichTextEditorIntentCategory.EDIT_ASSIGNMENT_COMMENT ->
                        setupAttachmentView()
                    else -> {}
                }
            }
        }
    }

    /**
     * Returning true lets the caller close the screen. Returning false means this method has
     * handled it, either by finishing with a result or by showing the exit dialog.
     */
    override fun canFinish(): Boolean {
        when (intentOption?.intentCategory) {
            RichTextEditorIntentOption.RichTextEditorIntentCategory.EDIT_COMMENT,
            RichTextEditorIntentOption.RichTextEditorIntentCategory.EDIT_ASSIGNMENT_COMMENT -> {
                // In edit mode, a text watcher that is null or disabled lets the screen close
                // without a prompt.
                if (textWatcherHelper?.isEnabled != true) {
                    return true
                }
            }
            RichTextEditorIntentOption.RichTextEditorIntentCategory.CREATE_COMMENT,
            RichTextEditorIntentOption.RichTextEditorIntentCategory.CREATE_ASSIGNMENT_COMMENT -> {
                // Create categories always finish through finishWithResult(false) and never reach
                // the empty check below.
                finishWithResult(false)
                return false
            }
            else -> {
            }
        }
        // Reached by edit categories with an enabled watcher and by other categories; leaving
        // silently is allowed only when both title and body are empty.
        if (inputTitleEditor.text.isEmpty() && editor.degas.isInputArticleBodyEmpty) {
            // 标题和内容均为空
            return true
        }
        showExitDialog()
        return false
    }

    /**
     * Counts only the body characters from degas, not the hidden title.
     */
    override fun getInputTextLength(): Int {
        return editor.degas.text.length
    }

    /**
     * Validates the input, records the submit event, then posts the new comment; nothing is sent
     * if validateInput fails or intentOption is null.
     */
    private fun showDeleteAttachmentDialog() {
        if (!validateInput()) {
            return
        }

        val option = intentOption ?: return
        // If refreshSettings never installed the switch, no item matches and the visibility flag
        // defaults to false.
        val switchItem = editor.toolbar.settingsItems
            .firstOrNull { it == editor.toolbar.settingsPopover.targetItem }
        val isOnlySeenByAuthor = switchItem?.isChecked ?: false
        val four = parseEditorContent()

        Gson().toJson(
            BriefVO(
                four.third,
                four.first,
                four.second,
                four.fourth.second,
                four.fourth.third,
                four.fourth.first
            )
        )

        // An empty source is reported as "space" in the event below.
        val source = ServiceLocator2.getInstance().get(GroupPostNavigator::class.java).source

        // image_num and audio_num come from the parsed editor counts, and iscontest mirrors the
        // visibility switch as "true" or "false".
        val tracker = EventTracker2.create()
            .event(this, "thread_addcomment_submit")
            .param("iscontest", if (isOnlySeenByAuthor) "true" else "false")
            .param("threadid", option.commentParentTopicId.toString())
            .param("image_num", four.fourth.second)
            .param("audio_num", four.fourth.third)
            .param("submit_source", if (TextUtils.isEmpty(source)) "space" else source)
            .param(
                "type",
                if (option.intentCategory == RichTextEditorIntentOption.RichTextEditorIntentCategory.CREATE_ASSIGNMENT_COMMENT) {
                    "assignment"
                } else {
                    ""
                }
            )
        // assignmentType 3 reports "pager" and 2 reports "custom"; a plain comment (1) sends
        // neither assignment parameter.
        if (assignmentType == 3 || assignmentType == 2) {
            tracker.param("assignmentid", option.commentParentTopicId.toString())
                .param("assignment_type", if (assignmentType == 3) "pager" else "custom")
        }
        tracker.track()

        // The loading dialog is dismissed in onSuccess; failures are passed to onSubmitFailed.
        showLoadingDialog()

        // Empty paragraphs are replaced before sending, so "<p>a</p><p></p>" becomes
        // "<p>a</p><p><br></p>" and keeps the blank line.
        CommentRepository.submitter.add(
            option.businessType,
            editor.degas.getInputArticleBody(false).replace("<p></p>".toRegex(), "<p><br></p>"),
            option.commentParentTopicId,
            buildSimpleParentJson(),
            assignmentType,
            sendNewerNoticeEvent(),
            object : ApiCallback<LongResult>() {
                // Reports the new id first, then dismisses the dialog, then closes the editor.
                override fun onSuccess(result: LongResult) {
                    onCommentCreated(result.data.id)
                    dismissLoadingDialog()
                    finishEditor()
                }

                override fun onError(code: Int, msg: String?): Boolean {
                    onSubmitFailed(code, msg)
                    return false
                }
            }
        )
    }

    /**
     * Edit counterpart of the create submit: same validation, body normalisation and visibility
     * code, plus the existing commentId. Success goes to onEditCommentResult followed by a toast.
     */
    private fun setupAttachmentView() {
        if (!validateInput()) {
            return
        }

        val option = intentOption ?: return
        showLoadingDialog()
        CommentRepository.submitter.edit(
            option.commentId,
            option.businessType,
            editor.degas.getInputArticleBody(false).replace("<p></p>".toRegex(), "<p><br></p>"),
            option.commentParentTopicId,
            buildSimpleParentJson(),
            assignmentType,
            sendNewerNoticeEvent(),
            object : ApiCallback<CommentEditResult>() {
                override fun onSuccess(result: CommentEditResult) {
                    onEditCommentResult(result)
                    showSubmitSuccessToast()
                }

                override fun onError(code: Int, msg: String?): Boolean {
                    onSubmitFailed(code, msg)
                    return false
                }
            }
        )
    }

    /**
     * Loads an existing comment for editing; called from initSubViews and from the retry listener
     * when isNeedFetchDataByEditor is true.
     */
    private fun notifyDeletedAttachments() {
        val option = intentOption ?: return
        val businessType = option.businessType
        CommentRepository.submitter.fetchEdit(
            businessType,
            option.commentId,
            option.commentParentTopicId,
            object : ApiCallback<CommentEditResult>() {
                override fun onSuccess(result: CommentEditResult) {
                    // Callbacks can arrive after the screen is closing; returning early avoids
                    // touching views that are going away.
                    if (isFinishing) {
                        // 界面已销毁
                        return
                    }

                    // Storing the content first is required, because refreshSettings below reads
                    // the body back from RichTextOutputHolder.
                    RichTextOutputHolder.putContent(
                        option,
                        RichTextEditorContent(
                            option.topicId,
                            null,
                            result.data?.content,
                            result.data?.simpleContent,
                            null,
                            null
                        )
                    )
                    // Server code 1 means only the poster sees the comment, and 2 means it is
                    // visible after a reply; any other value, including null data, maps to PUBLIC.
                    // Only case 1 turns the switch on.
                    val viewStatus = when (result.data?.viewStatus) {
                        1 -> RichTextEditorIntentOption.RichTextEditorCommentViewStatus.SEEN_ONLY_ARTICLE_POSTER
                        2 -> RichTextEditorIntentOption.RichTextEditorCommentViewStatus.SEEN_AFTER_REPLY_ARTICLE
                        else -> RichTextEditorIntentOption.RichTextEditorCommentViewStatus.PUBLIC
                    }
                    // Attachments are added only when the data reports them as not empty, and
                    // before refreshSettings re-lays out the editor.
                    result.data?.also {
                        if (it.isAttachmentNotEmpty) {
                            // 附件部分
                            addAttachments(toAttachmentInfos(it.attachInfo))
                        }
                    }

                    // 是否仅作者可见
                    refreshSettings(
                        viewStatus == RichTextEditorIntentOption.RichTextEditorCommentViewStatus.SEEN_ONLY_ARTICLE_POSTER
                    )

                    loadingStatusLayout.showContent()
                }

                override fun onError(code: Int, msg: String?): Boolean {
                    if (isFinishing) {
                        // 界面已销毁
                        return false
                    }

                    // Network, timeout and connection codes, and code 0, show the localized
                    // network tip; any other code shows the server message, which may be null.
                    if (code == NETWORK_ERROR || code == TIMEOUT_ERROR || code == CONNECTION_ERROR || code == 0) {
                        loadingStatusLayout.errorText = resources.getString(
                            R.string.cc_comment_toast_network_error_tip
                        )
                    } else {
                        loadingStatusLayout.errorText = msg
                    }
                    loadingStatusLayout.showError()

                    // Returns true after showing the error, while both submit callbacks return
                    // false.
                    return true
                }
            }
        )
    }

    /**
     * Keeps list order and copies id, name, path and size; an empty list gives an empty result.
     */
    private fun toAttachmentInfos(attachInfo: List<AttachmentInfoVo>): List<AttachmentInfo> {
        val result = mutableListOf<AttachmentInfo>()
        for (vo in attachInfo) {
            result.add(
                AttachmentInfo(fileId = vo.fileId, vo.fileName, vo.filePath, fileSize = vo.fileSize)
            )
        }
        return result
    }

    /**
     * Returns the visibility code sent with submits: assignments give 1 when the switch is checked
     * and 2 otherwise, plain comments give 1 or 0, and any other category gives 0. For example,
     * CREATE_ASSIGNMENT_COMMENT with the switch off gives 2.
     */
    private fun sendNewerNoticeEvent(): Int {
        val switchItem = editor.toolbar.settingsItems
            .firstOrNull { it == editor.toolbar.settingsPopover.targetItem }
        val isOnlySeenByAuthor = switchItem?.isChecked ?: false
        when (intentOption?.intentCategory) {
            RichTextEditorIntentOption.RichTextEditorIntentCategory.EDIT_ASSIGNMENT_COMMENT,
            RichTextEditorIntentOption.RichTextEditorIntentCategory.CREATE_ASSIGNMENT_COMMENT -> {
                return if (isOnlySeenByAuthor) 1 else 2
            }
            RichTextEditorIntentOption.RichTextEditorIntentCategory.EDIT_COMMENT,
            RichTextEditorIntentOption.RichTextEditorIntentCategory.CREATE_COMMENT -> {
                return if (isOnlySeenByAuthor) 1 else 0
            }
            else -> {

            }
        }
        return 0
    }

    /**
     * The audio engine is released only when ActivityLifecycleHelper's check for this class name
     * returns false.
     */
    override fun onStop() {
        super.onStop()
        if (!ActivityLifecycleHelper.getInstance(this).contains(
                CommentActivity::class.java.name
            )
        ) {
            AudioEngineManager.releaseAudioEngine(this, "foreground onStop(leave): $this")
        }
    }

    /**
     * A blank fileUrl previews by topic id, comment id and file id; otherwise the URL is used
     * directly. Nothing happens if no GroupPostNavigator is registered.
     */
    override fun handleRemoteAttachment(intentData: RichTextEditorIntentOption, bean: AttachmentInfo) {
        ServiceLocator2.getInstance().get(GroupPostNavigator::class.java)?.let {
            if (bean.fileUrl.isNullOrBlank()) {
                it.previewAttachment(
                    this,
                    intentData.commentParentTopicId.toString(),
                    intentData.commentId.toString(),
                    bean.fileId, bean.fileName, bean.fileSize, bean.expiredTime
                )
            } else {
                it.previewAttachmentByUrl(
                    this, bean.fileId, bean.fileName, bean.fileUrl, bean.fileSize, bean.expiredTime
                )
            }
        }
    }

    /**
     * A successful deletion records the file id and re-enables the right action. A failed result
     * shows a fixed toast, and an error shows its message only when one is present.
     */
    override fun onDeleteAttachment(attachmentInfo: AttachmentInfo) {
        val disposable = RequestTransformer.transform(
            commentApi.deleteAttachment("1", buildRequestParams(listOf(attachmentInfo.fileId.toLong())))
        ).subscribe(
            {
                if (it.isSuccess) {
                    // 删除成功
                    recordDeletedAttachment(attachmentInfo.fileId)

                    // 可点击发布
                    setRightActionEnabled(true)
                } else {
                    // 删除失败
                    ToastUtils.showToast(
                        this@CommentActivity,
                        R.string.cc_comment_attachment_del_failed
                    )
                }
            },
            object : ErrorCallback() {
                override fun onError(code: Int, msg: String?) {
                    msg?.also {
                        ToastUtils.showToast(this@CommentActivity, it)
                    }
                }
            }
        )
        // Binding ties the request to this activity, so the callbacks are not kept alive by the
        // subscription after the activity goes away.
        AutoDisposeHelper.bind(disposable, this)
    }

    /**
     * Despite its name, this looks up file info for one id and previews the URL of the first
     * returned file; an empty result does nothing, and errors are only logged.
     */
    override fun deleteAttachmentFile(fileId: String) {
        val disposable = RequestTransformer.transform(
            commentApi.queryAttachmentFiles(
                "1", buildRequestParams(listOf(fileId.toLong()))
            )
        ).subscribe({
            if (!it.fileInfo.isNullOrEmpty()) {
                previewImage(it.fileInfo[0].url)
            }
        }, {
            Logger3.d(logTag, "获取附件文件信息出错 ${it.message}")
        })
        AutoDisposeHelper.bind(disposable, this)
    }

    /**
     * With a topic id of 7, a comment id of 9 and file ids [42], this gives objectId 7, commentId
     * 9 and fileIds [42]. A null intentOption gives an empty map.
     */
    private fun buildRequestParams(fileIds: List<Long>): Map<String, Any> = intentOption?.run {
        buildMap<String, Any> {
            put("objectId", commentParentTopicId)
            put("commentId", commentId)
            put("fileIds", fileIds)
        }
    }.orEmpty()

    /**
     * Always true, which keeps the attachment features of the base editor active on this screen.
     */
    override fun supportsAttachment(): Boolean {
        return true
    }
}
