/*
 * Edits a notice's title and rich-text body and publishes it to the server. initSubViews reads the
 * id and type from the intent and sets the bar texts and hints. It fills the editor from content
 * held in RichTextOutputHolder, or otherwise fetches the notice by id when the id is positive. A
 * tap on the right action runs validateInput and then publish. publish builds the save parameters,
 * stores the returned id in editId and in the holder, and reports success or failure to the base
 * editor.
 */
package com.quavivik.ralnotor.group.space.ui

import android.text.Html
import android.view.View
import com.quavivik.ralnotor.bridge.router.model.NoticeExtendData
import com.quavivik.ralnotor.bridge.router.model.RichTextEditorContent
import com.quavivik.ralnotor.bridge.router.model.RichTextEditorIntentOption.RichTextEditorIntentCategory
import com.quavivik.ralnotor.group.space.R
import com.quavivik.ralnotor.richtext.business.base.ui.BaseRichTextEditorActivity
import o.ApiFactory
import o.ErrorCallback
import o.NoticeApi
import o.RequestTransformer
import o.RichTextOutputHolder
import o.ToastUtils
import o.bindAutoDispose

/**
 * The notice editor (GroupPostNavigator opens it): the title and body of a new notice, a copy, or
 * a published one loaded by its id ("noticeId"), of the type "noticeType" (1 the newcomers', 2 a
 * message notice); publishing saves it on the server and hands the notice's id back.
 */
class NoticeEditActivity : BaseRichTextEditorActivity() {
    private val noticeApi = ApiFactory.create(NoticeApi::class.java)
    private var noticeId = 0L
    /**
     * Defaults to 2 when the intent has no "noticeType". Only 1 changes the bar title to the
     * newcomers' notice.
     */
    private var noticeType = 2
    /**
     * Set only from content found in RichTextOutputHolder. When it stays null, publish sends no
     * redirect fields.
     */
    private var extendData: NoticeExtendData? = null

    override fun supportsAttachment(): Boolean = false

    override fun initSubViews() {
        noticeId = intent.getLongExtra("noticeId", 0)
        noticeType = intent.getIntExtra("noticeType", 2)
        navigateBarTitleTextView.setText(if (noticeType == 1) R.string.cc_group_space_newer_notice else R.string.cc_group_space_notice)
        navigateBarRightActionTextView.setText(R.string.cc_group_space_notice_publish)
        inputTitleEditor.setHint(R.string.cc_group_space_notice_title_hint)
        editor.visualEditor.setHint(R.string.cc_group_space_notice_content_hint)
        // Content already in the holder wins over a server fetch. A fetched notice is saved into
        // the holder, so a later initSubViews for the same option finds it there without fetching
        // again.
        val content = RichTextOutputHolder.getContent(intentOption)
        if (content != null) {
            extendData = content.extendData as? NoticeExtendData
            show(content.title, content.contentHtml)
        } else if (noticeId > 0) {
            RequestTransformer.transform(noticeApi.getNoticeDetail(noticeId)).subscribe({ notice ->
                RichTextOutputHolder.saveContent(intentOption, RichTextEditorContent(notice.noticeId, notice.noticeTitle, notice.noticeContent))
                show(notice.noticeTitle, notice.noticeContent)
            }, ErrorCallback.of { _, msg ->
                ToastUtils.show(this, msg)
            }).bindAutoDispose(this)
        }
        // The editor shows and publishing is enabled at once, even while the detail request is
        // still pending.
        loadingStatusLayout.showContent()
        setRightActionEnabled(true)
    }

    private fun show(title: String?, html: String?) {
        inputTitleEditor.setText(title ?: "")
        editor.visualEditor.setHtml(html ?: "")
    }

    override fun canFinish(): Boolean = true

    override fun onClick(v: View?) {
        super.onClick(v)
        // super.onClick runs first for every view. Only the right action, and only after
        // validateInput passes, goes on to publish.
        if (v?.id == R.id.topbar_right_action_view && validateInput()) {
            publish()
        }
    }

    private fun publish() {
        showLoadingDialog()
        val html = editor.visualEditor.toHtml(false)
        val params = HashMap<String, Any>()
        // The group is the option's businessId, and 0 when there is no option or no id.
        params["groupId"] = intentOption?.businessId ?: 0L
        params["noticeId"] = noticeId
        params["noticeType"] = noticeType
        // Sends 1 for the two newcomer-notice message categories, creating or editing. Every other
        // category, or a null option, sends 0.
        params["noticeTypeExtend"] = when (intentOption?.intentCategory) {
            RichTextEditorIntentCategory.CREATE_NEWER_NOTICE_MSG, RichTextEditorIntentCategory.EDIT_NEWER_NOTICE_MSG -> 1
            else -> 0
        }
        params["noticeTitle"] = inputTitleEditor.text.toString()
        params["noticeContent"] = html
        // A plain-text copy of the same HTML, parsed with the compact mode and trimmed at both
        // ends.
        params["textContent"] = Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT).toString().trim()
        // The two flags go out as 1 or 0. Null button text or a null URL goes out as "".
        extendData?.let {
            params["openRedirectCard"] = if (it.isOpenRedirectCard) 1 else 0
            params["openRedirectUrl"] = if (it.isOpenRedirectUrl) 1 else 0
            params["redirectBtnText"] = it.redirectBtnTex ?: ""
            params["redirectUrl"] = it.redirectUrl ?: ""
        }
        RequestTransformer.transform(noticeApi.saveNotice(params)).subscribe({ notice ->
            editId = notice.noticeId
            RichTextOutputHolder.saveContent(intentOption, RichTextEditorContent(notice.noticeId, notice.noticeTitle, html))
            onSubmitSuccess()
        }, ErrorCallback.of { code, msg ->
            ToastUtils.show(this, msg)
            // The failure is shown as a toast first and then handed to the base editor with its
            // code.
            onSubmitFailed(code, msg)
        }).bindAutoDispose(this)
    }
}
