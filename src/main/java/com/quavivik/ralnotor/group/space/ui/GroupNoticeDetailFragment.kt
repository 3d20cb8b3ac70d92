/*
 * Shows one group notice as read-only rich text. It reads the group, notice and type from the host
 * activity's intent, fetches the notice detail over the network, and fills the header views and
 * HTML body. bindNotice picks whether the bottom action button shows and stores a tag on it (edit
 * notice, edit user card, or open the redirect link), and onActionClick dispatches on that tag.
 * When an editor screen returns OK, the fragment may offer a pin-to-top dialog, reloads type 1
 * notices, and posts a zone notification of type 13.
 */
package com.quavivik.ralnotor.group.space.ui

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.quavivik.ralnotor.api.im.notice.model.NoticeVO
import com.quavivik.ralnotor.audiocomponent.core.AudioEngineManager
import com.quavivik.ralnotor.bridge.router.model.NoticeExtendData
import com.quavivik.ralnotor.bridge.router.model.RichTextEditorContent
import com.quavivik.ralnotor.bridge.router.model.RichTextEditorIntentBackResult
import com.quavivik.ralnotor.bridge.router.model.RichTextEditorIntentOption
import com.quavivik.ralnotor.group.space.R
import com.quavivik.ralnotor.group.space.remote.model.vo.ZoneNotifyVO
import com.quavivik.ralnotor.richtexteditor.RichTextVisualEditor
import com.quavivik.ralnotor.uikit.AbstractFragment
import com.quavivik.ralnotor.widget.LoadingStatusLayout

import shared.ConfigManager
import common.AudioTapHandler
import o.UrlRouter
import o.ActivityHelper
import o.DensityUtils
import o.ZoneNotifier
import common.NumberUtils
import o.GroupPermission as GroupRoleChecker
import o.ApiHeaderProvider
import o.ApiFactory
import o.NoticeApi
import o.RequestTransformer
import o.ErrorCallback
import o.ImageLoader2
import o.ConfigStrings
import o.AccountSdk
import o.GroupMessageSender
import o.ActivityLifecycleHelper
import o.CenterDialogBuilder
import o.Logger3
import o.AppResourceManager
import o.ProxyFactory
import o.ServiceLocator2
import o.AutoDisposeHelper
import common.ImageBrowserService
import o.GroupPostNavigator
import o.GroupOpenNavigator
import o.AppConfig3
import o.RichTextRequestCodes
import o.UserNameFormatter

import org.wordpress.aztec.AztecAttributes
import org.wordpress.aztec.AztecText
import org.wordpress.aztec.glideloader.GlideImageLoader

/**
 * 新公告文章详情UI模块
 */
class GroupNoticeDetailFragment : AbstractFragment(), View.OnClickListener {
    /**
     * Taken from the intent's "groupId" extra in bindViews, 0 when absent; used for role checks,
     * navigation and pinning.
     */
    private var groupId: Long = 0
    private var noticeId: Long = 0
    /**
     * Starts at 0, gets the intent value (default 2) in bindViews, and is replaced by the server's
     * type in bindNotice only while it is still 0, which happens only when the intent explicitly
     * carried 0.
     */
    private var noticeType: Int = 0
    /**
     * Updated from each loaded notice and from each editor result through getNoticeTypeExtend,
     * then passed to both editor navigations.
     */
    private var noticeTypeExtend = 0

    /**
     * Built once per fragment instance, using the configured "ct_web_url_v6" string as base URL
     * and the shared Retrofit interceptor.
     */
    private val noticeApi = ApiFactory.create(NoticeApi::class.java, ConfigManager.getInstance().getString("ct_web_url_v6"), ApiHeaderProvider.getRetrofitConfig().interceptor) //公告接口

    private lateinit var avatarImage: ImageView
    private lateinit var titleText: TextView
    private lateinit var authorText: TextView
    private lateinit var timeText: TextView
    private lateinit var countText: TextView
    private lateinit var richTextEditor: RichTextVisualEditor
    private lateinit var rootView: View
    private lateinit var noticeActionContainer: RelativeLayout
    private lateinit var actionText: TextView
    private lateinit var newerNoticeIntroContainer: LinearLayout
    private var isNoticeAdd: Boolean = false
    /**
     * Last successfully loaded notice, null until the first load succeeds; openEditNotice and the
     * redirect action fall back to defaults while it is null.
     */
    private var notice: NoticeVO? = null

    private lateinit var loadingStatusLayout: LoadingStatusLayout

    /**
     * Set by the host; gets the notice on each successful load and null on each failed one.
     */
    var listener: NoticeListener? = null

    /**
     * The pin-to-top dialog currently shown, if any; both buttons clear it so a later
     * showTopDialog starts fresh.
     */
    private var dialog: Dialog? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // bindViews also reads the intent and starts the first request, so the fragment must
        // already be attached to its activity here.
        rootView = inflater.inflate(R.layout.cc_group_space_fragment_notice_detail, container, false)
        bindViews()
        return rootView
    }

    override fun onStop() {
        super.onStop()
        // The audio engine is released on every stop unless the activity's class is on the ignore
        // list; the tag passed along includes this fragment's string form.
        if (!ActivityLifecycleHelper.getInstance(activity).isIgnoredActivity(activity!!.javaClass.name)) {
            AudioEngineManager.releaseAudioEngine(activity, "onStop$this")
        }
    }

    private fun bindViews() {
        loadingStatusLayout = rootView.findViewById(R.id.notice_status_view_layout)

        titleText = rootView.findViewById(R.id.text_notice_title)
        avatarImage = rootView.findViewById(R.id.image_avatar_icon)
        authorText = rootView.findViewById(R.id.text_notice_publisher)
        timeText = rootView.findViewById(R.id.text_notice_publish_time)
        countText = rootView.findViewById(R.id.text_notice_browser)

        richTextEditor = rootView.findViewById(R.id.notice_rich_text)
        // This and the calls after it turn the editor widget into a viewer: raw input type 0 is
        // TYPE_NULL, so no keyboard input type is offered, and focus is cleared.
        richTextEditor.setCalypsoMode(false)
        noticeActionContainer = rootView.findViewById(R.id.relative_notice_action_container)
        actionText = rootView.findViewById(R.id.text_notice_action)
        newerNoticeIntroContainer = rootView.findViewById(R.id.linear_notice_newer_intro_container)

        richTextEditor.imageGetter = GlideImageLoader(context!!, true)
        richTextEditor.setOnAudioTappedListener(AudioTapHandler(richTextEditor))

        richTextEditor.setOnImageTappedListener { attrs, naturalWidth, naturalHeight -> onImageTapped(attrs) }
        richTextEditor.setOnLinkTappedListener { url -> openLink(url) }

        richTextEditor.setRawInputType(0)
        richTextEditor.clearFocus()
        richTextEditor.setTextModel(true)
        richTextEditor.setFocusParent(false)
        // Text selection is turned off on API 19 and older and turned on above that.
        if (Build.VERSION.SDK_INT <= 19) {
            richTextEditor.setTextIsSelectable(false)
        } else {
            richTextEditor.setTextIsSelectable(true)
        }
        // Must come after setTextIsSelectable, because TextView replaces the movement method
        // inside that call; LinkMovementMethod makes link spans clickable.
        richTextEditor.movementMethod = LinkMovementMethod.getInstance()

        // Retry shows the loading state again and reloads the same noticeId.
        loadingStatusLayout.setOnRetryListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showLoading()
                loadNotice(noticeId)
            }
        })

        this.groupId = activity!!.intent.getLongExtra("groupId", 0)
        this.noticeId = activity!!.intent.getLongExtra("noticeId", 0)
        // 默认为消息公告类型(2)
        this.noticeType = activity!!.intent.getIntExtra("noticeType", 2)
        this.isNoticeAdd = activity!!.intent.getBooleanExtra("noticeAdd", false)

        actionText.setOnClickListener(this)

        // First load starts as soon as views are bound, before any user action.
        showLoading()
        loadNotice(noticeId)
    }

    override fun onClick(view: View?) {
        if (view?.id == R.id.text_notice_action) {
            onActionClick()
        }
    }

    /**
     * For message notices (type 2) the redirect URL settings are copied; any other type copies
     * only the redirect card flag. With no loaded notice, the flags compare null to 1 and become
     * false, the strings become empty and the id becomes 0.
     */
    fun openEditNotice() {
        val extendData = NoticeExtendData()
        if (noticeType == 2) {
            extendData.isOpenRedirectUrl = notice?.openRedirectUrl == 1
            extendData.redirectBtnTex = notice?.redirectBtnText ?: ""
            extendData.redirectUrl = notice?.redirectUrl ?: ""
        } else {
            extendData.isOpenRedirectCard = notice?.openRedirectCard == 1
        }
        val content = RichTextEditorContent(notice?.noticeId?:0, notice?.noticeTitle, notice?.noticeContent, extendData)
        val navigator = ServiceLocator2.getInstance().getService(GroupPostNavigator::class.java)
        // If no GroupPostNavigator is registered the call is skipped and nothing opens.
        navigator?.openRichTextEditor(
                this, activity!!,
                groupId, noticeType,
                noticeTypeExtend, content
        )
    }

    /**
     * Returns early for a finished activity; any dialog still showing is dismissed first, so at
     * most one pin dialog is open.
     */
    private fun showTopDialog(notice: NoticeVO) {
        if(isActivityFinished()) return
        if (dialog != null && dialog!!.isShowing) {
            dialog!!.dismiss()
            dialog = null
        }
        dialog = CenterDialogBuilder.Builder()
                .setNegativeText(getString(R.string.cc_group_space_cancel))
                .setPositiveText(getString(R.string.cc_group_space_notice_add_top))
                .setPositiveTextColor(R.color.cc_richtext_business_base_app_color)
                .setOnButtonClickListener(object : CenterDialogBuilder.OnButtonClickListener {
                    override fun onPositiveClick(dialog: DialogInterface) {
                        topArticle(notice)
                        dialog.dismiss()
                        this@GroupNoticeDetailFragment.dialog = null
                    }

                    override fun onNegativeClick(dialog: DialogInterface) {
                        dialog.dismiss()
                        this@GroupNoticeDetailFragment.dialog = null
                    }
                })
                .setMessage(getString(R.string.cc_group_space_notice_add_top_tip))
                .setTitle(getString(R.string.cc_group_space_notice_publish_success))
                .setRadius(DensityUtils.dip2px(activity, 20f).toFloat())
                .create(activity)

        dialog?.show()
    }

    private fun topArticle(vo: NoticeVO) {
        // The constant 2 and the notice id as a string are passed to the sender; the callback sets
        // isInBoard only when pinning succeeds, and it sets it on the given vo, which in
        // onActivityResult is a fresh object rather than the loaded notice.
        ServiceLocator2.getInstance().getService(GroupMessageSender::class.java).sendTopArticle(activity!!,
                2, groupId, java.lang.String.valueOf(vo.noticeId), vo.noticeTitle
        ) { isTop ->
            if (isTop) {
                vo.isInBoard = true
            }
        }
    }

    private fun onActionClick() {
        // The tag is set only in bindNotice, so before a successful load it is null and no branch
        // runs.
        when (actionText.tag) {
            tagEditNotice -> {
                val navigator = ServiceLocator2.getInstance().getService(GroupPostNavigator::class.java)
                navigator?.openNoticeEditor(
                        this, activity!!,
                        groupId,
                        noticeId,
                        noticeType,
                        noticeTypeExtend
                )
            }
            tagEditUserCard -> {
                val userId = AccountSdk.getInstance().userId
                // The group user may be missing, in which case a null userCard is passed to the
                // card editor.
                val groupUserVo = ProxyFactory.getInstance().groupService.getGroupUser(groupId, userId)
                val userCard = groupUserVo?.userCard
                val navigator = ServiceLocator2.getInstance().getService(GroupOpenNavigator::class.java)
                navigator?.openUserCardEdit(activity, groupId, userId, userCard, 1)
            }
            tagNoticeWebUrl -> {
                // A null redirect URL becomes an empty string, which openLink ignores, but the
                // activity is finished either way.
                val url = notice?.redirectUrl ?: ""
                openLink(url)
                ActivityHelper.finishActivity(activity)
            }
        }
    }

    private fun showHtml(html: String) {
        // The trim drops leading and trailing characters up to and including space, control
        // characters included. A parse failure is logged and swallowed, leaving the editor visible
        // with whatever it held before.
        if (!TextUtils.isEmpty(html)) {
            try {
                richTextEditor.visibility = View.VISIBLE
                richTextEditor.setHtml(html.trim { it <= ' ' })
            } catch (e: Exception) {
                Logger3.d("article detail head view html show error")
            }

        } else {
            richTextEditor.setText("")
            richTextEditor.visibility = View.GONE
        }
    }

    /**
     * Passes the tapped image's src plus all image URLs in the editor, so the browser can page
     * through them; nothing happens if no ImageBrowserService is registered.
     */
    private fun onImageTapped(attrs: AztecAttributes) {
        val service = ServiceLocator2.getInstance().getService(ImageBrowserService::class.java)
        if (service != null) {
            val url = attrs.getValue("src")
            service.browseImage(context, url, richTextEditor.imageUrls as ArrayList<String>)
        }
    }

    private fun openLink(url: String) {
        // The app router gets the first chance; if it handles the URL, the fallback below is
        // skipped.
        val routeRet = UrlRouter.getInstance().route(context, url, false, false)
        if (!routeRet) {
            if (TextUtils.isEmpty(url)) {
                return
            }
            var targetUrl: String? = url
            val parse1 = Uri.parse(url)
            if (targetUrl != null && parse1 != null && parse1.host == null) {
                targetUrl = "http://$targetUrl"
            }
            if (!AppConfig3.isUrlCheckEnabled()) {
                AppResourceManager.getInstance().openUrl(context, "", targetUrl)
            } else {
                if (!ConfigStrings.getInstance().isLoggedIn) {
                    // 未登录时只允许打开 ralnotor.com 域名的链接
                    val parse = Uri.parse(url)
                    var isBlocked = false

                    parse?.let {
                        if (it.host != null) {
                            val host = it.host!!.toLowerCase()
                            // The host is lower-cased and must equal the allowed domain or end
                            // with a dot plus that domain. So "a.ralnotor.com" passes and
                            // "xcctalk.com" does not.
                            if (host == "ralnotor.com" || host.endsWith(".ralnotor.com")) {
                                // A true value here is what lets the link open below; any other
                                // host leaves it false and the URL is only logged.
                                isBlocked = true
                            }
                        }
                    }

                    if (isBlocked) {
                        AppResourceManager.getInstance().openUrl(context, "", targetUrl)
                    } else {
                        Logger3.e("BLOCK_URL", "unsupported url: " + targetUrl!!)
                    }
                } else {
                    AppResourceManager.getInstance().openUrl(context, "", targetUrl)
                }
            }
        }
    }

    /**
     * Stores the id, then subscribes. On success it notifies the listener before binding. On error
     * it notifies with null, shows the error view, then adjusts that view in handleError. Both
     * paths do nothing once the activity is finished, and the subscription is tied to the activity
     * through AutoDisposeHelper.
     */
    private fun loadNotice(noticeId: Long) {
        this.noticeId = noticeId
        val disposable = RequestTransformer.transform(noticeApi.getNoticeDetail(this.noticeId)).subscribe(

                { notice ->
                    if(isActivityFinished()) return@subscribe
                    if (listener != null) {
                        listener!!.onNoticeLoaded(notice)
                    }
                    bindNotice(notice)
                },
                object : ErrorCallback() {
                    public override fun onError(errorCode: Int, message: String?) {
                        if(isActivityFinished()) return
                        if (listener != null) {
                            listener!!.onNoticeLoaded(null)
                        }

                        showError()

                        handleError(errorCode)
                    }
                }
        )
        // Handing the disposable to the activity's lifecycle stops the request from calling back
        // into a destroyed screen.
        AutoDisposeHelper.autoDispose(disposable, activity)
    }

    /**
     * showContent runs before the fields are filled, and noticeTypeExtend is overwritten from the
     * server on every load.
     */
    private fun bindNotice(notice: NoticeVO) {
        if (noticeType == 0) {
            noticeType = notice.noticeType
        }
        showContent()
        this.notice = notice
        noticeTypeExtend = notice.noticeTypeExtend
        titleText.setText(notice.noticeTitle)
        ImageLoader2.display(avatarImage, notice.createUserAvatar)
        // The formatter's display name for the creator wins; the server's name is used only when
        // that comes back empty.
        authorText.text = formatAuthor(notice.createUserId.toInt(), notice.createUserName)
        timeText.text = NumberUtils.formatTime(notice.updatedTime)
        countText.text = NumberUtils.formatReadCount(activity, notice.readUserCount)

        newerNoticeIntroContainer.visibility = View.GONE
        showHtml(notice.noticeContent)

        // noticeType 1: 新人公告, 2: 消息公告
        if (notice.openRedirectCard == 1 || notice.openRedirectUrl == 1) {
            if (noticeType == 1 && !GroupRoleChecker.isMember(groupId)) {
                noticeActionContainer.visibility = View.GONE
                return
            }
            noticeActionContainer.visibility = View.VISIBLE

            if (noticeType == 1) {
                if (GroupRoleChecker.isManager(groupId)) {
                    newerNoticeIntroContainer.visibility = View.VISIBLE
                    actionText.text = getString(R.string.cc_group_space_newer_notice_edit)
                    actionText.tag = tagEditNotice
                } else {
                    actionText.text = getString(R.string.cc_group_space_newer_notice_edit_card)
                    actionText.tag = tagEditUserCard
                }
            } else {
                actionText.text = notice.redirectBtnText
                actionText.tag = tagNoticeWebUrl
            }
        } else {
            if (noticeType == 1 && GroupRoleChecker.isManager(groupId)) {
                noticeActionContainer.visibility = View.VISIBLE
                actionText.text = getString(R.string.cc_group_space_newer_notice_edit)
                actionText.tag = tagEditNotice
            } else {
                noticeActionContainer.visibility = View.GONE
            }
        }
        titleText.requestFocus()
    }

    private fun showLoading() {
        loadingStatusLayout.showLoading()
    }

    private fun showContent() {
        loadingStatusLayout.showContent()
    }

    private fun showError() {
        loadingStatusLayout.showError()
    }

    /**
     * Returns early for a finished activity. Code -40400 hides the retry button and shows the
     * detail-unavailable text; every other code shows retry with the generic load-failure text.
     */
    private fun handleError(errorCode: Int) {
        if (isActivityFinished()) return
        // -40400: 公告详情不可用, 不显示重试按钮
        if (errorCode == -40400) {
            loadingStatusLayout.setErrorViewVisible(R.id.promoter_apply_net_retry_tv, View.GONE)
            loadingStatusLayout.setErrorText(R.id.status_message_tv, activity!!.getString(R.string.cc_group_space_notice_detail_error))
        } else {
            loadingStatusLayout.setErrorViewVisible(R.id.promoter_apply_net_retry_tv, View.VISIBLE)
            loadingStatusLayout.setErrorText(R.id.status_message_tv, activity!!.getString(R.string.cc_uikit_load_fail))
        }
    }

    private fun formatAuthor(authorId: Int, authorName: String?): String? {
        val displayName = UserNameFormatter.getDisplayName(authorId)
        return if (TextUtils.isEmpty(displayName)) authorName else displayName
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only an OK result for the rich text request code is handled; other results go no further
        // than the superclass.
        if (requestCode == RichTextRequestCodes.requestCode && resultCode == Activity.RESULT_OK) {
            val result = if (data != null) data.getSerializableExtra(RichTextRequestCodes.extraKey) else null
            val resultBack = result as? RichTextEditorIntentBackResult
            noticeTypeExtend = getNoticeTypeExtend(resultBack)
            val resultContent = resultBack?.content
            // For type 2 the pin dialog is skipped only when the returned content has id 0; a
            // missing result or missing content still opens it, with id 0 and a null title.
            if (noticeType == 2 && (resultBack == null || resultContent == null || resultContent.id.toInt() != 0)) {
                val vo = NoticeVO()
                vo.noticeId = if (resultBack?.content?.id == null) 0 else resultBack.content!!.id
                vo.noticeTitle = resultBack?.content?.title
                showTopDialog(vo)
            }

            // Type 1 notices are reloaded so the page shows what was just saved.
            if (noticeType == 1) {
                loadNotice(noticeId)
            }

            // Every OK editor result posts a type 13 zone notification, whatever the notice type.
            val zoneNotifyVO = ZoneNotifyVO()
            zoneNotifyVO.type = 13
            ZoneNotifier.getInstance().notifyZone(zoneNotifyVO)
        }
    }

    private fun getNoticeTypeExtend(resultBack: RichTextEditorIntentBackResult?): Int {
        // The two MSG categories map to 1; the other two newer-notice categories, any unlisted
        // category and a null result all map to 0.
        return when (resultBack?.from) {
            RichTextEditorIntentOption.RichTextEditorIntentCategory.CREATE_NEWER_NOTICE -> 0
            RichTextEditorIntentOption.RichTextEditorIntentCategory.EDIT_NEWER_NOTICE -> 0
            RichTextEditorIntentOption.RichTextEditorIntentCategory.CREATE_NEWER_NOTICE_MSG -> 1
            RichTextEditorIntentOption.RichTextEditorIntentCategory.EDIT_NEWER_NOTICE_MSG -> 1
            else -> 0
        }
    }

    /**
     * Callback for the host: a non-null notice after a successful load, null after a failed one.
     */
    interface NoticeListener {
        fun onNoticeLoaded(notice: NoticeVO?)
    }

    /**
     * Values stored in the action button's tag by bindNotice and matched in onActionClick.
     */
    companion object {
        const val tagEditNotice = "edit_notice"
        const val tagEditUserCard = "edit_user_card"
        const val tagNoticeWebUrl = "notice_web_url"
    }
}
