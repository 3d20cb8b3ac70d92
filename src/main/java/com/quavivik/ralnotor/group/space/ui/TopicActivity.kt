/*
 * Runs the rich-text editor screen for creating and editing group-space topics and app
 * assignments, on top of BaseRichTextEditorActivity. initSubViews sets titles, hints, menu items
 * and focus by intent category, then setupArticleContent fills the editor from a server fetch,
 * from content already held, or from a crash draft. Content is shared through RichTextOutputHolder
 * under the intent option: it is saved there first, then setupAttachmentView and
 * updateBottomBarReplyTip read it back to fill the title, body, statuses and bottom-bar tip.
 * Topics are submitted straight to TopicApi, while assignments are committed to the holder and
 * passed on to AssignmentSettingActivity. Attachments are deleted or resolved through
 * commentRxApi, and any zone notification closes the screen.
 */
package com.quavivik.ralnotor.group.space.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.MotionEvent
import android.view.View
import com.google.gson.Gson
import com.quavivik.ralnotor.audiocomponent.core.AudioEngineManager
import com.quavivik.ralnotor.bridge.router.model.RichTextEditorContent
import com.quavivik.ralnotor.bridge.router.model.RichTextEditorIntentOption
import com.quavivik.ralnotor.bridge.router.model.RichTextEditorIntentOption.RichTextEditorArticleReplyStatus
import com.quavivik.ralnotor.bridge.router.model.RichTextEditorIntentOption.RichTextEditorArticleViewStatus
import com.quavivik.ralnotor.bridge.router.model.RichTextEditorIntentOption.RichTextEditorIntentCategory
import com.quavivik.ralnotor.bridge.router.model.RichTextOutputAssignmentExtendData
import com.quavivik.ralnotor.comment.remote.model.LongResult
import com.quavivik.ralnotor.comment.remote.model.vo.AttachmentInfoVo
import com.quavivik.ralnotor.group.space.R
import com.quavivik.ralnotor.group.space.remote.model.ArticleEditResult
import com.quavivik.ralnotor.group.space.remote.model.vo.ZoneNotifyVO
import com.quavivik.ralnotor.richtext.business.base.ui.BaseRichTextEditorActivity
import com.quavivik.ralnotor.richtext.business.base.vo.BriefVO
import com.quavivik.ralnotor.widget.homework.AttachmentInfo
import kotlin.concurrent.thread
import o.AnalyticsAgent
import o.AttachmentRouter
import o.CommentRxApi
import shared.ConfigManager
import o.AutoDisposeHelper as DisposableManager
import o.ErrorConsumer
import o.ForegroundChecker
import o.GroupSpaceConstants
import common.JsonParser as JsonUtils
import o.Logger3 as LogUtil
import o.NotifyDispatcher
import o.ZoneNotifier as NotifyManager
import common.PopoverItem
import o.ResponseCallback
import o.ApiHeaderProvider as RetrofitConfig
import o.ApiFactory as RetrofitServiceFactory
import o.ApiHeaderProvider.RetrofitConfig as RetrofitSettings
import o.RichTextDraftManager
import o.RichTextOutputHolder
import o.RichTextPartConstants
import o.RxSchedulerHelper
import o.ServiceLocator2 as ServiceRouter
import o.ToastUtils as ToastUtil
import o.TopicApi
import o.ViewStatusSettingRouter

class TopicActivity : BaseRichTextEditorActivity() {
    /** An assignment's files show in the editor's attachment list. */
    override fun supportsAttachment(): Boolean = true

    /**
     * Retrofit client for the attachment endpoints. onAttachmentDelete and loadAttachmentUrl are
     * its only users, and it is built once per activity instance in the init block.
     */
    private val commentRxApi: CommentRxApi

    // 帖子编辑的模式。1：帖子 2：app作业
    var editMode = 1

    // 帖子可见状态
    var viewStatus = RichTextEditorArticleViewStatus.PUBLIC

    // 帖子可回复范围
    var replyViewStatus = RichTextEditorArticleReplyStatus.MEMBERS

    // 动态权限
    var availableViewStatuses: List<RichTextEditorArticleViewStatus> = mutableListOf()
    /**
     * Both permission lists start empty and stay empty until businessInfoType is first assigned,
     * because a property initializer does not run the custom setter. The view-status setting
     * screen receives whatever these lists hold at that moment.
     */
    var availableReplyStatuses: List<RichTextEditorArticleReplyStatus> = mutableListOf()

    /**
     * Every assignment reruns updateAvailableStatuses, even one that repeats the same value, so
     * the two available-status lists follow the latest type. A type outside the four known
     * constants leaves the previous lists in place.
     */
    var businessInfoType = GroupSpaceConstants.BUSINESS_INFO_TYPE_NORMAL
        set(value) {
            field = value
            updateAvailableStatuses()
        }

    private val tagName: String = "TopicActivity"

    /**
     * Runs during construction, before onCreate, so commentRxApi exists before any attachment
     * callback can fire. The base URL is read from ConfigManager under "rating_base_url", and the
     * interceptor comes from the shared Retrofit config.
     */
    init {
        val baseUrl = ConfigManager.getInstance().getString("rating_base_url")
        val retrofitConfig: RetrofitSettings = RetrofitConfig.getRetrofitConfig()
        commentRxApi = RetrofitServiceFactory.create(CommentRxApi::class.java, baseUrl, retrofitConfig.getInterceptor())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with the unregister in onDestroy. While the observer is registered,
        // zoneNotifyListener finishes this screen on any non-null ZoneNotifyVO.
        NotifyManager.getInstance().registerObserver(zoneNotifyListener)
    }

    /**
     * Sets titles, hints, menu items and focus for the intent category, then always ends in
     * setupArticleContent, which fills the editor. A null or unknown category skips the
     * per-category setup but still loads content.
     */
    override fun initSubViews() {
        when (intentOption?.intentCategory) {
            RichTextEditorIntentCategory.CREATE_TOPIC -> {
                navigateBarTitleView.text =
                    getString(R.string.cc_group_space_editor_navigate_bar_title_topic)
                navigateBarRightActionView.text =
                    getString(R.string.cc_group_space_editor_navigate_bar_right_action_topic)
                // The sync item's blue dot starts on for new topics. submitCreateTopic later reads
                // that dot as the sync flag it sends to TopicApi.createTopic and to analytics.
                editor.richTextEditorVisualBodyHeaderView.mRichTextEditorItemFactory.mSync2ImRichTextEditorItem.setBlueDotVisible(
                    true
                )
                editor.richTextEditorVisualBodyHeaderView.setMSettingsPopoverItems(
                    listOf<PopoverItem>(
                        editor.richTextEditorVisualBodyHeaderView.mRichTextEditorItemFactory.mSttsRichTextEditorItem,
                        editor.richTextEditorVisualBodyHeaderView.mRichTextEditorItemFactory.mSpeakerRichTextEditorItem,
                        editor.richTextEditorVisualBodyHeaderView.mRichTextEditorItemFactory.mSync2ImRichTextEditorItem
                    )
                )
                // Assigning through the setter fills the available-status lists, and a non-normal
                // type then starts the post as members-only. If a crash draft is restored
                // afterwards, setupAttachmentView overwrites viewStatus with the draft's value, or
                // with PUBLIC when the draft has none.
                businessInfoType = intentOption?.businessInfoType ?: GroupSpaceConstants.BUSINESS_INFO_TYPE_NORMAL
                if (businessInfoType != GroupSpaceConstants.BUSINESS_INFO_TYPE_NORMAL) {
                    viewStatus = RichTextEditorArticleViewStatus.PRIVATE_ONLY_MEMBERS
                }
                // The title starts unfocusable so the body can take focus below. The first touch
                // makes the title focusable again, and returning false lets the view go on
                // handling that same touch as usual.
                inputTitleEditor.isFocusableInTouchMode = false
                inputTitleEditor.setOnTouchListener(object : View.OnTouchListener {
                    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                        inputTitleEditor.isFocusableInTouchMode = true
                        return false
                    }

                })

                editor.richTextVisualEditor.requestFocus()
            }
            RichTextEditorIntentCategory.EDIT_TOPIC -> {
                navigateBarTitleView.text =
                    getString(R.string.cc_group_space_editor_navigate_bar_title_topic)
                navigateBarRightActionView.text =
                    getString(R.string.cc_group_space_editor_navigate_bar_right_action_topic)
                // Edit topics start with only the speaker item. Once content is applied,
                // setupAttachmentView replaces this menu with the attachment and speaker items.
                editor.richTextEditorVisualBodyHeaderView.setMSettingsPopoverItems(
                    listOf<PopoverItem>(editor.richTextEditorVisualBodyHeaderView.mRichTextEditorItemFactory.mSpeakerRichTextEditorItem)
                )
            }
            RichTextEditorIntentCategory.CREATE_ASSIGNMENT -> {
                // editMode 2 is passed on as the edit mode in the assignment extend data. Topic
                // categories keep the default 1 for the TopicApi calls.
                editMode = 2
                navigateBarTitleView.text =
                    getString(R.string.cc_group_space_editor_navigate_bar_title_assignment)
                navigateBarRightActionView.text =
                    getString(R.string.cc_group_space_editor_navigate_bar_right_action_next_assignment)
                inputTitleEditor.hint =
                    getString(R.string.cc_group_space_editor_title_hint_assignment)
                editor.richTextVisualEditor.hint =
                    getString(R.string.cc_group_space_editor_body_hint_assignment)
                editor.richTextEditorVisualBodyHeaderView.hideSaveEditButton()
                businessInfoType = intentOption?.businessInfoType ?: GroupSpaceConstants.BUSINESS_INFO_TYPE_NORMAL
                if (businessInfoType != GroupSpaceConstants.BUSINESS_INFO_TYPE_NORMAL) {
                    viewStatus = RichTextEditorArticleViewStatus.PRIVATE_ONLY_MEMBERS
                }
                // Assignments start with the title focused instead of the body. The tip is
                // refreshed at once because assignment categories always display the bottom-bar
                // reply tip.
                inputTitleEditor.requestFocus()
                editor.richTextVisualEditor.clearFocus()
                updateBottomBarReplyTip()
            }
            RichTextEditorIntentCategory.EDIT_ASSIGNMENT -> {
                editMode = 2
                navigateBarTitleView.text =
                    getString(R.string.cc_group_space_editor_navigate_bar_title_assignment)
                navigateBarRightActionView.text =
                    getString(R.string.cc_group_space_editor_navigate_bar_right_action_next_assignment)
                // Edit assignment shows the custom bottom bar from the start. In this class, the
                // other categories show it only after a change: a part edit, a status change or an
                // attachment deletion.
                setCustomBottomBarVisible(true)
                editor.richTextEditorVisualBodyHeaderView.hideSaveEditButton()
                inputTitleEditor.hint =
                    getString(R.string.cc_group_space_editor_title_hint_assignment)
                editor.richTextVisualEditor.hint =
                    getString(R.string.cc_group_space_editor_body_hint_assignment)
            }
            else -> Unit
        }
        setupArticleContent()
    }

    /**
     * 初始化正文内容
     */
    private fun setupArticleContent() {
        // Edit flows never read a crash draft. Either the post is fetched from the server, or it
        // is already held in RichTextOutputHolder and only needs to be applied.
        if (intentOption?.intentCategory == RichTextEditorIntentCategory.EDIT_TOPIC
            || intentOption?.intentCategory == RichTextEditorIntentCategory.EDIT_ASSIGNMENT) {
            // The retry listener refetches with the same intent option. fetchArticleData fills the
            // holder and calls setupAttachmentView itself, so nothing more is done on this path.
            if (intentOption?.isNeedFetchDataByEditor == true) {
                loadingStatusLayout.showLoading()
                fetchArticleData()
                loadingStatusLayout.setOnRetryListener {
                    fetchArticleData()
                }
                return
            }
            // Without a fetch, the group type comes from the intent. Setting it before
            // setupAttachmentView makes the status lists match that type before they can be
            // offered.
            businessInfoType = intentOption?.businessInfoType ?: GroupSpaceConstants.BUSINESS_INFO_TYPE_NORMAL
            setupAttachmentView()
            loadingStatusLayout.showContent()
            return
        }
        // The draft is keyed by the business id as text: businessId 42 gives the file name "42",
        // and with no intent option the key becomes "0".
        val crashDraftFileName = "${intentOption?.businessId ?: 0}"
        if (RichTextDraftManager.hasDraft(this, crashDraftFileName)) {
            loadingStatusLayout.showLoading()
            // 在后台线程读取崩溃草稿，回到主线程刷新界面
            thread {
                val draftJson = RichTextDraftManager.readDraft(this, crashDraftFileName)

                if (isFinishing) {
                    // Returning here also skips deleteDraft at the end, so the draft file stays on
                    // disk.
                    return@thread
                }
                // An empty draft string and a draft that parses to null both end the same way: the
                // empty editor and the bottom bar are shown.
                if (TextUtils.isEmpty(draftJson)) {

                    postToMainLooper(Runnable {
                        if (isFinishing) {
                            return@Runnable
                        }
                        loadingStatusLayout.showContent()
                        refreshBottomBar()
                    })

                } else {
                    val historyDraft = JsonUtils.fromJson(
                        draftJson,
                        RichTextEditorContent::class.java
                    )
                    postToMainLooper(Runnable {
                        if (isFinishing) {
                            return@Runnable
                        }
                        if (historyDraft == null) {
                            loadingStatusLayout.showContent()
                            refreshBottomBar()
                        } else {
                            // The parsed draft is stored in the holder first because
                            // setupAttachmentView reads the title, body, statuses and part fields
                            // back from there.
                            RichTextOutputHolder.saveContent(intentOption, historyDraft as RichTextEditorContent)
                            setupAttachmentView()
                            loadingStatusLayout.showContent()
                        }
                    })
                }

                // Runs on the background thread right after the post, so it may finish before the
                // posted runnable runs. By then the draft is already in memory. It runs for both
                // empty and parsed drafts.
                RichTextDraftManager.deleteDraft(this, crashDraftFileName)
            }
        } else {
            loadingStatusLayout.showContent()
            refreshBottomBar()
        }
    }

    // 根据群类型设置可选的可见范围和回复范围
    private fun updateAvailableStatuses() {
        // Maps the group type to the choices offered in the view-status setting screen. Normal
        // groups only allow public viewing. Group and class types add members-only viewing.
        // Author-only adds author-only viewing but drops members-only replies. For example,
        // BUSINESS_INFO_TYPE_AUTHOR_ONLY gives view [PUBLIC, PRIVATE_ONLY_AUTHOR] and reply
        // [PUBLIC, UNAVAILABLE].
        when (businessInfoType) {
            GroupSpaceConstants.BUSINESS_INFO_TYPE_NORMAL -> {
                availableViewStatuses =
                    listOf(RichTextEditorArticleViewStatus.PUBLIC)
                availableReplyStatuses = listOf(
                    RichTextEditorArticleReplyStatus.PUBLIC,
                    RichTextEditorArticleReplyStatus.MEMBERS,
                    RichTextEditorArticleReplyStatus.UNAVAILABLE
                )
            }
            GroupSpaceConstants.BUSINESS_INFO_TYPE_GROUP -> {
                availableViewStatuses = listOf(
                    RichTextEditorArticleViewStatus.PUBLIC,
                    RichTextEditorArticleViewStatus.PRIVATE_ONLY_MEMBERS
                )
                availableReplyStatuses = listOf(
                    RichTextEditorArticleReplyStatus.PUBLIC,
                    RichTextEditorArticleReplyStatus.MEMBERS,
                    RichTextEditorArticleReplyStatus.UNAVAILABLE
                )
            }
            GroupSpaceConstants.BUSINESS_INFO_TYPE_CLASS -> {
                availableViewStatuses = listOf(
                    RichTextEditorArticleViewStatus.PUBLIC,
                    RichTextEditorArticleViewStatus.PRIVATE_ONLY_MEMBERS
                )
                availableReplyStatuses = listOf(
                    RichTextEditorArticleReplyStatus.PUBLIC,
                    RichTextEditorArticleReplyStatus.MEMBERS,
                    RichTextEditorArticleReplyStatus.UNAVAILABLE
                )
            }
            GroupSpaceConstants.BUSINESS_INFO_TYPE_AUTHOR_ONLY -> {
                availableViewStatuses = listOf(
                    RichTextEditorArticleViewStatus.PUBLIC,
                    RichTextEditorArticleViewStatus.PRIVATE_ONLY_AUTHOR
                )
                availableReplyStatuses = listOf(
                    RichTextEditorArticleReplyStatus.PUBLIC,
                    RichTextEditorArticleReplyStatus.UNAVAILABLE
                )
            }
        }
    }

    private fun postToMainLooper(runnable: Runnable) {
        // A new main-looper Handler is made per call. Posting to it from the draft thread moves
        // the runnable onto the UI thread, where view changes must happen.
        Handler(Looper.getMainLooper()).post(runnable)
    }

    /**
     * Applies whatever the holder has for this intent option: statuses, title, body, the
     * attachment dot and the bottom bar. With no held content, everything resets to empty text and
     * PUBLIC statuses, so callers save content to the holder before calling.
     */
    protected fun setupAttachmentView() {
        val intentOption = intentOption
        val articleEditContent = RichTextOutputHolder.getContent(intentOption)

        viewStatus =
            articleEditContent?.viewStatus ?: RichTextEditorArticleViewStatus.PUBLIC
        // The reply default here is PUBLIC, while the field's own initial value is MEMBERS.
        // Without held content, this call therefore changes the reply scope.
        replyViewStatus = articleEditContent?.replyViewStatus ?: RichTextEditorArticleReplyStatus.PUBLIC

        inputTitleEditor.setText(articleEditContent?.title ?: "")
        // The body HTML is trimmed before it is set, so whitespace around the stored HTML is
        // dropped.
        editor.richTextVisualEditor.setHtml(articleEditContent?.bodyHtml?.trim() ?: "")
        editor.refreshHeaderView()
        // Edit assignment keeps its existing settings menu. Every other category gets the
        // attachment and speaker items; for a restored CREATE_TOPIC draft this replaces the
        // three-item menu set in initSubViews.
        if (intentOption?.intentCategory != RichTextEditorIntentCategory.EDIT_ASSIGNMENT) {
            // 有附件信息显示blueDot
            val attachmentItem =
                editor.richTextEditorVisualBodyHeaderView.mRichTextEditorItemFactory.mSttsRichTextEditorItem
            // The attachment dot is on exactly when the held content has non-empty part HTML. The
            // submit methods and the bottom-bar tip read this dot as the "has attachment part"
            // flag.
            attachmentItem.setBlueDotVisible(!TextUtils.isEmpty(articleEditContent?.partContentHtml))
            editor.richTextEditorVisualBodyHeaderView.setMSettingsPopoverItems(
                listOf<PopoverItem>(
                    attachmentItem,
                    editor.richTextEditorVisualBodyHeaderView.mRichTextEditorItemFactory.mSpeakerRichTextEditorItem
                )
            )
        }
        // Passing true makes updateBottomBarReplyTip resync the dot from the holder before it
        // reads the dot back.
        updateBottomBarReplyTip(true)
        refreshBottomBar()
    }

    /**
     * Builds the bottom-bar tip from the held part summary. Assignment categories always show the
     * tip, and they use the add-answer prompt when there is no summary. Topics show it only while
     * the attachment item is among the controllers with its dot on, and otherwise use the plain
     * default prompt.
     */
    protected fun updateBottomBarReplyTip(updateAttachmentBlueDotVisible: Boolean = false) {
        val articleEditContent = RichTextOutputHolder.getContent(intentOption)
        if (updateAttachmentBlueDotVisible) {
            // 有附件信息显示blueDot
            val attachmentItem =
                editor.richTextEditorVisualBodyHeaderView.richTextEditorItemControllers.firstOrNull { it == editor.richTextEditorVisualBodyHeaderView.mRichTextEditorItemFactory.mSttsRichTextEditorItem }
            attachmentItem?.setBlueDotVisible(!TextUtils.isEmpty(articleEditContent?.partContentHtml))
        }

        // The dot is read back through the controllers list. If the attachment item is not among
        // the controllers, the tip treats attachments as off.
        val attachmentItem =
            editor.richTextEditorVisualBodyHeaderView.richTextEditorItemControllers.firstOrNull { it == editor.richTextEditorVisualBodyHeaderView.mRichTextEditorItemFactory.mSttsRichTextEditorItem }
        val isAttachmentEnable = attachmentItem?.isBlueDotVisible ?: false

        // Both checks are needed: a partSimpleContent of "  " passes the emptiness test, but its
        // trimmed form "" fails the second test, so the default prompt is shown.
        val summary = !TextUtils.isEmpty(articleEditContent?.partSimpleContent)
        val content = articleEditContent?.partSimpleContent?.trim()

        if (intentOption?.intentCategory == RichTextEditorIntentCategory.CREATE_ASSIGNMENT || intentOption?.intentCategory == RichTextEditorIntentCategory.EDIT_ASSIGNMENT) {
            bottomBarReplyEditTip.visibility = View.VISIBLE
            if (summary && !TextUtils.isEmpty(content)) {
                bottomBarReplyContentView.text =
                    content
            } else {
                bottomBarReplyContentView.text =
                    getString(R.string.cc_richtext_business_base_bottom_bar_add_answer)
            }
        } else {
            if (!isAttachmentEnable) {
                bottomBarReplyEditTip.visibility = View.GONE
            } else {
                bottomBarReplyEditTip.visibility = View.VISIBLE
            }
            if (summary && !TextUtils.isEmpty(content)) {
                bottomBarReplyContentView.text =
                    content
            } else {
                bottomBarReplyContentView.text =
                    getString(R.string.cc_richtext_business_base_bottom_bar)
            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops zone notifications from reaching a destroyed activity; the observer was added in
        // onCreate.
        NotifyManager.getInstance().unregisterObserver(zoneNotifyListener)
    }

    /**
     * For the attachment item, the tip is refreshed first, and the part editor opens only if the
     * item's dot is on at this point. For the speaker item, the status setting screen opens with
     * the current statuses and the lists built by updateAvailableStatuses.
     */
    override fun onAction(popoverItem: PopoverItem) {
        if (popoverItem == editor.richTextEditorVisualBodyHeaderView.mRichTextEditorItemFactory.mSttsRichTextEditorItem) {
            updateBottomBarReplyTip()
            if (editor.richTextEditorVisualBodyHeaderView.mRichTextEditorItemFactory.mSttsRichTextEditorItem.isBlueDotVisible) {
                val router: AttachmentRouter? =
                    ServiceRouter.getInstance()
                        .getService(AttachmentRouter::class.java)
                // If no AttachmentRouter service is registered, the router is null and this call
                // does nothing.
                router?.openPartEditor(this, sourceProgramId)
            }
        } else if (popoverItem == editor.richTextEditorVisualBodyHeaderView.mRichTextEditorItemFactory.mSpeakerRichTextEditorItem) {
            val settingRouter = ServiceRouter.getInstance().getService(ViewStatusSettingRouter::class.java)
            settingRouter?.openViewStatusSetting(
                this,
                availableViewStatuses,
                viewStatus,
                availableReplyStatuses,
                replyViewStatus
            )
        }
    }

    /**
     * The top-right action goes to one of four submit methods by category. The bottom-bar tip
     * opens the part editor for sourceProgramId, just as the attachment menu item does.
     */
    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.topbar_right_action_view -> {
                when (intentOption?.intentCategory) {
                    RichTextEditorIntentCategory.CREATE_TOPIC -> {
                        submitCreateTopic()
                    }
                    RichTextEditorIntentCategory.CREATE_ASSIGNMENT -> {
                        submitNewAssignment() // 新建app作业
                    }
                    RichTextEditorIntentCategory.EDIT_TOPIC -> {
                        submitEditTopic()
                    }
                    RichTextEditorIntentCategory.EDIT_ASSIGNMENT -> {
                        submitEditedAssignment() // 编辑app作业
                    }
                    else -> Unit
                }
            }
            R.id.bottom_bar_reply_edit -> {
                val router: AttachmentRouter? =
                    ServiceRouter.getInstance().getService(AttachmentRouter::class.java)
                router?.openPartEditor(this, sourceProgramId)
            }
        }
    }

    /**
     * Returns true when the screen may close now. Edit flows close at once when speakerSetting
     * reports no change, whatever the text. Otherwise the title and body decide. For example, a
     * new topic with an empty title, an empty body and no setting change returns true; typing one
     * title character makes it return false and queues the exit dialog.
     */
    override fun canFinish(): Boolean {
        val canFinish = when (intentOption?.intentCategory) {
            RichTextEditorIntentCategory.EDIT_TOPIC, RichTextEditorIntentCategory.EDIT_ASSIGNMENT -> {
                if (speakerSetting?.isChanged() != true) {
                    true
                } else {
                    false
                }
            }
            else -> {
                false
            }
        }
        if (canFinish) return canFinish

        // "Untouched" means an empty title and a body for which hasNotResources is true. Any
        // content in either one counts as an edit.
        val notAllowBack = if (inputTitleEditor.text.isEmpty() && editor.richTextVisualEditor.hasNotResources()) {
            speakerSetting?.isChanged() == true // 正文和标题都未编辑时，只有设置有改动才显示退出提示
        } else {
            true // 否则，显示编辑帖子退出提示
        }
        Log.e("TAG", "notAllowBack: $notAllowBack")
        if (notAllowBack) {
            // The dialog is posted rather than shown inline, so it appears after canFinish has
            // returned false.
            Handler().post {
                showExitDialog()
            }
        }
        return !notAllowBack
    }

    /**
     * 提交新建app作业
     */
    protected fun submitNewAssignment() {
        // validateInput gates all four submit methods. A null intent option also stops the submit,
        // with no message.
        if (!validateInput()) return
        val intentOption = intentOption ?: return
        val articleEditContent = RichTextOutputHolder.getContent(intentOption) // 作业内容部分
        val bodyEditContent = editorContent // 正文内容部分
        // The flag is "1" when the body-side editorContent has part HTML and "0" otherwise. It
        // travels as the content-part flag in the extend data.
        val hasSimpleContent = if (!TextUtils.isEmpty(bodyEditContent?.partContentHtml)) "1" else "0"
        // The held content is rebuilt from the live title and body plus the part fields already in
        // the holder, then committed. Every "<p></p>" becomes "<p><br></p>", as in all four submit
        // paths; for example "<p>a</p><p></p>" becomes "<p>a</p><p><br></p>".
        RichTextOutputHolder.saveContent(intentOption, RichTextEditorContent(
            editId,
            inputTitleEditor.text.toString(),
            editor.richTextVisualEditor.getHtml(false).replace(Regex("<p></p>"), "<p><br></p>"),
            buildSimpleParentJson(),
            articleEditContent?.partContentHtml,
            articleEditContent?.partSimpleContent
        ))
        RichTextOutputHolder.commit(intentOption)
        // 设置app作业信息
        val output = RichTextOutputHolder.getOutputData(sourceProgramId)
        // The extend data is attached to the output for sourceProgramId. If getOutputData returns
        // null, nothing is attached, but the settings screen still opens.
        output?.setExtendData(buildAssignmentExtendData(intentOption.topicId, hasSimpleContent, intentOption.uniqueDataId, intentOption.businessId, intentOption.businessType,
            editor.richTextVisualEditor.getHtml(false).replace(Regex("<p></p>"), "<p><br></p>"), articleEditContent?.partContentHtml,
            buildSimpleParentJson(), inputTitleEditor.text.toString(), editMode, availableViewStatuses, viewStatus,
            availableReplyStatuses, replyViewStatus, articleEditContent?.sourceId, articleEditContent?.sourceInfo, articleEditContent?.publishStatus, articleEditContent?.sourceType))
        // false marks this as a new assignment; submitEditedAssignment passes true.
        AssignmentSettingActivity.startEdit(this, intentOption.uniqueDataId, false)
    }

    /**
     * 提交app作业编辑
     */
    protected fun submitEditedAssignment() {
        // Same flow as submitNewAssignment, except for the part-flag rule and the true passed to
        // AssignmentSettingActivity.
        if (!validateInput()) return
        val intentOption = intentOption ?: return
        val hasEditorContent = editorContent != null
        val articleEditContent = RichTextOutputHolder.getContent(intentOption) // 作业内容部分
        // Three outcomes are possible. The flag is "0" when the held content has no part HTML. It
        // is "1" when there is part HTML and editorContent exists, which happens once a part edit
        // has returned as changed. Otherwise it is null. For example, part HTML "<p>x</p>" with
        // editorContent still null gives null.
        val hasSimpleContent = when {
            TextUtils.isEmpty(articleEditContent?.partContentHtml) -> "0"
            hasEditorContent -> "1"
            else -> null
        }
        RichTextOutputHolder.saveContent(intentOption, RichTextEditorContent(
            editId,
            inputTitleEditor.text.toString(),
            editor.richTextVisualEditor.getHtml(false).replace(Regex("<p></p>"), "<p><br></p>"),
            buildSimpleParentJson(),
            articleEditContent?.partContentHtml,
            articleEditContent?.partSimpleContent
        ))
        RichTextOutputHolder.commit(intentOption)
        // 设置app作业信息
        val output = RichTextOutputHolder.getOutputData(sourceProgramId)
        output?.setExtendData(buildAssignmentExtendData(intentOption.topicId, hasSimpleContent, intentOption.uniqueDataId, intentOption.businessId, intentOption.businessType,
            editor.richTextVisualEditor.getHtml(false).replace(Regex("<p></p>"), "<p><br></p>"), articleEditContent?.partContentHtml,
            buildSimpleParentJson(), inputTitleEditor.text.toString(), editMode, availableViewStatuses, viewStatus,
            availableReplyStatuses, replyViewStatus, articleEditContent?.sourceId, articleEditContent?.sourceInfo, articleEditContent?.publishStatus, articleEditContent?.sourceType))
        AssignmentSettingActivity.startEdit(this, intentOption.uniqueDataId, true)
    }

    /**
     * Passes its arguments through in order to the RichTextOutputAssignmentExtendData constructor,
     * so the order here has to follow that constructor's parameters.
     */
    fun buildAssignmentExtendData(
        topicId: Long,
        hasContentPart: String?,
        uniqueDataId: String,
        businessId: Long,
        businessType: String,
        content: String,
        partContentHtml: String?,
        simpleContent: String,
        title: String,
        editMode: Int,
        availableViewStatus: List<RichTextEditorArticleViewStatus>,
        currentViewStatus: RichTextEditorArticleViewStatus,
        availableReplyViewStatus: List<RichTextEditorArticleReplyStatus>,
        currentReplyViewStatus: RichTextEditorArticleReplyStatus,
        sourceId: Long?,
        sourceInfo: String?,
        publishStatus: Int?,
        sourceType: Int?
    ): RichTextOutputAssignmentExtendData {
        return RichTextOutputAssignmentExtendData(
            topicId,
            hasContentPart,
            businessId,
            businessType,
            content,
            partContentHtml,
            simpleContent,
            title,
            editMode,
            availableViewStatus,
            currentViewStatus,
            availableReplyViewStatus,
            currentReplyViewStatus,
            sourceId,
            sourceInfo,
            publishStatus,
            sourceType
        )
    }

    /**
     * 提交create帖子
     */
    protected fun submitCreateTopic() {
        if (!validateInput()) return
        val intentOption = intentOption ?: return
        // Both flags come from the blue dots of the header controllers. An item missing from the
        // controllers counts as off.
        val hasSpeakerContent = editor.richTextEditorVisualBodyHeaderView.richTextEditorItemControllers.firstOrNull {
            it == editor.richTextEditorVisualBodyHeaderView.mRichTextEditorItemFactory.mSttsRichTextEditorItem
        }?.isBlueDotVisible ?: false
        val isSync = editor.richTextEditorVisualBodyHeaderView.richTextEditorItemControllers.firstOrNull {
            it == editor.richTextEditorVisualBodyHeaderView.mRichTextEditorItemFactory.mSync2ImRichTextEditorItem
        }?.isBlueDotVisible ?: false
        // getBriefData yields the images, the audio, the text and a size triple. size.second and
        // size.third are sent below as the image and audio counts.
        val data = getBriefData()
        val content = data.third

        val imgList = data.first
        val audioList = data.second
        val size = data.fourth
        Gson().toJson(
            BriefVO(
                content,
                imgList,
                audioList,
                size.second,
                size.third,
                size.first
            )
        )
        AnalyticsAgent.getInstance()
            .onEvent(this, "add_thread_submit")
            .put("is_replyview", if (hasSpeakerContent) "true" else "false")
            .put("is_synchat", if (isSync) "true" else "false")
            .put("groupid", intentOption.businessId)
            .put("image_num", size.second)
            .put("audio_num", size.third)
            .put("type", if (intentOption.intentCategory == RichTextEditorIntentCategory.CREATE_ASSIGNMENT) "assignment" else "")
            .send()
        // The part flag is "1" only when the attachment dot is on and editorContent holds part
        // HTML. A dot left on with no part gives "0".
        val hasSimpleContent = if (hasSpeakerContent && !TextUtils.isEmpty(editorContent?.partContentHtml)) "1" else "0"
        dismissLoading()
        // The create call sends businessId, the same value logged as groupid above, while
        // submitEditTopic sends topicId. Both statuses are sent by their value field.
        TopicApi.createTopic(
            intentOption.businessId,
            intentOption.businessType,
            inputTitleEditor.text.toString(),
            editor.richTextVisualEditor.getHtml(false).replace(Regex("<p></p>"), "<p><br></p>"),
            editorContent?.partContentHtml,
            replyViewStatus.value,
            buildSimpleParentJson(),
            editMode,
            hasSimpleContent,
            viewStatus.value,
            isSync,
            object : ResponseCallback<LongResult>() {
                override fun onSuccess(result: LongResult) {
                    // The new topic's id from the response is stored in sourceId before the
                    // success toast.
                    sourceId = result.data.id
                    showSubmitSuccessToast()
                }

                override fun onFailure(errorCode: Int, errorMessage: String?): Boolean {
                    onSubmitFailed(errorCode, errorMessage)
                    return false
                }
            }
        )
    }

    /**
     * 提交编辑帖子
     */
    protected fun submitEditTopic() {
        if (!validateInput()) return
        val intentOption = intentOption ?: return
        // The part flag has three outcomes. It is "0" when the dot is off or the holder has no
        // part HTML. It is "1" when editorContent exists. Otherwise it is null; for example, the
        // dot on with held part HTML but no part edit in this session gives null.
        val hasEditorContent = editorContent != null
        val articleEditContent = RichTextOutputHolder.getContent(intentOption)
        val hasSpeakerContent = editor.richTextEditorVisualBodyHeaderView.richTextEditorItemControllers.firstOrNull {
            it == editor.richTextEditorVisualBodyHeaderView.mRichTextEditorItemFactory.mSttsRichTextEditorItem
        }?.isBlueDotVisible ?: false
        val hasSimpleContent = when {
            !hasSpeakerContent || TextUtils.isEmpty(articleEditContent?.partContentHtml) -> "0"
            hasEditorContent -> "1"
            else -> null
        }
        dismissLoading()
        // The argument order differs from createTopic: here the view status comes before the
        // simple JSON, and the sync flag is not sent.
        TopicApi.editTopic(
            intentOption.topicId,
            intentOption.businessType,
            inputTitleEditor.text.toString(),
            editor.richTextVisualEditor.getHtml(false).replace(Regex("<p></p>"), "<p><br></p>"),
            articleEditContent?.partContentHtml,
            replyViewStatus.value,
            viewStatus.value,
            buildSimpleParentJson(),
            editMode,
            hasSimpleContent,
            object : ResponseCallback<ArticleEditResult>() {
                override fun onSuccess(result: ArticleEditResult) {
                    onSubmitSuccess(result)
                    showSubmitSuccessToast()
                }

                override fun onFailure(errorCode: Int, errorMessage: String?): Boolean {
                    onSubmitFailed(errorCode, errorMessage)
                    return false
                }
            }
        )
    }

    /**
     * 帖子编辑模式下, 网络请求获取文章编辑数据
     */
    private fun fetchArticleData() {
        // Loads the post for editing. Responses that arrive after the screen starts finishing are
        // dropped on both the success and the failure path.
        val intentOption = intentOption ?: return
        TopicApi.getArticleEditData(
            intentOption.businessType,
            intentOption.topicId,
            object : ResponseCallback<ArticleEditResult>() {
                override fun onSuccess(result: ArticleEditResult) {
                    if (isFinishing) {
                        return
                    }
                    if (result.data == null) {
                        loadingStatusLayout.showError()
                        return
                    }
                    // Only the article types accepted by isSupportedArticleType can be edited
                    // here. Other types show a fixed error text and image, with the retry view
                    // hidden and the custom bottom bar off.
                    if (!isSupportedArticleType(result.data.type)) {
                        setCustomBottomBarVisible(false)
                        loadingStatusLayout.setErrorText(
                            resources.getString(R.string.cc_group_space_post_error_version_no_support))
                        loadingStatusLayout.setErrorImage(resources.getDrawable(R.drawable.cc_pubres_vacant_11))
                        loadingStatusLayout.setErrorViewVisible(
                            R.id.promoter_apply_net_retry_tv,
                            View.GONE
                        )
                        loadingStatusLayout.showError()
                        return
                    }
                    // Rebuilds the holder content from the server fields. partSimpleContent is
                    // left null, sourceInfo is serialised back to JSON, and the raw status values
                    // are mapped to their enums.
                    val articleContent = RichTextEditorContent(
                        intentOption.topicId,
                        result.data?.title,
                        result.data.content,
                        result.data.simpleContent,
                        result.data.partContent,
                        null,
                        RichTextEditorIntentOption.RichTextEditorArticleViewStatus.getViewStatus(result.data.viewStatus),
                        RichTextEditorIntentOption.RichTextEditorArticleReplyStatus.getReplyStatus(result.data.replyStatus),
                        result.data.sourceId,
                        Gson().toJson(result.data.sourceInfo),
                        result.data.publishStatus,
                        result.data.sourceType
                    )
                    // Setting businessInfoType before setupAttachmentView refreshes the status
                    // lists for the fetched group type, so the setting screen offers the right
                    // choices.
                    businessInfoType = result.data.businessInfoType
                    RichTextOutputHolder.saveContent(intentOption, articleContent)
                    setupAttachmentView()
                    val copyAttachInfo = result.data.attachInfo
                    // Runs after setupAttachmentView, so the attachment list is filled once the
                    // title, body and statuses are in place.
                    setupAttachmentInfo(copyAttachInfo)
                    loadingStatusLayout.showContent()
                }

                override fun onFailure(errorCode: Int, errorMessage: String?): Boolean {
                    if (isFinishing) {
                        return false
                    }
                    setCustomBottomBarVisible(false)
                    // Code 0 and the three connection-class codes share the generic network tip.
                    // Any other code shows the server's message as the error text.
                    if (errorCode == ERROR_CODE_NO_NETWORK
                        || errorCode == ERROR_CODE_TIMEOUT
                        || errorCode == ERROR_CODE_CONNECTION
                        || errorCode == 0
                    ) {
                        loadingStatusLayout.setErrorText(
                            resources.getString(R.string.cc_comment_toast_network_error_tip)
                        )
                    } else {
                        loadingStatusLayout.setErrorText(errorMessage)
                    }
                    loadingStatusLayout.showError()
                    return true
                }
            }
        )
    }

    /**
     * Converts server attachment records for showAttachments. An empty list returns before
     * showAttachments is called. The expiry is -1 when isHasExpire is set, and lastExpireDay
     * otherwise; for example, lastExpireDay 7 gives 7L.
     */
    private fun setupAttachmentInfo(attachInfo: List<AttachmentInfoVo>) {
        if (attachInfo.isEmpty()) {
            return
        }
        val localAttachments = mutableListOf<AttachmentInfo>()
        for (attachmentInfoVo in attachInfo) {
            val attachmentInfo = AttachmentInfo(
                attachmentInfoVo.fileId,
                attachmentInfoVo.fileName,
                "",
                "",
                attachmentInfoVo.fileSize,
                if (attachmentInfoVo.isHasExpire) -1L else attachmentInfoVo.lastExpireDay.toLong()
            )
            localAttachments.add(attachmentInfo)
        }
        showAttachments(localAttachments)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The part editor reports a change through EXTRA_PART_CHANGED. Only then is the setting
        // marked changed and the part fields copied from the holder into editorContent.
        if (requestCode == RichTextPartConstants.REQUEST_CODE_EDIT_PART) {
            if (data?.getBooleanExtra(RichTextPartConstants.EXTRA_PART_CHANGED, false) == true) {
                val articleEditContent = RichTextOutputHolder.getContent(intentOption)
                speakerSetting?.markChanged()
                // With no editorContent yet, it becomes a copy of the held content, or a blank one
                // when the holder has none. If editorContent already exists, only its two part
                // fields are overwritten and everything else is kept.
                if (editorContent == null) {
                    if (articleEditContent == null) {
                        editorContent = RichTextEditorContent(0L, "", "", null, null, null)
                    } else {
                        editorContent = articleEditContent.copy()
                    }
                } else {
                    editorContent?.partContentHtml = articleEditContent?.partContentHtml
                    editorContent?.partSimpleContent = articleEditContent?.partSimpleContent
                }
                RichTextOutputHolder.saveContent(intentOption, editorContent!!)

                setCustomBottomBarVisible(true)
            }
            // Posted to the tip view so it runs later on the UI thread. It runs whether or not the
            // part changed.
            bottomBarReplyContentView.post {
                updateBottomBarReplyTip()
            }
        } else if (requestCode == GroupSpaceConstants.REQUEST_CODE_VIEW_STATUS_SETTING) {
            // resultCode is not checked, so a null data intent makes both statuses fall back to
            // PUBLIC. valueOf needs an exact constant name and throws IllegalArgumentException
            // otherwise.
            val viewStatusFromIntent = data?.getStringExtra(GroupSpaceConstants.EXTRA_VIEW_STATUS) ?: RichTextEditorArticleViewStatus.PUBLIC.name
            val resultViewStatus = RichTextEditorArticleViewStatus.valueOf(viewStatusFromIntent)
            // A change is flagged only when the value differs. That flag is what makes canFinish
            // raise the exit dialog for edit flows.
            if (resultViewStatus != this.viewStatus) {
                speakerSetting?.markChanged()
                setCustomBottomBarVisible(true)
            }
            this.viewStatus = resultViewStatus

            val replyViewStatusFromIntent = data?.getStringExtra(GroupSpaceConstants.EXTRA_REPLY_STATUS) ?: RichTextEditorArticleReplyStatus.PUBLIC.name
            val resultReplyViewStatus = RichTextEditorArticleReplyStatus.valueOf(replyViewStatusFromIntent)
            if (resultReplyViewStatus != this.replyViewStatus) {
                speakerSetting?.markChanged()
                setCustomBottomBarVisible(true)
            }
            this.replyViewStatus = resultReplyViewStatus
        }
    }

    override fun onStop() {
        super.onStop()
        val context: Context = this@TopicActivity
        // Tells the audio engine that the screen has left the foreground, unless ForegroundChecker
        // still reports TopicActivity as the top activity.
        if (!ForegroundChecker.getInstance(context)
                .isTopActivity(TopicActivity::class.java.name)
        ) {
            AudioEngineManager.leaveForeground(
                context,
                "foreground onStop(leave): $this"
            )
        }
    }

    /**
     * Any non-null notification closes the editor, whatever its content; null is ignored.
     */
    private val zoneNotifyListener = object : NotifyDispatcher.Observer<ZoneNotifyVO> {
        override fun onNotify(data: ZoneNotifyVO?) {
            if (data != null) {
                finish()
            }
        }
    }

    /**
     * Only type 1 and type 2 pass. fetchArticleData shows the unsupported-version error for any
     * other type.
     */
    private fun isSupportedArticleType(type: Int): Boolean {
        return type == 1 || type == 2
    }

    override fun onAttachmentClick(intentData: RichTextEditorIntentOption, bean: AttachmentInfo) {
        val router: AttachmentRouter? =
            ServiceRouter.getInstance()
                .getService(AttachmentRouter::class.java)
        // A null or blank file URL means the file is opened by topic id and file id, with an empty
        // string in the third argument. Otherwise it is opened directly by URL. Both paths pass
        // the size and the expiry.
        if (bean.fileUrl.isNullOrBlank()) {
            router?.openAttachmentByTopic(
                this,
                intentData.topicId.toString(),
                "",
                bean.fileId,
                bean.fileName,
                bean.fileSize,
                bean.expiredTime
            )
        } else {
            router?.openAttachmentByUrl(
                this,
                bean.fileId,
                bean.fileName,
                bean.fileUrl,
                bean.fileSize,
                bean.expiredTime
            )
        }

    }

    /**
     * Deletes the attachment on the server before removing it locally. Local removal and the
     * bottom bar happen only on a success response; a failed response shows a toast, and transport
     * errors go to the ErrorConsumer. For example, topicId 123 and fileId "9" send the body {"id":
     * 123, "fileIds": [9]}. toLong throws NumberFormatException for a non-numeric file id.
     */
    override fun onAttachmentDelete(attachmentInfo: AttachmentInfo) {
        val page = "1"
        val topicId = intentOption?.topicId?.toString() ?: ""
        val body = getReqMap(true, listOf(attachmentInfo.fileId.toLong()))
        val observable = commentRxApi.deleteTeacherAttachment(page, topicId, body)
        val disposable = RxSchedulerHelper.toMain(observable)
        val compositeDisposable =
            disposable.subscribe({
                if (it.isSuccess) {
                    removeAttachment(attachmentInfo.fileId)
                    setCustomBottomBarVisible(true)
                } else {
                    ToastUtil.show(
                        this@TopicActivity,
                        com.quavivik.ralnotor.comment.R.string.cc_comment_attachment_del_failed
                    )
                }
            }, object : ErrorConsumer(applicationContext, "ralnotor_group_space") {
                override fun handleError(errorCode: Int, errorMessage: String?): Boolean {
                    return false
                }
            })
        // The subscription is registered with DisposableManager against this activity, as in
        // loadAttachmentUrl.
        DisposableManager.add(
            compositeDisposable,
            this
        )
    }

    /**
     * Requests file info keyed by "objectId" and passes the first entry's URL to
     * onAttachmentUrlLoaded. A null or empty list leads to no call, and errors are only logged
     * under tagName.
     */
    override fun loadAttachmentUrl(fileId: String) {
        val observable = commentRxApi.getAttachmentFileInfo(
            "1",
            getReqMap(
                false,
                listOf(fileId.toLong())
            )
        )
        val disposable = RxSchedulerHelper.toMain(observable)
        val compositeDisposable =
            disposable.subscribe({
                val fileInfos = it.fileInfo
                if (fileInfos != null && fileInfos.isNotEmpty()) {
                    onAttachmentUrlLoaded(it.fileInfo[0].url)
                }
            }, {
                LogUtil.d(
                    tagName,
                    "获取附件文件信息出错 " + it.message
                )
            })
        DisposableManager.add(
            compositeDisposable,
            this
        )
    }

    // 删除附件用 "id"，查询附件信息用 "objectId"
    private fun getReqMap(useGroup: Boolean, fileIds: List<Long>): Map<String, Any> {
        // The property is copied into a local so it can be smart-cast after the null check. With
        // no intent option, the map is empty and carries neither the id nor the file ids.
        val intentOption = intentOption
        if (intentOption != null) {
            val map = mutableMapOf<String, Any>()
            if (useGroup) {
                map["id"] = intentOption.topicId
            } else {
                map["objectId"] = intentOption.topicId
            }
            map["fileIds"] = fileIds
            return map
        }
        return emptyMap()
    }

    override fun isEnableAutoPause(): Boolean {
        return true
    }
}
