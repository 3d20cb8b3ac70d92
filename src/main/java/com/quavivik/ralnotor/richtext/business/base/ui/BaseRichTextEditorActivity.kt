/*
 * Runs a rich-text editing screen whose behaviour each subclass and the intent category read in
 * onCreate select: topics, comments, replies, assignments, notices and group intros. onCreate
 * reads the option, initEditor builds the editor with its media plugins, and setupView binds the
 * shared views before handing over to the subclass's initSubViews. Toolbar picks insert image or
 * audio spans; images upload through MediaPicker, and each progress step repaints the span through
 * a debounced stream. On submit, validateInput checks lengths and unfinished media, then
 * tellParentEditorResult saves and commits the content in RichTextOutputHolder under the intent
 * option and returns a result intent. The attachment list moves between two containers as the
 * keyboard shows and hides, and onDestroy clears the holder entry.
 */
package com.quavivik.ralnotor.richtext.business.base.ui

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.PixelFormat
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import cn.dreamtobe.kpswitch.util.KeyboardUtil
import cn.dreamtobe.kpswitch.widget.KPSwitchPanelLinearLayout

import com.google.gson.Gson
import com.quavivik.ralnotor.audiocomponent.AudioRecordComponent
import com.quavivik.ralnotor.audiocomponent.core.AudioEngineManager
import com.quavivik.ralnotor.bridge.router.model.RichTextEditorContent
import com.quavivik.ralnotor.bridge.router.model.RichTextEditorIntentBackResult
import com.quavivik.ralnotor.bridge.router.model.RichTextEditorIntentOption
import com.quavivik.ralnotor.bridge.router.model.RichTextEditorIntentOption.RichTextEditorIntentCategory
import com.quavivik.ralnotor.bridge.router.model.RichTextOutputCommentExtendData
import com.quavivik.ralnotor.bridge.router.model.RichTextOutputServerExtendData
import com.quavivik.ralnotor.richtext.business.base.R
import com.quavivik.ralnotor.richtext.business.base.utils.Four
import com.quavivik.ralnotor.richtext.business.base.vo.BriefAudioItemVO
import com.quavivik.ralnotor.richtext.business.base.vo.BriefImageItemVO
import com.quavivik.ralnotor.richtext.business.base.vo.BriefVO
import com.quavivik.ralnotor.richtext.business.base.vo.MediaInfoVO
import com.quavivik.ralnotor.richtexteditor.RichTextEditorToolbar
import com.quavivik.ralnotor.richtexteditor.RichTextSourceViewEditText
import com.quavivik.ralnotor.richtexteditor.RichTextVisualEditor
import com.quavivik.ralnotor.richtexteditor.data.RichTextToolbarButton
import com.quavivik.ralnotor.uikit.AbstractActivity
import com.quavivik.ralnotor.widget.BottomItemDialog
import com.quavivik.ralnotor.widget.LoadingStatusLayout
import com.quavivik.ralnotor.widget.homework.AttachmentInfo
import com.quavivik.ralnotor.widget.homework.HomeWorkAttachmentView

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer

import java.util.ArrayList
import java.util.concurrent.TimeUnit

import kotlin.Pair
import kotlin.Triple
import kotlin.concurrent.thread
import kotlin.text.Regex

import common.AudioTapHandler
import o.AutoDisposeHelper
import org.wordpress.aztec.spans.IAztecAttributedSpan as AztecAttributedSpan
import common.AztecAudioPlugin
import common.AztecDefaultPlugin
import common.AztecImagePlugin
import common.AztecSpanUtils
import common.AztecSpecialMarkSpan
import common.AztecVideoPlugin
import o.CenterDialogBuilder
import o.CommonDialogFactory
import shared.ConfigManager
import common.CrashReporter
import o.DensityUtils2
import o.DialogCallback
import common.EditorCallback
import common.EditorSpan
import common.EditorStateManager
import common.EventData
import common.EventDispatcher
import o.FileTypeUtils
import common.ImageBrowserService
import common.JsonHelper as JSONUtils
import common.ListPlugin
import o.Logger3
import common.MediaPicker
import common.MediaUploadSpan
import common.PopoverItem
import common.RichTextEditor
import o.RichTextOutputHolder
import o.RichTextRequestCodes
import o.RxSchedulers as SchedulerProvider
import o.ServiceLocator2
import o.StatusBarUtils
import common.TextFormat
import common.TextWatcherHelper
import o.ToastUtils
import common.ViewInsetsHelper
import common.ViewTracker
import common.VisualEditorListener

import org.wordpress.aztec.AztecAttributes
import org.wordpress.aztec.AztecText
import org.wordpress.aztec.glideloader.GlideImageLoader
import org.wordpress.aztec.glideloader.GlideVideoThumbnailLoader
import org.wordpress.aztec.spans.AztecAudioSpan
import org.wordpress.aztec.spans.MediaUploadStatus
import org.xml.sax.Attributes

/**
 * The activity implements the editor, media, back-key, click, text-watcher and state listeners
 * itself, so every callback reaches the shared views and intentOption directly. Subclasses supply
 * the screen-specific parts through initSubViews, supportsAttachment and canFinish.
 */
abstract class BaseRichTextEditorActivity : AbstractActivity(), AztecText.OnImageTappedListener,
        AztecText.OnMediaDeletedListener,
        AztecText.OnImeBackListener,
        EditorCallback, View.OnClickListener, TextWatcherHelper.Listener,
        EditorStateManager.Listener {
    private val TAG = "BaseRichTextEditorActiv"
    //正文字数限制
    val maxTopicLength: Int = 80000
    /**
     * The length limits are compared with getEditorContentLength, which drops attributed spans,
     * newlines and zero-width marks before counting; validateInput picks the pair that applies to
     * each category.
     */
    val maxReplyLength: Int = 30000
    val minTopicLength: Int = 10
    val minCommentLength: Int = 1
    val maxCommentLength: Int = 20000
    val minNoticeLength: Int = 15
    /**
     * Besides bounding notice bodies in validateInput, this also caps the brief text that
     * parseEditorContent builds for every notice category.
     */
    protected val maxNoticeLength: Int = 500
    val maxGroupIntroLength: Int = 5000

    //媒体个数限制
    val maxImageCount: Int = 9
    /**
     * These two counts disable the matching toolbar button once the number of spans reaches them;
     * with a limit of 1, a single audio span already disables recording.
     */
    val maxAudioCount: Int = 1

    /**
     * This is how many image items the brief keeps after they are sorted by position; group intros
     * use defaultBriefImageItems instead.
     */
    val maxBriefImageItems: Int = 3
    val defaultBriefImageItems: Int = 10
    /**
     * This caps the brief text for categories other than group intros and notices, and
     * hasSpecialMarkSpan treats a longer brief as rich content.
     */
    val maxSimpleLength: Int = 300
    /**
     * parseEditorContent uses this value as the brief text cap for the two group intro categories.
     */
    val minTitleLength: Int = 2000 //群介绍的特殊处理

    /**
     * parseEditorContent uses maxBriefLength as the minimum width and maxBriefItemWidth as the
     * minimum height an image needs to enter the brief; group intros set both to 0, so every image
     * qualifies there.
     */
    val maxBriefLength = 120
    val maxBriefItemWidth = 120
    /**
     * relayoutAttachmentView converts this to pixels and uses it as the minimum height of the edit
     * area while the attachment view sits in the keyboard panel.
     */
    private val imageMaxWidthDp: Float = 400f

    var editorContent: RichTextEditorContent? = null

    lateinit var rootView: View
    lateinit var loadingStatusLayout: LoadingStatusLayout
    lateinit var inputTitleEditor: EditText
    lateinit var inputTitleEditorLine: View
    lateinit var editor: RichTextEditor
    lateinit var recordComponent: AudioRecordComponent

    lateinit var bottomBarParentView: View
    lateinit var bottomBarReplyEditTip: View
    lateinit var bottomBarReplyContentTextView: TextView
    lateinit var recordComponentParentView: View
    /**
     * showLoadingDialog creates this once and shows the same instance again on later calls.
     */
    private var loadingDialog: Dialog? = null

    lateinit var navigateBarCloseView: TextView
    lateinit var navigateBarTitleTextView: TextView
    lateinit var navigateBarRightActionTextView: TextView

    lateinit var bottomToolBarLine: View
    var textWatcherHelper: TextWatcherHelper? = null

    /**
     * This handles audio taps in the body and is told about each inserted audio span; initEditor
     * builds it with the upload host taken from config.
     */
    private lateinit var mSimpleAudioTappedImpl: AudioTapHandler

    /**
     * saveEditorContent writes this as the id for the create categories. onCommentCreated and
     * showSubmitSuccessToast set it when the server returns the new item's id.
     */
    var editId: Long = 0
    var intentOption: RichTextEditorIntentOption? = null
    /**
     * This is the server's answer to an edit. For edit categories, saveEditorContent attaches it
     * to the output's server extend data.
     */
    var editActionResult: Any? = null

    /**
     * This is the key for RichTextOutputHolder's output data. onCreate replaces it with the
     * option's id, or with an empty string when the option carries none.
     */
    var uniqueDataId: String = BaseRichTextEditorActivity::class.java.simpleName

    /**
     * onCreate registers this activity as a listener, and onDestroy resets the manager.
     */
    private var stateManager = EditorStateManager()
    lateinit var mAttachmentView: HomeWorkAttachmentView
    private lateinit var mKpSwitchPanelLinearLayout: KPSwitchPanelLinearLayout
    private lateinit var mRlContentRoot: RelativeLayout
    private lateinit var mFlEditRoot: FrameLayout
    /**
     * This is true while the attachment view sits inside the keyboard panel layout rather than the
     * content root, and it stops relayoutAttachmentView from moving the view twice in the same
     * direction.
     */
    private var attachmentInEditor: Boolean = false
    /**
     * This is the index picked by the last delete tap, and -1 until the first one. The delete
     * dialog's confirm and recordDeletedAttachment both read it.
     */
    private var attachmentPosition = -1
    /**
     * recordDeletedAttachment gathers ids here, and notifyDeletedAttachments sends them as one
     * event; onDestroy clears the list, and the same id can appear more than once.
     */
    private val deletedFileIds = mutableListOf<String>()
    /**
     * At most one confirmation dialog is held; showing a new one dismisses any that is still open.
     */
    private var attachmentDeleteDialog: Dialog? = null

    /**
     * onActivityResult fills this with a prefix built from the pick time. It enters an image's
     * attributes only when insertImageAndSimulateUpload is called with withSortIndex true.
     */
    var sortIndex: String = ""

    /**
     * A subclass may swap the layout, but the new one must still contain every id that setupView
     * and initEditor look up, because their results go into non-null lateinit fields.
     */
    protected open fun getLayoutResourceId(): Int = R.layout.cc_richtext_business_base_activity

    /**
     * When this returns false the attachment fields are never bound, so each attachment method
     * checks it first before touching them.
     */
    abstract fun supportsAttachment(): Boolean
    /**
     * setupView calls this last, after all shared views are bound and the touch and recorder
     * listeners are set.
     */
    abstract fun initSubViews()
    /**
     * The close button and the back key both ask this; false keeps the screen open without any
     * other effect.
     */
    abstract fun canFinish(): Boolean

    /**
     * The order matters. initEditor must run before setupView, because setupView attaches touch
     * listeners to editor.visualEditor. With no valid option, the screen finishes before either
     * runs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        rootView = layoutInflater.inflate(getLayoutResourceId(), null)
        setContentView(rootView)
        // The window uses a translucent format and a transparent background drawable, so wherever
        // the layout does not paint, what lies beneath shows through.
        window.setFormat(PixelFormat.TRANSLUCENT)
        window.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
        // A missing extra or one of the wrong type becomes null through the safe cast, and the
        // check below turns that into a toast and finish.
        intentOption = intent.getSerializableExtra(RichTextRequestCodes.intentOptionKey) as? RichTextEditorIntentOption
        if (null == intentOption) {
            ToastUtils.show(this, "wrong option")
            finish()
            return
        }
        stateManager.register(this)
        uniqueDataId = intentOption?.uniqueDataId ?: ""
        initEditor()
        setupView()
    }

    /**
     * The title field calls this when it loses focus. After showing the buttons, it reapplies the
     * image and audio limits, so an editor that is already full does not expose an enabled button.
     */
    protected open fun showToolbar() {
        editor.toolbar.showButtons(RichTextToolbarButton.IMAGE, RichTextToolbarButton.TEXT_STYLE,
                RichTextToolbarButton.AUDIO, RichTextToolbarButton.TEXT_LINE,
                RichTextToolbarButton.UNDO, RichTextToolbarButton.REDO, RichTextToolbarButton.LINK)
        updateImageToolbarState()
        updateAudioToolbarState()
        editor.toolbar.visibility = View.VISIBLE
        bottomToolBarLine.visibility = View.VISIBLE
    }

    /**
     * This runs while the title field has focus. Assignment categories hide the whole toolbar and
     * its divider line; every other category keeps the now-empty bar visible.
     */
    protected open fun hideToolbar() {
        editor.toolbar.hideButtons(RichTextToolbarButton.IMAGE, RichTextToolbarButton.TEXT_STYLE,
                RichTextToolbarButton.AUDIO, RichTextToolbarButton.TEXT_LINE,
                RichTextToolbarButton.UNDO, RichTextToolbarButton.REDO, RichTextToolbarButton.LINK)
        val intentCategory = intentOption?.intentCategory
        if (intentCategory == RichTextEditorIntentCategory.CREATE_ASSIGNMENT
                || intentOption?.intentCategory == RichTextEditorIntentCategory.EDIT_ASSIGNMENT) {
            editor.toolbar.visibility = View.GONE
            bottomToolBarLine.visibility = View.GONE
        } else {
            editor.toolbar.visibility = View.VISIBLE
            bottomToolBarLine.visibility = View.VISIBLE
        }
    }

    fun setupView() {
        loadingStatusLayout = findViewById(R.id.editor_status_view_layout)
        navigateBarCloseView = findViewById(R.id.topbar_left_quit)
        navigateBarTitleTextView = findViewById(R.id.topbar_title)
        navigateBarRightActionTextView = findViewById(R.id.topbar_right_action_view)
        navigateBarCloseView.setOnClickListener(this)
        navigateBarRightActionTextView.setOnClickListener(this)
        inputTitleEditor = findViewById(R.id.edit_title_input)
        inputTitleEditorLine = findViewById(R.id.edit_title_input_bottom_line)
        bottomBarParentView = findViewById(R.id.bottom_bar)
        bottomBarReplyEditTip = findViewById(R.id.bottom_bar_reply_edit)
        bottomBarReplyContentTextView = findViewById(R.id.bottom_bar_reply_text)
        recordComponent = findViewById(R.id.editor_audio_component)
        recordComponentParentView = findViewById(R.id.editor_audio_component_root_view)
        bottomToolBarLine = findViewById(R.id.toolbar_line)

        // The attachment views and their containers are bound only for subclasses that support
        // them, so every other screen leaves those lateinit fields unset.
        if (supportsAttachment()) {
            mAttachmentView = findViewById(R.id.comment_attachment_items)
            mKpSwitchPanelLinearLayout = findViewById(R.id.root_view)
            mRlContentRoot = findViewById(R.id.fl_richtext_content_root)
            mFlEditRoot = findViewById(R.id.edit_root_view)
            setupAttachmentView()
        }

        //设置最大录制时间
        recordComponent.setMaxTimeNumber(180000L)
        // When the recorder hides, the screen returns to text entry: publish and close are enabled
        // again, the bottom bar replaces the recorder panel, and the keyboard comes back.
        // onToolbarClickAudio does the reverse.
        recordComponent.setComponentVisibilityChange { visible ->
            Log.d("tag", "componentVisibilityChange: $visible")
            if (!visible) {
                setRightActionEnabled(true)
                setCustomBottomBarVisible(true)
                bottomBarParentView.visibility = View.VISIBLE
                recordComponentParentView.visibility = View.GONE
                navigateBarCloseView.isEnabled = true
                showKeyboard()
            }
        }
        // The body and title fields share this listener. While the recorder panel is visible,
        // returning true on down and up consumes taps, so neither field reacts to them; moves and
        // all other actions always pass through.
        val onTouchListener = object : View.OnTouchListener {
            var touching = false
            override fun onTouch(v: View?, ev: MotionEvent?): Boolean {
                when (ev?.action) {
                    MotionEvent.ACTION_DOWN -> {
                        touching = true
                        return recordComponentParentView.visibility == View.VISIBLE
                    }
                    MotionEvent.ACTION_CANCEL -> {
                        touching = false
                    }
                    MotionEvent.ACTION_UP -> {
                        touching = false
                        return recordComponentParentView.visibility == View.VISIBLE
                    }
                    MotionEvent.ACTION_MOVE -> {
                        touching = false
                        return false
                    }
                }
                return false
            }
        }
        editor.visualEditor.setOnTouchListener(onTouchListener)
        inputTitleEditor.setOnTouchListener(onTouchListener)

        bottomBarReplyEditTip.setOnClickListener(this)

        // Publish starts disabled. onSpansChanged, the format and popover callbacks, and the
        // recorder hiding enable it later, according to the category.
        setRightActionEnabled(false)

        initSubViews()

        // Only when StatusBarUtils reports that a fix is needed does the first child of the
        // content frame get its insets fitted.
        if (StatusBarUtils.isFixNeeded()) {
            val content = findViewById<View>(android.R.id.content) as ViewGroup
            ViewInsetsHelper.fitContent(content.getChildAt(0))
        }
    }

    /**
     * Only taps marked as deletes are forwarded from the attachment view; other taps on an item do
     * nothing through this listener.
     */
    private fun setupAttachmentView() {
        if (!supportsAttachment()) return
        if (mAttachmentView == null) return
        mAttachmentView.inEditor = true
        mAttachmentView.setOnAttachmentClickListener { view, position, bean, isDelete ->
            if (isDelete) {
                onAttachmentClick(position, bean, isDelete)
            }
        }
    }

    /**
     * Nothing happens without an intent option. A delete remembers the position and asks for
     * confirmation. An image with a blank url goes through deleteAttachmentFile, which asks
     * loadAttachmentUrl for it; an image with a url is previewed; every other file goes to
     * showAttachmentPopup.
     */
    private fun onAttachmentClick(position: Int, bean: AttachmentInfo, isDelete: Boolean) {
        intentOption?.let {
            if (isDelete) {
                attachmentPosition = position
                showDeleteAttachmentDialog()
            } else {
                if (FileTypeUtils.isImage(bean.fileName)) {
                    if (bean.fileUrl.isNullOrBlank()) {
                        deleteAttachmentFile(bean.fileId)
                    } else {
                        previewImage(bean.fileUrl)
                    }
                } else {
                    showAttachmentPopup(it, bean)
                }
            }
        }
    }

    /**
     * This opens the image browser on a one-item list; when no ImageBrowserService is registered,
     * the safe call means nothing is shown.
     */
    fun previewImage(imgUrl: String) {
        val service = ServiceLocator2.getInstance().getService(ImageBrowserService::class.java)
        val urlList = ArrayList<String>()
        urlList.add(imgUrl)
        service?.showImages(this, imgUrl, urlList)
    }

    /**
     * This routes to loadAttachmentUrl. A subclass that loads the address should hand it to
     * onAttachmentUrlLoaded, which previews it.
     */
    open fun deleteAttachmentFile(fileId: String) = loadAttachmentUrl(fileId)

    /**
     * The chain runs from showAttachmentPopup to onAttachmentClick(intentData, bean) to
     * handleRemoteAttachment, and each step is open, so a subclass can take over at any level.
     */
    open fun showAttachmentPopup(intentData: RichTextEditorIntentOption, bean: AttachmentInfo) = onAttachmentClick(intentData, bean)

    /** An attachment (not an image already loaded) was tapped. */
    open fun onAttachmentClick(intentData: RichTextEditorIntentOption, bean: AttachmentInfo) = handleRemoteAttachment(intentData, bean)

    open fun handleRemoteAttachment(intentData: RichTextEditorIntentOption, bean: AttachmentInfo) {}

    /** The user confirmed deleting the attachment. */
    open fun onAttachmentDelete(attachmentInfo: AttachmentInfo) {}

    /** An image attachment without an address was tapped: its address is to be loaded. */
    open fun loadAttachmentUrl(fileId: String) {}

    fun onAttachmentUrlLoaded(url: String) = previewImage(url)

    fun showAttachments(attachments: MutableList<AttachmentInfo>) = addAttachments(attachments)

    /**
     * This walks indices until getAttachmentInfo returns null and removes only the first item
     * whose fileId matches. Example: with ids a, b, b and fileId b, only index 1 is removed and
     * the second b stays.
     */
    fun removeAttachment(fileId: String) {
        if (!supportsAttachment()) return
        var index = 0
        while (mAttachmentView.getAttachmentInfo(index) != null) {
            if (mAttachmentView.getAttachmentInfo(index)?.fileId == fileId) {
                mAttachmentView.removeAttachment(index)
                return
            }
            index++
        }
    }

    /**
     * Confirming passes the item at attachmentPosition to onDeleteAttachment but does not remove
     * it from the view; recordDeletedAttachment removes it once the subclass reports the deletion.
     */
    private fun showDeleteAttachmentDialog() {
        if (!supportsAttachment()) return
        if (mAttachmentView == null) return
        if (attachmentDeleteDialog?.isShowing == true) {
            attachmentDeleteDialog?.dismiss()
            attachmentDeleteDialog = null
        }
        attachmentDeleteDialog = CenterDialogBuilder.Builder()
                .setMessage(getString(R.string.cc_richtext_business_base_delete_attachment_ask))
                .setNegativeText(getString(R.string.cc_richtext_business_base_delete_attachment_negative))
                .setPositiveText(getString(R.string.cc_richtext_business_base_delete_attachment_positive))
                .setCallback(object : CenterDialogBuilder.Callback {
                    override fun onConfirm(dialog: DialogInterface?) {
                        // If the position no longer holds an item, nothing is passed on, but the
                        // dialog still closes and is released.
                        mAttachmentView.getAttachmentInfo(attachmentPosition)?.let {
                            onDeleteAttachment(it)
                        }
                        attachmentDeleteDialog?.dismiss()
                        attachmentDeleteDialog = null
                    }

                    override fun onCancel(dialog: DialogInterface?) {
                        attachmentDeleteDialog?.dismiss()
                        attachmentDeleteDialog = null
                    }
                })
                .build(this)
        attachmentDeleteDialog?.show()
    }

    open fun onDeleteAttachment(attachmentInfo: AttachmentInfo) {
        Logger3.d("$TAG", " delete attachment ${attachmentInfo.toString()}")
        onAttachmentDelete(attachmentInfo)
    }

    /**
     * This removes the view item at attachmentPosition, not the item matching deleteFileId. It
     * must therefore follow the confirmation for that same attachment, before another delete tap
     * moves the position.
     */
    fun recordDeletedAttachment(deleteFileId: String) {
        if (!supportsAttachment()) return
        if (mAttachmentView == null) return
        deletedFileIds.add(deleteFileId)
        mAttachmentView.removeAttachment(attachmentPosition)
    }

    /**
     * Keyboard tracking is attached only when the list is not empty, and a new listener is
     * attached on each non-empty call; the items are added to the view in every case.
     */
    open fun addAttachments(attachments: MutableList<AttachmentInfo>) {
        if (!supportsAttachment()) return
        if (mAttachmentView == null) return
        if (attachments.isNotEmpty()) {
            KeyboardUtil.attach(this, mKpSwitchPanelLinearLayout,
                    object : KeyboardUtil.OnKeyboardShowingListener {
                        override fun onKeyboardShowing(isShowing: Boolean) {
                            relayoutAttachmentView(isShowing)
                        }
                    })
        }
        mAttachmentView.addAttachments(attachments)
    }

    /**
     * When the keyboard shows, the attachment view moves from the content root into the panel
     * layout and the edit area gets a minimum height and weight 1. When it hides, the view moves
     * back and is pinned above the bottom bar.
     */
    private fun relayoutAttachmentView(isShowing: Boolean) {
        if (!supportsAttachment()) return
        if (mAttachmentView == null) return
        if (isShowing) {
            if (attachmentInEditor) return
            mRlContentRoot.removeView(mAttachmentView)
            mKpSwitchPanelLinearLayout.addView(mAttachmentView)
            // This only grows the edit area. The MATCH_PARENT (-1) and WRAP_CONTENT (-2) sizes are
            // negative, so they are also replaced by the pixel height.
            if (mFlEditRoot.layoutParams.height < DensityUtils2.dp2px(imageMaxWidthDp)) {
                (mFlEditRoot.layoutParams as LinearLayout.LayoutParams).apply {
                    height = DensityUtils2.dp2px(imageMaxWidthDp)
                    weight = 1f
                }
            }
            attachmentInEditor = true
        } else {
            if (!attachmentInEditor) return
            mKpSwitchPanelLinearLayout.removeView(mAttachmentView)
            mRlContentRoot.addView(mAttachmentView)
            (mAttachmentView.layoutParams as RelativeLayout.LayoutParams).apply {
                addRule(RelativeLayout.ABOVE, R.id.bottom_bar)
            }
            attachmentInEditor = false
        }
    }

    /**
     * This dispatches one DELETE_ATTACHMENT event carrying the count as text and the id list; an
     * empty list sends nothing. It runs on close, on back and before a result is saved.
     */
    private fun notifyDeletedAttachments() {
        if (deletedFileIds.isNullOrEmpty()) return
        val eventData = EventData("DELETE_ATTACHMENT", deletedFileIds.size.toString(), deletedFileIds)
        ServiceLocator2.getInstance().getService(EventDispatcher::class.java).dispatch(eventData)
    }

     //<editor-fold desc="处理输入状态的变化">
    fun setupTitleFocusListener() {
        // The toolbar buttons hide while the title has focus and reappear once it loses focus;
        // hideToolbar also removes the whole bar for assignments.
        inputTitleEditor.setOnFocusChangeListener { v, hasFocus ->
            if (v.hasFocus()) {
                hideToolbar()
            } else {
                showToolbar()
            }
        }
    }

    /**
     * This must run after onCreate has bound inputTitleEditor and the editor. The helper watches
     * both fields and reports through the Listener methods this class implements; hasChanged feeds
     * the result intent.
     */
    fun initTextWatcher() {
        setupTitleFocusListener()
        textWatcherHelper = TextWatcherHelper()
        textWatcherHelper?.setListener(this)
        textWatcherHelper?.watch(inputTitleEditor, editor.visualEditor)
    }
    //</editor-fold>


    fun initEditor() {
        val visualEditor = findViewById<RichTextVisualEditor>(R.id.visualeditor)
        val sourceEditor = findViewById<RichTextSourceViewEditText>(R.id.source)
        val toolbar = findViewById<RichTextEditorToolbar>(R.id.toolbar)
        // Audio uploads for the tap handler go to the configured program url followed by a fixed
        // audio path.
        val audioUploadHost = ConfigManager.getInstance().getString("ct_program_url") + "/file/v1/audio?type=zone"
        // The same view is passed to create as the visual editor and is used as the AztecText that
        // the plugins, the tap handler and the view tracker work on.
        val aztecText = visualEditor as AztecText
        mSimpleAudioTappedImpl = AudioTapHandler(aztecText)
        mSimpleAudioTappedImpl.setConfig(AudioTapHandler.Config(audioUploadHost))

        // The builder wires the image and video loaders, tap, delete and back callbacks to this
        // activity and registers the media, default and list plugins on the body.
        editor = RichTextEditor.create(visualEditor, sourceEditor, toolbar, this)
                .setImageLoader(GlideImageLoader(this))
                .setVideoLoader(GlideVideoThumbnailLoader(this))
                .setOnImageTapped(this)
                .setToolbarListener(toolbar)
                .setOnMediaDeleted(this)
                .setOnImeBack(this)
                .setOnAudioTapped(mSimpleAudioTappedImpl)
                .addPlugin(AztecImagePlugin(aztecText))
                .addPlugin(AztecVideoPlugin(aztecText))
                .addPlugin(AztecAudioPlugin(aztecText))
                .addPlugin(AztecDefaultPlugin()).addPlugin(ListPlugin())

        // Both editors get the same mode; the source editor may be absent, hence the safe call.
        editor.visualEditor.setCalypsoMode(false)
        editor.sourceEditor?.setCalypsoMode(false)

        val viewTracker: ViewTracker = ViewTracker(aztecText).addListener(VisualEditorListener(aztecText))
        viewTracker.attachTo(aztecText)

        // The body holds focus when the screen opens.
        editor.visualEditor.requestFocus()
    }

    /**
     * For replies, topic edits and comment edits, a style change counts as a change and enables
     * publish; the other categories ignore format-only changes.
     */
    override fun onTextFormatChanged(textFormat: TextFormat) {
        when (intentOption?.intentCategory) {
            RichTextEditorIntentCategory.CREATE_REPLY_SEEN,
            RichTextEditorIntentCategory.EDIT_TOPIC, RichTextEditorIntentCategory.EDIT_COMMENT -> {
                textWatcherHelper?.markChanged()
                setRightActionEnabled(true)
            }
            else -> Unit
        }
    }

    /**
     * A popover choice counts as a change only for topic and comment edits, and it always reaches
     * onAction for subclasses.
     */
    override fun onPopoverItemSelected(popoverItem: PopoverItem) {
        when (intentOption?.intentCategory) {
            RichTextEditorIntentCategory.EDIT_TOPIC, RichTextEditorIntentCategory.EDIT_COMMENT -> {
                textWatcherHelper?.markChanged()
                setRightActionEnabled(true)
            }
            else -> Unit
        }
        onAction(popoverItem)
    }

    /** A settings item of the editor (the header's) was chosen. */
    open fun onAction(popoverItem: PopoverItem) {}

     //<editor-fold desc="封装保存数据逻辑">
    /**
     * 纠正空行出现不保存的问题，在<code>EditorContent</code>补上一个"<p><br></p>"
     */
    private fun saveEditorContent() {
        // Replies return early. They write only the part fields into the holder entry, creating
        // the entry with empty main fields when none exists, and never commit. Example: a body
        // html 'a<p></p>b' is stored as 'a<p><br></p>b'.
        when (intentOption?.intentCategory) {
            RichTextEditorIntentCategory.CREATE_REPLY_SEEN -> {
                //解析全文，回复要传一个promptContent
                val promptContent = parseEditorContent()
                // When an entry exists, only its two part fields are reassigned on the returned
                // object, and saveContent is not called.
                val richTextEditorContent: RichTextEditorContent? = RichTextOutputHolder.getContent(intentOption)
                if (richTextEditorContent == null) {
                    val newContent = editor.visualEditor.toHtml(false).replace(Regex("<p></p>"), "<p><br></p>")
                    RichTextOutputHolder.saveContent(intentOption, RichTextEditorContent(id = 0, title = "",
                            contentHtml = "", simpleParent = "", partContentHtml = newContent,
                            partSimpleContent = promptContent.third))
                } else {
                    richTextEditorContent.partContentHtml = editor.visualEditor.toHtml(false).replace(Regex("<p></p>"), "<p><br></p>")
                    richTextEditorContent.partSimpleContent = promptContent.third
                }

                return
            }
            else -> Unit
        }
        // Each branch below builds a new entry, saves it under intentOption and commits it. Create
        // categories use editId as the id; edit categories keep the stored entry's id, or 0.
        // Topic, assignment and notice branches carry over part fields saved earlier by reply
        // editing.
        when (intentOption?.intentCategory) {
            RichTextEditorIntentCategory.CREATE_TOPIC, RichTextEditorIntentCategory.CREATE_ASSIGNMENT -> {
                val richTextEditorContent: RichTextEditorContent? = RichTextOutputHolder.getContent(intentOption)
                val newContent = RichTextEditorContent(
                        id = editId,
                        title = inputTitleEditor.text.toString(),
                        contentHtml = editor.visualEditor.toHtml(false).replace(Regex("<p></p>"), "<p><br></p>"),
                        simpleParent = buildSimpleParentJson(),
                        partContentHtml = richTextEditorContent?.partContentHtml,
                        partSimpleContent = richTextEditorContent?.partSimpleContent)
                RichTextOutputHolder.saveContent(intentOption, newContent)
                //提交
                RichTextOutputHolder.commitContent(intentOption)
            }
            // Comment entries carry no title or part fields. After committing, the branch rebuilds
            // the output's extend data with the hidden flag.
            RichTextEditorIntentCategory.CREATE_COMMENT, RichTextEditorIntentCategory.CREATE_ASSIGNMENT_COMMENT -> {//添加评论携带隐藏和评论内容
                val newContent = RichTextEditorContent(id = editId, title = "",
                        contentHtml = editor.visualEditor.toHtml(false).replace(Regex("<p></p>"), "<p><br></p>"),
                        simpleParent = buildSimpleParentJson(), partContentHtml = "", partSimpleContent = "")
                RichTextOutputHolder.saveContent(intentOption, newContent)
                //提交
                RichTextOutputHolder.commitContent(intentOption)

                // The hidden flag comes from the popover item equal to the popover's current
                // selection; with no selection it stays false.
                var hidden = false
                val selectedItem = editor.toolbar.getPopoverItems().firstOrNull {
                    it == editor.toolbar.getPopover().getSelectedItem()
                }
                if (selectedItem != null) {
                    hidden = selectedItem.isChecked()
                }
                // Any server result id stored earlier through putExtendData moves into the new
                // comment extend data (0 when none is stored), which then replaces the output's
                // extendData.
                val serverExtendData = RichTextOutputHolder.getOutputData(uniqueDataId)?.extendData as? RichTextOutputServerExtendData
                val outputExtendData = RichTextOutputCommentExtendData(hidden).apply {
                    this.serverResultId = serverExtendData?.serverResultId ?: 0
                }
                RichTextOutputHolder.getOutputData(uniqueDataId)?.run { extendData = outputExtendData }
            }

            // Edits of topics and assignments keep the stored id. editActionResult is attached
            // only when the output already holds server extend data.
            RichTextEditorIntentCategory.EDIT_TOPIC, RichTextEditorIntentCategory.EDIT_ASSIGNMENT -> {
                val richTextEditorContent: RichTextEditorContent? = RichTextOutputHolder.getContent(intentOption)
                val newContent = RichTextEditorContent(
                        id = richTextEditorContent?.id ?: 0,
                        title = inputTitleEditor.text.toString(),
                        contentHtml = editor.visualEditor.toHtml(false).replace(Regex("<p></p>"), "<p><br></p>"),
                        simpleParent = buildSimpleParentJson(),
                        partContentHtml = richTextEditorContent?.partContentHtml,
                        partSimpleContent = richTextEditorContent?.partSimpleContent)
                RichTextOutputHolder.saveContent(intentOption, newContent)
                //提交
                RichTextOutputHolder.commitContent(intentOption)

                (RichTextOutputHolder.getOutputData(uniqueDataId)?.extendData as? RichTextOutputServerExtendData)?.apply {
                    editActionServerResultVO = editActionResult
                }
            }
            // Comment edits keep only the id and the html; the brief json and the part fields are
            // saved as empty strings.
            RichTextEditorIntentCategory.EDIT_COMMENT, RichTextEditorIntentCategory.EDIT_ASSIGNMENT_COMMENT -> {
                val richTextEditorContent: RichTextEditorContent? = RichTextOutputHolder.getContent(intentOption)
                val newContent = RichTextEditorContent(
                        id = richTextEditorContent?.id ?: 0,
                        title = "",
                        contentHtml = editor.visualEditor.toHtml(false).replace(Regex("<p></p>"), "<p><br></p>"),
                        simpleParent = "", partContentHtml = "", partSimpleContent = "")
                RichTextOutputHolder.saveContent(intentOption, newContent)
                //提交
                RichTextOutputHolder.commitContent(intentOption)

                (RichTextOutputHolder.getOutputData(uniqueDataId)?.extendData as? RichTextOutputServerExtendData)?.apply {
                    editActionServerResultVO = editActionResult
                }
            }
            // Notice creation uses editId together with the title, the brief json and any
            // carried-over part fields.
            RichTextEditorIntentCategory.CREATE_NOTICE, RichTextEditorIntentCategory.CREATE_NEWER_NOTICE, RichTextEditorIntentCategory.CREATE_NEWER_NOTICE_MSG -> {
                val richTextEditorContent: RichTextEditorContent? = RichTextOutputHolder.getContent(intentOption)
                val newContent = RichTextEditorContent(
                        id = editId,
                        title = inputTitleEditor.text.toString(),
                        contentHtml = editor.visualEditor.toHtml(false).replace(Regex("<p></p>"), "<p><br></p>"),
                        simpleParent = buildSimpleParentJson(),
                        partContentHtml = richTextEditorContent?.partContentHtml,
                        partSimpleContent = richTextEditorContent?.partSimpleContent)
                RichTextOutputHolder.saveContent(intentOption, newContent)
                //提交
                RichTextOutputHolder.commitContent(intentOption)
            }
            RichTextEditorIntentCategory.EDIT_NOTICE, RichTextEditorIntentCategory.EDIT_NEWER_NOTICE, RichTextEditorIntentCategory.EDIT_NEWER_NOTICE_MSG -> {
                val richTextEditorContent: RichTextEditorContent? = RichTextOutputHolder.getContent(intentOption)
                val newContent = RichTextEditorContent(
                        id = richTextEditorContent?.id ?: 0,
                        title = inputTitleEditor.text.toString(),
                        contentHtml = editor.visualEditor.toHtml(false).replace(Regex("<p></p>"), "<p><br></p>"),
                        simpleParent = buildSimpleParentJson(),
                        partContentHtml = richTextEditorContent?.partContentHtml,
                        partSimpleContent = richTextEditorContent?.partSimpleContent)
                RichTextOutputHolder.saveContent(intentOption, newContent)
                //提交
                RichTextOutputHolder.commitContent(intentOption)
            }
            RichTextEditorIntentCategory.CREATE_GROUP_INTRO -> {
                val newContent = RichTextEditorContent(id = editId, title = "",
                        contentHtml = editor.visualEditor.toHtml(false).replace(Regex("<p></p>"), "<p><br></p>"),
                        simpleParent = buildSimpleParentJson(), partContentHtml = "", partSimpleContent = "")
                RichTextOutputHolder.saveContent(intentOption, newContent)
                //提交
                RichTextOutputHolder.commitContent(intentOption)
            }
            // Group intros have no title or part fields, only the html and the brief json.
            RichTextEditorIntentCategory.EDIT_GROUP_INTRO -> {
                val richTextEditorContent: RichTextEditorContent? = RichTextOutputHolder.getContent(intentOption)
                val newContent = RichTextEditorContent(
                        id = richTextEditorContent?.id ?: 0,
                        title = "",
                        contentHtml = editor.visualEditor.toHtml(false).replace(Regex("<p></p>"), "<p><br></p>"),
                        simpleParent = buildSimpleParentJson(), partContentHtml = "", partSimpleContent = "")
                RichTextOutputHolder.saveContent(intentOption, newContent)
                //提交
                RichTextOutputHolder.commitContent(intentOption)
            }
            else -> Unit
        }
    }

    /**
     * Only the four newer-notice categories dispatch a NewerNotice event, which carries the
     * business id as text and the current title.
     */
    private fun notifyNewerNotice() {
        when (intentOption?.intentCategory) {
            RichTextEditorIntentCategory.CREATE_NEWER_NOTICE, RichTextEditorIntentCategory.CREATE_NEWER_NOTICE_MSG,
            RichTextEditorIntentCategory.EDIT_NEWER_NOTICE, RichTextEditorIntentCategory.EDIT_NEWER_NOTICE_MSG -> {
                intentOption?.run {
                    businessId
                    val businessId = intentOption?.businessId.toString()
                    val title = inputTitleEditor.text.toString()
                    val eventData = EventData("NewerNotice", businessId, "", title)
                    ServiceLocator2.getInstance().getService(EventDispatcher::class.java).dispatch(eventData)
                }
            }
            else -> return
        }
    }

    /**
     * Deletion events and the holder save happen before the result intent is built, because the
     * returned id is read back from the holder. The result carries only id, title and category.
     * needDropPop false returns RESULT_CANCELED with the same data.
     */
    fun tellParentEditorResult(needDropPop: Boolean = true) {
        notifyDeletedAttachments()
        saveEditorContent()
        notifyNewerNotice()

        val richTextEditorContent: RichTextEditorContent? = RichTextOutputHolder.getContent(intentOption)
        val intent = Intent().apply {
            // When initTextWatcher never ran, the changed flag defaults to false.
            putExtra(RichTextRequestCodes.contentChangedKey, textWatcherHelper?.hasChanged() ?: false)
            putExtra(RichTextRequestCodes.uniqueDataIdKey, uniqueDataId)
            putExtra(RichTextRequestCodes.backResultKey, RichTextEditorIntentBackResult(
                    result = RichTextEditorContent(
                            id = richTextEditorContent?.id ?: 0,
                            title = inputTitleEditor.text.toString(),
                            contentHtml = "",
                            simpleParent = "",
                            partContentHtml = "",
                            partSimpleContent = ""
                    ), category = intentOption?.intentCategory))
        }
        setResult(if (needDropPop) Activity.RESULT_OK else Activity.RESULT_CANCELED, intent)
        finish()
    }

    /**
     * Every finish path gets the same exit transition, including the one in onCreate for a missing
     * option.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.cc_richtext_business_base_intent_anim_nothing,
                R.anim.cc_richtext_business_base_intent_anim_out_to_bottom)
    }
    //</editor-fold>

    override fun onClick(v: View?) {
        // Clicks on the right action view and the reply tip also arrive here, but only the close
        // button has a branch.
        when (v?.id) {
            R.id.topbar_left_quit -> {
                if (canFinish()) {
                    notifyDeletedAttachments()
                    this.finish()
                }
            }
        }
    }

    /**
     * Back is consumed even when canFinish returns false, so the default back handling never runs
     * on this screen.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                if (canFinish()) {
                    notifyDeletedAttachments()
                    finish()
                }
                return true
            }

        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Confirming leaves with RESULT_CANCELED and no data, skipping notifyDeletedAttachments and
     * the holder save; cancelling only closes the dialog.
     */
    fun showExitAlert() {
        CommonDialogFactory.showConfirmDialog(this,
                getString(R.string.cc_richtext_business_base_exit_alert_message),
                getString(R.string.cc_richtext_business_base_exit_alert_bt_exit),
                getString(R.string.cc_richtext_business_base_exit_alert_bt_continue),
                object : DialogCallback {
                    override fun onConfirm() {
                        setResult(Activity.RESULT_CANCELED, null)
                        finish()
                    }

                    override fun onCancel() {}
                })
    }

    override fun onImeBack() {

    }

    /**
     * The sheet offers gallery, camera and cancel, with an 8-unit line in the dialog item color;
     * ImageSourcePickListener handles the chosen item.
     */
    override fun onToolbarClickImage() {
        val builder = BottomItemDialog.Builder()
        builder.setContext(this)
                .setTitle(getString(R.string.cc_richtext_business_base_image_alert_title))
                .setItems(listOf(getString(R.string.cc_richtext_business_base_image_alert_item_gallery),
                        getString(R.string.cc_richtext_business_base_image_alert_item_camera),
                        getString(R.string.cc_richtext_business_base_image_alert_item_cancel)))
                .setLineHeight(8)
                .setLineColor(resources.getColor(R.color.cc_richtext_business_base_dialog_item_color))
                .setOnItemClickListener(ImageSourcePickListener(this))
        builder.build().show()
    }

    /**
     * This keeps publish in step with content. Most categories need a non-empty body, assignments
     * need both title and body, and group intros may always publish; categories not listed leave
     * the state as it is.
     */
    override fun onSpansChanged(views: List<EditorSpan>) {

        when (intentOption?.intentCategory) {
            RichTextEditorIntentCategory.EDIT_COMMENT, RichTextEditorIntentCategory.CREATE_COMMENT -> {
                if (editor.visualEditor.editableText.toString().isEmpty()) {
                    setRightActionEnabled(false)
                } else {
                    setRightActionEnabled(true)
                }
            }
            RichTextEditorIntentCategory.CREATE_TOPIC, RichTextEditorIntentCategory.EDIT_TOPIC -> {
                if (editor.visualEditor.editableText.toString().isEmpty()) {
                    setRightActionEnabled(false)
                } else {
                    setRightActionEnabled(true)
                }
            }
            RichTextEditorIntentCategory.CREATE_ASSIGNMENT, RichTextEditorIntentCategory.EDIT_ASSIGNMENT -> {
                if (editor.visualEditor.editableText.isNotEmpty()
                        && inputTitleEditor.text.isNotEmpty()) {
                    setRightActionEnabled(true)
                } else setRightActionEnabled(false)
            }
            RichTextEditorIntentCategory.CREATE_ASSIGNMENT_COMMENT,
            RichTextEditorIntentCategory.EDIT_ASSIGNMENT_COMMENT,
            RichTextEditorIntentCategory.CREATE_NOTICE,
            RichTextEditorIntentCategory.EDIT_NOTICE,
            RichTextEditorIntentCategory.CREATE_NEWER_NOTICE, RichTextEditorIntentCategory.EDIT_NEWER_NOTICE,
            RichTextEditorIntentCategory.CREATE_NEWER_NOTICE_MSG, RichTextEditorIntentCategory.EDIT_NEWER_NOTICE_MSG -> {
                if (editor.visualEditor.editableText.toString().isEmpty()) {
                    setRightActionEnabled(false)
                } else {
                    setRightActionEnabled(true)
                }
            }
            RichTextEditorIntentCategory.EDIT_GROUP_INTRO,
            RichTextEditorIntentCategory.CREATE_GROUP_INTRO -> {
                setRightActionEnabled(true)
            }
            else -> Unit
        }
    }

    /**
     * Only a tap on media whose upload failed does anything: it restarts the upload for that id
     * with the tapped attributes.
     */
    override fun onImageTapped(attrs: AztecAttributes, naturalWidth: Int, naturalHeight: Int) {
        if (attrs.hasAttribute("status_upload") &&
                attrs.getValue("status_upload") == MediaUploadStatus.UPLOAD_ERROR.name) {
            val id = attrs.getValue("id")
            insertMediaAndSimulateUpload(id, attrs)
        }
    }

    /**
     * This stops any audio player for the deleted url, then recounts images and audio 300 ms later
     * through a Handler on the current thread's looper, so the toolbar buttons can re-enable.
     */
    override fun onMediaDeleted(attrs: AztecAttributes) {
        AudioEngineManager.deleteAudioPlayer(this, attrs.getValue("url"))
        Handler().postDelayed({
            updateImageToolbarState()
            updateAudioToolbarState()
        }, 300)
    }

    /**
     * 隐藏键盘
     */
    protected fun hideKeyboard() {
        // Focus moves to the edit root view before the keyboard hides, so the body is left without
        // focus.
        editor.visualEditor.clearFocus()
        val focusLayout = findViewById<View>(R.id.edit_root_view)
        focusLayout.requestFocus()
        val imm = editor.visualEditor.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(editor.visualEditor.windowToken, 0)
    }

    /**
     * 显示键盘
     */
    protected fun showKeyboard() {
        editor.visualEditor.requestFocus()
        val imm = editor.visualEditor.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(editor.visualEditor, 0)
    }

    /**
     * onToolbarClickAudio calls this hook with false 200 ms after recording starts, and the
     * recorder calls it with true when it hides; the default does nothing.
     */
    open fun setCustomBottomBarVisible(visible: Boolean) {}

    /** Ends a part editor: its content, when valid, goes back to the editor that opened it. */
    fun setCustomBottomBarVisible() {
        // Invalid input shows the toast chosen by validateInput and keeps the screen open.
        if (validateInput()) tellParentEditorResult()
    }

    /**
     * Activated mirrors enabled, so the view's activated state follows whether it can be clicked.
     */
    fun setRightActionEnabled(enable: Boolean) {
        navigateBarRightActionTextView.isEnabled = enable
        navigateBarRightActionTextView.isActivated = enable
    }

    /**
     * This inserts the local file as an image span and starts its upload. When needRequestFocus is
     * set, it refocuses 500 ms later and places the cursor one past the span. Example: a span
     * ending at 12 in a 12-character body makes selection 13 throw, which is printed and ignored.
     */
    fun insertImageAndSimulateUpload(mediaInfoVO: MediaInfoVO, needRequestFocus: Boolean = true, withSortIndex: Boolean = true) {
        // A simulated Enter first breaks the line at the cursor before the image goes in.
        resetEditorFocus()
        val (id, attributes: AztecAttributes) = buildMediaAttributes(mediaInfoVO, false)
        if (withSortIndex) {
            attributes.setValue("sort_index", sortIndex)
        }
        editor.visualEditor.insertImage(mediaInfoVO.filePath, attributes) {
            insertMediaAndSimulateUpload(id, it.attributes)
            if (needRequestFocus) {
                Handler().postDelayed({
                    try {
                        editor.visualEditor.requestFocus()
                        editor.visualEditor.setSelection(editor.visualEditor.editableText.getSpanEnd(it) + 1)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }, 500)
            }
        }
        updateImageToolbarState()
    }

    /**
     * This sends a full Enter press, down then up, to the body; insertImageAndSimulateUpload and
     * insertAudioSpan both call it.
     */
    private fun resetEditorFocus() {
        editor.visualEditor.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
        editor.visualEditor.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER))
    }

    /**
     * This counts image upload spans over the whole body. With maxImageCount 9, the ninth image
     * disables the button and deleting one re-enables it; group intros never disable it.
     */
    protected fun updateImageToolbarState() {
        val spans = editor.visualEditor.text.getSpans(0, editor.visualEditor.text.length, MediaUploadSpan::class.java)
        var disableImageToolbar = spans.size >= maxImageCount
        when (intentOption?.intentCategory) {
            RichTextEditorIntentCategory.CREATE_GROUP_INTRO,
            RichTextEditorIntentCategory.EDIT_GROUP_INTRO -> disableImageToolbar = false
            else -> Unit
        }
        editor.toolbar.setButtonEnabled(!disableImageToolbar, RichTextToolbarButton.IMAGE)
    }

    /**
     * Only the four notice categories listed manage the audio button, and every other category
     * returns untouched. With maxAudioCount 1, one audio span disables recording.
     */
    protected fun updateAudioToolbarState() {
        when (intentOption?.intentCategory) {
            RichTextEditorIntentCategory.CREATE_NOTICE,
            RichTextEditorIntentCategory.CREATE_NEWER_NOTICE, RichTextEditorIntentCategory.EDIT_NOTICE,
            RichTextEditorIntentCategory.EDIT_NEWER_NOTICE -> {
            }
            else -> return
        }
        val spans = editor.visualEditor.text.getSpans(0, editor.visualEditor.text.length, AztecAudioSpan::class.java)
        val disableImageToolbar = spans.size >= maxAudioCount
        editor.toolbar.setButtonEnabled(!disableImageToolbar, RichTextToolbarButton.AUDIO)
    }

    /**
     * Recording is refused quietly when the audio service says it is not allowed. When no service
     * is registered, recording goes ahead.
     */
    override fun onToolbarClickAudio() {
        val commonAudioEngineService = AudioEngineManager.getAudioEngineService()
        if (commonAudioEngineService != null) {
            val allowed = commonAudioEngineService.isAllowedRecord(this)
            if (!allowed) {
                Log.d("tag", "user action : onToolbarClickAudio ,but allowedRecord false, maybe is living ？")
                return
            }
        }

        // The recorder panel replaces the bottom bar, and close and publish stay locked until the
        // recorder's visibility callback reports it hidden.
        bottomBarParentView.visibility = View.INVISIBLE
        recordComponentParentView.visibility = View.VISIBLE
        recordComponent.visibility = View.VISIBLE
        navigateBarCloseView.isEnabled = false
        setRightActionEnabled(false)
        hideKeyboard()
        // The recorder reports a url and a duration that is divided by 1000 with integer division,
        // so 2999 becomes 2.
        recordComponent.setExternalUploaderCallback { output, durationMS ->
            Log.d("tag", "externalUploaderCallback: output: $output , duration: $durationMS")
            insertAudioSpan(output, durationMS / 1000)
        }
        // The hook runs 200 ms later on the main thread, and the subscription is bound to this
        // activity through AutoDisposeHelper.
        val variable = Observable.just(1).delay(200, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(
                Consumer<Int> {
                    setCustomBottomBarVisible(false)
                })
        AutoDisposeHelper.bind(variable, this)
    }

    /**
     * @param durationSeconds 秒
     */
    private fun insertAudioSpan(url: String, durationSeconds: Long) {
        // The span starts with status UPLOADING and a duration in seconds, and its id is
        // registered against the url with the media id manager.
        val id = editor.visualEditor.getMediaIdManager().generateId()
        val attributes = AztecAttributes()
        attributes.setValue("src", url)
        attributes.setValue("id", id)
        attributes.setValue("status_upload", MediaUploadStatus.UPLOADING.name)
        attributes.setValue("duration", durationSeconds.toString())
        editor.visualEditor.getMediaIdManager().register(id, url)
        val media = editor.visualEditor.insertAudio(attributes)
        // The Enter press comes after insertion here, and the cursor moves one past the audio span
        // 500 ms later, with any exception printed and ignored.
        resetEditorFocus()
        Handler().postDelayed({
            try {
                editor.visualEditor.requestFocus()
                editor.visualEditor.setSelection(editor.visualEditor.editableText.getSpanEnd(media) + 1)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }, 500)
        // The tap handler learns of the new attributes, and the audio limit is checked last.
        mSimpleAudioTappedImpl.onAudioInserted(attributes)
        updateAudioToolbarState()
    }

    /**
     * This marks the span as uploading, then uploads its local src through MediaPicker. The
     * progress, success and failure callbacks each find the span again by its id attribute through
     * the same predicate.
     */
    private fun insertMediaAndSimulateUpload(id: String, attrs: AztecAttributes) {
        val predicate = object : AztecText.AttributePredicate {
            override fun matches(attributes: Attributes): Boolean {
                return id == attributes.getValue("id")
            }
        }
        val mediaSpan = editor.visualEditor.findMediaSpan(predicate)
        mediaSpan?.startUpload()
        editor.visualEditor.refreshText()

        // The emitter is captured when the stream is subscribed, and repaint requests go through
        // it, debounced by 500 ms, so a burst of progress reports causes one refresh. Completion,
        // sent on success or failure, refreshes the whole text.
        var refreshTextEmitter: ObservableEmitter<String>? = null
        val disposable = Observable.create(ObservableOnSubscribe<String> { emitter -> refreshTextEmitter = emitter })
                .debounce(500, TimeUnit.MILLISECONDS)
                .subscribeOn(SchedulerProvider.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<String> { str ->
                    Log.d("RichTextEditor", "refreshText: $str")
                    // An empty id is skipped; otherwise only the matching media span is refreshed.
                    if (TextUtils.isEmpty(str)) return@Consumer

                    editor.visualEditor.refreshMediaSpan(predicate)
                }, Consumer<Throwable> { }, Action { editor.visualEditor.refreshText() })
        AutoDisposeHelper.bind(disposable, this)

        val localFile = attrs.getValue("src")
        var lastPercent = 0
        val mediaPick = ServiceLocator2.getInstance().getService(MediaPicker::class.java)
        mediaPick?.uploadFile(localFile, {
            // Each callback stops early once the screen is finishing, so no span of a closing
            // editor is touched.
            if (isFinishing) return@uploadFile
            // Progress counts only when it has risen by at least 50 since the last accepted value,
            // or has reached 10000. Example: after 120, a report of 160 is skipped, and 170 is
            // accepted and becomes the new base.
            val updateEditorText = if (it - lastPercent >= 50 || it >= 10000) {
                lastPercent = it
                true
            } else {
                false
            }

            if (!updateEditorText) return@uploadFile

            val uploadingSpan = editor.visualEditor.findMediaSpan(predicate)
            uploadingSpan?.updateUploadProgress(it)

            // At 10000 or more, the overlays are cleared. A video gets a play icon overlay and
            // loses its video attribute, so this runs only once for it.
            if (it >= 10000) {
                editor.visualEditor.clearOverlays(predicate)
                if (attrs.hasAttribute("video")) {
                    attrs.removeAttribute(attrs.getIndex("video"))
                    editor.visualEditor.setOverlay(predicate, 0, ContextCompat.getDrawable(this, android.R.drawable.ic_media_play), Gravity.CENTER)
                }
            }
            refreshTextEmitter?.onNext(id)
        }, {
            if (isFinishing) return@uploadFile
            // A success with an empty url leaves the span uploading and the stream open.
            if (!TextUtils.isEmpty(it.url)) {
                val uploadedSpan = editor.visualEditor.findMediaSpan(predicate)
                uploadedSpan?.setUrl(it.url)

                refreshTextEmitter?.onNext(id)
                refreshTextEmitter?.onComplete()
            }
        }, { _, message ->
            if (isFinishing) return@uploadFile
            // A failure marks the span failed, so a later tap on it can restart the upload through
            // onImageTapped.
            val failedSpan = editor.visualEditor.findMediaSpan(predicate)
            failedSpan?.failUpload()

            refreshTextEmitter?.onNext(id)
            refreshTextEmitter?.onComplete()
        })
    }

    /**
     * Width and height are written only when positive, so unknown sizes stay absent. The video
     * marker is what the progress callback swaps for a play overlay.
     */
    private fun buildMediaAttributes(vo: MediaInfoVO, isVideo: Boolean): Pair<String, AztecAttributes> {
        val id = editor.visualEditor.getMediaIdManager().generateId()
        val attributes = AztecAttributes()
        attributes.setValue("src", vo.filePath)
        attributes.setValue("id", id)
        if (vo.width > 0) {
            attributes.setValue("width", vo.width.toString())
        }
        if (vo.height > 0) {
            attributes.setValue("height", vo.height.toString())
        }
        if (isVideo) {
            attributes.setValue("video", "true")
        }
        return Pair(id, attributes)
    }

    /**
     * Checks run per category in order and stop at the first failure, with a toast. Categories not
     * listed pass the length checks. After that, media that is not yet uploaded blocks submission
     * in every category.
     */
    fun validateInput(): Boolean {
        when (intentOption?.intentCategory) {
            RichTextEditorIntentCategory.CREATE_REPLY_SEEN -> {
                if (getEditorContentLength() > maxReplyLength) {
                    ToastUtils.show(this, R.string.cc_richtext_business_base_toast_max_length)
                    return false
                }
            }
            RichTextEditorIntentCategory.EDIT_COMMENT, RichTextEditorIntentCategory.CREATE_COMMENT -> {
                if (getEditorContentLength() < minCommentLength) {
                    ToastUtils.show(this, R.string.cc_richtext_business_base_toast_min_length_comment)
                    return false
                }
                if (getEditorContentLength() > maxCommentLength) {
                    ToastUtils.show(this, R.string.cc_richtext_business_base_toast_max_length)
                    return false
                }
            }
            RichTextEditorIntentCategory.CREATE_TOPIC, RichTextEditorIntentCategory.EDIT_TOPIC -> {
                // A short body passes when any attributed span exists. Example: 5 counted
                // characters plus one image is accepted for a topic.
                if (getEditorContentLength() < minTopicLength && !hasMediaSpans()) {
                    ToastUtils.show(this, R.string.cc_richtext_business_base_toast_min_length)
                    return false
                }
                if (getEditorContentLength() > maxTopicLength) {
                    ToastUtils.show(this, R.string.cc_richtext_business_base_toast_max_length)
                    return false
                }
            }
            RichTextEditorIntentCategory.CREATE_ASSIGNMENT, RichTextEditorIntentCategory.EDIT_ASSIGNMENT -> {
                if (TextUtils.isEmpty(inputTitleEditor.text)) {
                    ToastUtils.show(this, R.string.cc_richtext_business_base_toast_title_empty)
                    return false
                }
                if (getEditorContentLength() < minTopicLength && !hasMediaSpans()) {
                    ToastUtils.show(this, R.string.cc_richtext_business_base_toast_min_length)
                    return false
                }
                if (getEditorContentLength() > maxTopicLength) {
                    ToastUtils.show(this, R.string.cc_richtext_business_base_toast_max_length)
                    return false
                }
            }
            RichTextEditorIntentCategory.CREATE_NOTICE, RichTextEditorIntentCategory.EDIT_NOTICE, RichTextEditorIntentCategory.CREATE_NEWER_NOTICE,
            RichTextEditorIntentCategory.EDIT_NEWER_NOTICE, RichTextEditorIntentCategory.CREATE_NEWER_NOTICE_MSG, RichTextEditorIntentCategory.EDIT_NEWER_NOTICE_MSG -> {

                if (TextUtils.isEmpty(inputTitleEditor.text)) {
                    ToastUtils.show(this, R.string.cc_richtext_business_base_toast_title_empty)
                    return false
                }

                // Notice titles need at least 4 characters: 'abc' fails here and 'abcd' passes.
                if (inputTitleEditor.text.length < 4) {
                    ToastUtils.show(this, R.string.cc_richtext_business_base_title_toast_min_length)
                    return false
                }

                // Notice bodies must count from 15 to 500 characters.
                if (getEditorContentLength() < minNoticeLength) {
                    ToastUtils.show(this, R.string.cc_richtext_business_base_notice_content_toast_min_length)
                    return false
                }

                if (getEditorContentLength() > maxNoticeLength) {
                    ToastUtils.show(this, R.string.cc_richtext_business_base_notice_content_toast_min_length)
                    return false
                }
            }
            RichTextEditorIntentCategory.CREATE_GROUP_INTRO, RichTextEditorIntentCategory.EDIT_GROUP_INTRO -> {
                if (getEditorContentLength() > maxGroupIntroLength) {
                    ToastUtils.show(this, R.string.cc_richtext_business_base_toast_max_length)
                    return false
                }
            }
            else -> Unit
        }

        // Group intros get their own wording for unfinished media; all other categories share one
        // message.
        if (hasUncompleteMedia()) {
            val tipResId = when (intentOption?.intentCategory) {
                RichTextEditorIntentCategory.CREATE_GROUP_INTRO, RichTextEditorIntentCategory.EDIT_GROUP_INTRO ->
                    R.string.cc_richtext_business_base_toast_group_intro_has_uncomplete_media
                else -> R.string.cc_richtext_business_base_toast_has_uncomplete_media
            }
            ToastUtils.show(this, tipResId)
            return false
        }

        return true
    }

    /**
     * This works on a copy: it deletes the text under every attributed span, then drops newlines,
     * U+200B and U+FEFF and trims. Example: 'ab\n' with one zero-width space counts 2. Any
     * exception leaves the result 0.
     */
    open fun getEditorContentLength(): Int {
        var length = 0
        try {
            val editable = SpannableStringBuilder(Editable.Factory.getInstance().newEditable(editor.visualEditor.text))
            val list = editable.getSpans(0, editable.length, AztecAttributedSpan::class.java)
            for (attributedSpan in list) {
                editable.delete(editable.getSpanStart(attributedSpan), editable.getSpanEnd(attributedSpan))
            }
            val text = editable.toString()
            length = text.replace("\n", "").replace("\\u200B".toRegex(), "").replace("\\uFEFF".toRegex(), "").trim().length
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return length
    }

    /**
     * This returns true if any attributed span has a status_upload other than UPLOADED, meaning
     * still uploading or failed; spans without that attribute are ignored. An exception counts as
     * no unfinished media.
     */
    fun hasUncompleteMedia(): Boolean {
        try {
            val list = editor.visualEditor.text.getSpans(0, editor.visualEditor.text.length, AztecAttributedSpan::class.java)
            for (attributedSpan in list) {
                if (attributedSpan.attributes.hasAttribute("status_upload") && attributedSpan.attributes.getValue("status_upload") != MediaUploadStatus.UPLOADED.name) {
                    return true
                }
            }
            return false
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }

    }

    fun hasImageSpans(): Boolean {
        val attrs = editor.visualEditor.text.getSpans(0, editor.visualEditor.text.length, MediaUploadSpan::class.java)
        return !(attrs == null || attrs.isEmpty())
    }

    /**
     * validateInput uses this to let short topic and assignment bodies through when any attributed
     * span is present.
     */
    fun hasMediaSpans(): Boolean {
        val attrs = editor.visualEditor.text.getSpans(0, editor.visualEditor.text.length, AztecAttributedSpan::class.java)

        return !(attrs == null || attrs.isEmpty())
    }

    /**
     * This serialises the brief with Gson from parseEditorContent's four parts; the fourth holds
     * the rich flag, the image count and the audio count, in that order.
     */
    fun buildSimpleParentJson(): String {
        val resultData = parseEditorContent()
        val briefVO = BriefVO(brief = resultData.third, imgItems = resultData.first,
                audioItems = resultData.second, imgCount = resultData.fourth.second,
                audioCount = resultData.fourth.third, contentVideo = resultData.fourth.first)

        val data = Gson().toJson(briefVO)
        Log.d("tag", "doCalculateSimpleParent data : $data")

        return data
    }

    //<editor-fold desc="文本/富文本与brief解析">
    fun parseEditorContent(): Four<List<BriefImageItemVO>, List<BriefAudioItemVO>, String, Triple<Boolean, Int, Int>> {
        // The work happens on a copy, so replacing spans with placeholder text never alters the
        // body itself.
        val editable = SpannableStringBuilder(
                Editable.Factory.getInstance().newEditable(editor.visualEditor.text)
        )
        Log.d("tag", "parserVisualEditorContent origin : $editable")
        val list = editable.getSpans(0, editable.length, AztecAttributedSpan::class.java)
        val imageItems = mutableListOf<Pair<Int, BriefImageItemVO>>()
        val audioItems = mutableListOf<Pair<Int, BriefAudioItemVO>>()
        var imgCount = 0
        var audioCount = 0
        // Each image span becomes its placeholder (empty for group intros) and becomes an item
        // only if it is large enough. Each audio span becomes its placeholder and an item. Start
        // positions are used only to order the items later.
        list.forEach {
            try {
                val start = editable.getSpanStart(it)
                val end = editable.getSpanEnd(it)

                if (it is MediaUploadSpan) {
                    var horizontal = maxBriefLength
                    var vertical = maxBriefItemWidth
                    when (intentOption?.intentCategory) {
                        RichTextEditorIntentCategory.EDIT_GROUP_INTRO,
                        RichTextEditorIntentCategory.CREATE_GROUP_INTRO -> {
                            horizontal = 0
                            vertical = 0
                        }
                        else -> Unit
                    }
                    // Example: a 640x480 image qualifies, while a 100x300 one is left out of the
                    // items and imgCount, although its placeholder still replaces it in the text.
                    if (AztecSpanUtils.getWidth(it.attributes) >= horizontal && AztecSpanUtils.getHeight(it.attributes) >= vertical) {
                        val item = BriefImageItemVO(it.attributes.getValue("src"), AztecSpanUtils.getWidth(it.attributes), AztecSpanUtils.getHeight(it.attributes))
                        imageItems.add(Pair(start, item))
                        imgCount++
                    }
                    val imageSpanString = when (intentOption?.intentCategory) {
                        RichTextEditorIntentCategory.EDIT_GROUP_INTRO,
                        RichTextEditorIntentCategory.CREATE_GROUP_INTRO -> {
                            ""
                        }
                        else -> {
                            "[图片]"
                        }
                    }
                    editable.replace(start, end, imageSpanString)
                } else if (it is AztecAudioSpan) {
                    audioCount++
                    editable.replace(start, end, "[音频]")
                    try {
                        // A missing or non-numeric duration throws here; the audio still counts
                        // and keeps its placeholder, but it gets no item.
                        val item = BriefAudioItemVO(it.attributes.getValue("src"), it.attributes.getValue("duration").toLong(), "audio/mp3")
                        audioItems.add(Pair(start, item))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        val originBrief = editable.toString()
        // The brief text cap is 2000 for group intros, 500 for notices and 300 otherwise. Newlines
        // become spaces before trimming and cutting, so 'a\nb' becomes 'a b'.
        val maxSize = when (intentOption?.intentCategory) {
            RichTextEditorIntentCategory.EDIT_GROUP_INTRO,
            RichTextEditorIntentCategory.CREATE_GROUP_INTRO -> minTitleLength
            RichTextEditorIntentCategory.CREATE_NOTICE,
            RichTextEditorIntentCategory.CREATE_NEWER_NOTICE, RichTextEditorIntentCategory.CREATE_NEWER_NOTICE_MSG,
            RichTextEditorIntentCategory.EDIT_NOTICE,
            RichTextEditorIntentCategory.EDIT_NEWER_NOTICE, RichTextEditorIntentCategory.EDIT_NEWER_NOTICE_MSG -> {
                maxNoticeLength
            }
            else -> maxSimpleLength
        }

        val prefText = originBrief.replace("\n", " ").trim().take(maxSize)
        Log.d("tag", "parserVisualEditorContent prefText : $prefText")

        //refine order
        imageItems.sortBy { it.first }
        audioItems.sortBy { it.first }
        // Group intros keep up to 10 image items and other categories up to 3; audio items are not
        // capped.
        val briefImgMaxSize = when (intentOption?.intentCategory) {
            RichTextEditorIntentCategory.EDIT_GROUP_INTRO,
            RichTextEditorIntentCategory.CREATE_GROUP_INTRO -> {
                defaultBriefImageItems
            }
            else -> {
                maxBriefImageItems
            }
        }
        // The rich flag is true whenever any attributed span exists; otherwise hasSpecialMarkSpan
        // decides from the brief text.
        return Four(imageItems.map { it.second }.take(briefImgMaxSize), audioItems.map { it.second },
                prefText, Triple(if (list.isEmpty()) hasSpecialMarkSpan(originBrief) else true, imgCount, audioCount))
    }

    /**
     * Empty text is plain, text over 300 characters is rich, and a brief that differs from the
     * body is rich; otherwise any special mark span makes it rich. Example: body 'hi\n' gives
     * brief 'hi', which differs in length, so the result is true.
     */
    private fun hasSpecialMarkSpan(brief: String): Boolean {
        if (TextUtils.isEmpty(brief)) {
            return false
        }
        if (brief.length > maxSimpleLength) {
            return true//组合后富文本摘要字数大于300字
        }
        if (!TextUtils.equals(brief, editor.visualEditor.text)) {
            return true
        }

        val editable = SpannableStringBuilder(
                Editable.Factory.getInstance().newEditable(editor.visualEditor.text)
        )
        val attributedSpans = editable.getSpans(0, editable.length, AztecSpecialMarkSpan::class.java)
        return attributedSpans.isNotEmpty()
    }
    //</editor-fold>

    fun onSubmitSuccess() {
        // A finishing screen skips everything. Otherwise the loading dialog closes, the category's
        // toast shows (categories without a branch, such as replies and new comments, show none),
        // and the result goes back with RESULT_OK.
        if (isFinishing) return
        dismissLoadingDialog()
        when (intentOption?.intentCategory) {
            RichTextEditorIntentCategory.EDIT_COMMENT -> {
                ToastUtils.show(this, R.string.cc_richtext_business_base_server_action_success_edit_comment)
            }
            RichTextEditorIntentCategory.CREATE_TOPIC -> {
                ToastUtils.show(this, R.string.cc_richtext_business_base_server_action_success_add_topic)
            }
            RichTextEditorIntentCategory.CREATE_ASSIGNMENT -> {
                ToastUtils.show(this, R.string.cc_richtext_business_base_server_action_success_add_assignment)
            }
            RichTextEditorIntentCategory.EDIT_TOPIC -> {
                ToastUtils.show(this, R.string.cc_richtext_business_base_server_action_success_edit_topic)
            }
            RichTextEditorIntentCategory.EDIT_ASSIGNMENT -> {
                ToastUtils.show(this, R.string.cc_richtext_business_base_server_action_success_edit_assignment)
            }
            RichTextEditorIntentCategory.CREATE_NOTICE,
            RichTextEditorIntentCategory.CREATE_NEWER_NOTICE, RichTextEditorIntentCategory.CREATE_NEWER_NOTICE_MSG -> {
                ToastUtils.show(this, R.string.cc_richtext_business_base_server_action_success_add_notice)
            }
            RichTextEditorIntentCategory.EDIT_NOTICE,
            RichTextEditorIntentCategory.EDIT_NEWER_NOTICE, RichTextEditorIntentCategory.EDIT_NEWER_NOTICE_MSG -> {
                ToastUtils.show(this, R.string.cc_richtext_business_base_server_action_success_edit_notice)
            }
            else -> {
            }
        }

        tellParentEditorResult()
    }

    /**
     * This closes the loading dialog and leaves the screen open with its content.
     */
    fun onSubmitFailed(code: Int, message: String?) {
        if (isFinishing) return
        dismissLoadingDialog()
    }

    /**
     * The first call builds and shows the dialog; later calls dismiss and show the same one again.
     */
    fun showLoadingDialog() {
        if (loadingDialog == null)
            loadingDialog = showLoadingDialog(this)
        else {
            loadingDialog?.dismiss()
            loadingDialog?.show()
        }
    }

    fun dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog?.isShowing == false) return
        loadingDialog?.dismiss()
    }

    /**
     * The dialog cannot be cancelled by back or outside taps, so only dismissLoadingDialog closes
     * it; the text view appears only for a non-empty message.
     */
    private fun showLoadingDialog(context: Context, message: String = ""): Dialog {
        val loadingDialog = Dialog(context, R.style.cc_richtext_business_base_loading_dialog_style)
        loadingDialog.setContentView(R.layout.cc_richtext_business_base_editor_dialog_loading)
        loadingDialog.setCanceledOnTouchOutside(false)
        loadingDialog.setCancelable(false)
        val window = loadingDialog.window!!
        window.setBackgroundDrawableResource(android.R.color.transparent)
        if (!TextUtils.isEmpty(message)) {
            val textView = loadingDialog.findViewById<View>(R.id.textView) as TextView
            textView.visibility = View.VISIBLE
            textView.text = message
        }
        loadingDialog.show()
        return loadingDialog
    }

    /**
     * A cancelled pick or an unparseable result does nothing. A new timestamp prefix becomes
     * sortIndex, while the image is inserted with withSortIndex false, and any exception is
     * printed.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == RichTextRequestCodes.pickImageRequestCode) {
            if (resultCode != Activity.RESULT_OK) return
            try {
                val pickerService = ServiceLocator2.getInstance().getService(MediaPicker::class.java)
                val mediaInfoVO = pickerService?.parseResult(this, data) ?: return
                sortIndex = System.currentTimeMillis().toString() + "_"
                insertImageAndSimulateUpload(mediaInfoVO, true, false)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    /**
     * The open delete dialog is dismissed, the gathered ids are dropped, clearContent runs for
     * this option, and the state manager is reset.
     */
    override fun onDestroy() {
        super.onDestroy()
        attachmentDeleteDialog?.run {
            if (isShowing) dismiss()
        }
        attachmentDeleteDialog = null
        deletedFileIds.clear()
        RichTextOutputHolder.clearContent(intentOption)
        stateManager.reset()
    }

    override fun onCrashIntercept(thread: Thread?, throwable: Throwable?) {
        // When an option exists with businessId 0 nothing is saved. Otherwise the content is saved
        // and reported from a new thread that prepares its own Looper, and loop() keeps that
        // thread running afterwards.
        if (intentOption != null && intentOption!!.businessId == 0L) return
        saveEditorContent()
        thread {
            Looper.prepare()
            CrashReporter.report(applicationContext, intentOption?.businessId.toString(),
                    JSONUtils.toJson(RichTextOutputHolder.getContent(intentOption)))
            Looper.loop()
        }
    }

    // The names the post and assignment editors use for the parts above.
    val navigateBarTitleView: TextView
        get() = navigateBarTitleTextView
    val navigateBarRightActionView: TextView
        get() = navigateBarRightActionTextView
    val bottomBarReplyContentView: TextView
        get() = bottomBarReplyContentTextView
    /** The key the editor's output is kept under for the next step. */
    val sourceProgramId: String
        get() = uniqueDataId
    /** The id the server gave what was published. */
    var sourceId: Long = 0
    /** Whether the visibility, reply or part settings changed. */
    val speakerSetting: TextWatcherHelper? = TextWatcherHelper()

    /**
     * This recomputes the same four-part brief as parseEditorContent on each call.
     */
    fun getBriefData() = parseEditorContent()

    /** The bottom bar as the content now stands: shown, with the media buttons' states. */
    fun refreshBottomBar() {
        bottomBarParentView.visibility = View.VISIBLE
        updateImageToolbarState()
        updateAudioToolbarState()
    }

    fun dismissLoading() = dismissLoadingDialog()

    fun showExitDialog() = showExitAlert()

    /** The server's answer to an edit, handed back with the output. */
    fun onSubmitSuccess(result: Any?) {
        editActionResult = result
    }

    /** The category's toast, and the result (with the published id) back to the opener. */
    fun showSubmitSuccessToast() {
        // A positive sourceId becomes editId and the output's server result id before the shared
        // success path runs; 0 or less leaves both as they are.
        if (sourceId > 0) {
            editId = sourceId
            RichTextOutputHolder.putExtendData(uniqueDataId, RichTextOutputServerExtendData().apply { serverResultId = sourceId })
        }
        onSubmitSuccess()
    }

    /** Ends the editor: its content goes back to the opener as a result (true) or with a cancel (false). */
    fun finishWithResult(ok: Boolean) = tellParentEditorResult(ok)

    /** The id the server gave the new comment, kept with the output. */
    fun onCommentCreated(id: Long) {
        // For comments, saveEditorContent later reads this server result id back into the comment
        // extend data.
        editId = id
        RichTextOutputHolder.putExtendData(uniqueDataId, RichTextOutputServerExtendData().apply { serverResultId = id })
    }

    /**
     * This is the same as onSubmitSuccess(): a toast, then the result with RESULT_OK.
     */
    fun finishEditor() = onSubmitSuccess()

    /**
     * MutableList and List both erase to java.util.List, so the JvmName keeps this overload's JVM
     * signature apart from the open one.
     */
    @JvmName("addAttachmentList")
    fun addAttachments(attachments: List<AttachmentInfo>) = addAttachments(attachments.toMutableList())

    /** The server's answer to a comment's edit, kept with the output. */
    fun onEditCommentResult(result: Any?) {
        // This stores the result, then replaces the extend data with a new server extend data,
        // which is where saveEditorContent attaches editActionResult for comment edits.
        onSubmitSuccess(result)
        RichTextOutputHolder.putExtendData(uniqueDataId, RichTextOutputServerExtendData())
    }

    /** The body's length as the screen counts it. */
    open fun getInputTextLength(): Int = getEditorContentLength()

    /** Whether audio pauses while the screen is away. */
    open fun isEnableAutoPause(): Boolean = false

    /**
     * The error codes are negative, and each *_ERROR name is an alias for one of the same three
     * values.
     */
    companion object {
        const val ERROR_CODE_NO_NETWORK = -1
        const val ERROR_CODE_TIMEOUT = -2
        const val ERROR_CODE_CONNECTION = -3
        const val NETWORK_ERROR = ERROR_CODE_NO_NETWORK
        const val TIMEOUT_ERROR = ERROR_CODE_TIMEOUT
        const val CONNECTION_ERROR = ERROR_CODE_CONNECTION
    }
}
