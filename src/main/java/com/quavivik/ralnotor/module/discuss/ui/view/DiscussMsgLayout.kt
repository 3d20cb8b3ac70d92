/*
 * Shows a discussion message list inside a RecyclerView and handles taps, long presses and resends
 * on its items. The MessageAdapter reports item actions back through ActionListener, and each
 * handler looks up the message by position. A long press on text opens a copy dialog; on an
 * emoticon, resolveEmoticon decides whether it can be favorited, then the same dialog offers an
 * add row. The shared dialog field holds whichever popup was shown last, and copyMessage,
 * addEmoticon and dismissDialog close it through that field. A tap on the list that barely moves
 * is passed to the CoordinationListener.
 */
package com.quavivik.ralnotor.module.discuss.ui.view

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.ClipboardManager
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.quavivik.ralnotor.business.message.vo.PictureVo
import com.quavivik.ralnotor.business.message.vo.RichText
import com.quavivik.ralnotor.emoticon.core.AddEmoticonStickersActivity
import com.quavivik.ralnotor.emoticon.core.data.model.Emoticon
import com.quavivik.ralnotor.emoticon.core.data.model.EmoticonType
import com.quavivik.ralnotor.live.R
import com.quavivik.ralnotor.model.business.MessageVo
import com.quavivik.ralnotor.module.emotion.EmoticonVo

import o.AccountSession
import o.AccountSdk
import o.CommonDialogFactory
import o.DialogCallback
import common.EmoticonCache
import common.EmoticonRepository
import common.FavoriteResult
import common.ImageBrowserService
import common.ImageSizeChecker
import o.Logger3 as Logger
import common.MessageAdapter
import util.MsgHelper as MessageHelper
import o.RichTextParser
import o.ServiceLocator2
import o.ToastUtils

/**
 * 针对当前Live场景的消息列表View
 *
 */
class DiscussMsgLayout : FrameLayout, MessageAdapter.ActionListener, View.OnClickListener {

    private val logTag = "DiscussMsgListView"
    private var coordinationListener: CoordinationListener? = null
    private var editable = true
    /**
     * Longest text put on the clipboard; longer texts are cut to their first 999 characters
     * (substring end is maxCopyLength - 1).
     */
    private val maxCopyLength = 1000
    /**
     * Last dialog created here: the choose dialog from showChooseDialog, or the favorite-limit
     * dialog from addEmoticon.
     */
    private var dialog: Dialog? = null


    private lateinit var rvList: RecyclerView
    private lateinit var adapter: MessageAdapter
    private var resendListener: ResendListener? = null

    /**
     * Raw Y of the last ACTION_DOWN on the list, used to tell a tap from a scroll on ACTION_UP.
     */
    private var touchDownY = -1f

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        // Inflates the layout into this view before initView looks up the list, so findViewById
        // can find it.
        inflate(context, R.layout.live_discuss_msg_list, this)
        initView()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initView() {
        setBackgroundResource(R.color.live_discuss_msg_list_layout_bg)

        rvList = findViewById(R.id.live_rv_discuss_msg_lis)
        val adapter = MessageAdapter(context)
        adapter.setActionListener(this)
        this.adapter = adapter
        // With the item animator removed, adapter updates are drawn without change animations.
        rvList.itemAnimator = null
        rvList.adapter = adapter
        rvList.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                touchDownY = event.rawY
            } else if (event.action == MotionEvent.ACTION_UP) {
                // Example: down at rawY 300 and up at 306 gives dy 6, which counts as a tap; up at
                // 320 gives 20 and is ignored.
                val dy = Math.abs(event.rawY - touchDownY)
                if (dy > 10) { // 滑动距离超过阈值
                    // not interested
                } else { // 未滑动，则认为是点击
                    coordinationListener?.onRequireCoordination()
                }
            }
            // Returning false leaves the event to the RecyclerView, so scrolling still works.
            false
        }
    }

    /**
     * When playNew is true, addToFront is called first; add is then always called and the list
     * jumps to the last item.
     */
    fun addMessage(msg: MessageVo, playNew: Boolean) {
        if (playNew) {
            adapter.addToFront(msg)
        }

        adapter.add(msg)
        scrollToBottom()
    }

    fun scrollToBottom() {
        // The guard keeps scrollToPosition from being called with -1 on an empty adapter.
        if (adapter.itemCount != 0) {
            rvList.scrollToPosition(adapter.itemCount - 1)
        }
    }

    fun updateMessage(msg: MessageVo) {
        adapter.update(msg)
    }


    fun setOnResendMessageClickListener(listener: ResendListener) {
        resendListener = listener
    }



    /**
     * Opens the image browser only when the tapped message has a non-empty content URL, passing it
     * with all picture URLs in the list.
     */
    override fun onImageClick(position: Int) {
        val msg = adapter.getItem(position) ?: return

        val url = MessageHelper.getContentUrl(context.applicationContext, msg)
        if (!TextUtils.isEmpty(url)) {
            val imageUrls = imageUrlsOf(adapter.messages)
            ServiceLocator2.getInstance().locate(ImageBrowserService::class.java)
                    ?.showImages(context, url, imageUrls)
        }
    }

    /**
     * Collects, in list order, content URLs of every message with contentType 4 and Normal
     * property, for browsing through the pictures.
     */
    private fun imageUrlsOf(msgs: List<MessageVo>): ArrayList<String> {
        val picUrls = ArrayList<String>()
        for (m in msgs) {
            // 4: 图片消息
            if (m.contentType == 4 && m.property == MessageVo.PROPERTY.Normal) {
                picUrls.add(MessageHelper.getContentUrl(context.applicationContext, m))
            }
        }
        return picUrls
    }


    /**
     * Only contentType 1 and 12 (text) and 18 and 19 (emoticons) react; other types do nothing on
     * long press.
     */
    override fun onLongPress(position: Int) {
        val msg = adapter.getItem(position) ?: return

        Logger.d(logTag, "copy content " + msg.getContent())
        // 1: 普通文本, 12: 富文本, 18: 表情, 19: 网络表情
        if (msg.contentType == 1 || msg.contentType == 12) {
            showChooseDialog(msg, null)
        } else if (msg.contentType == 18 || msg.contentType == 19) {
            resolveEmoticon(msg)
        }
    }

    /**
     * 解析表情，需要渲染的话弹出收藏气泡
     */
    private fun resolveEmoticon(msg: MessageVo) {
        // Builds the EmoticonVo for the choose dialog and sets its collect flag before showing it.
        val emoticonVo = EmoticonVo()

        emoticonVo.isHttpEmoticon = msg.contentType != 18
        var pic: PictureVo? = null
        if (msg.contentType == 18) {
            emoticonVo.isHttpEmoticon = false
            emoticonVo.emoticonKey = msg.getContent()
        } else if (msg.contentType == 19) {
            emoticonVo.isHttpEmoticon = true
            // For type 19 the key comes from the PictureVo upload URL; without a PictureVo the key
            // stays unset and pic stays null.
            if (msg.getContentObject() is PictureVo) {
                pic = msg.getContentObject() as PictureVo
                emoticonVo.emoticonKey = pic.uploadUrl ?: ""
            }
        }

        // Logged-out users still get the dialog, but with setCollect(false).
        if (!AccountSdk.getInstance().isLoggedIn) {
            emoticonVo.setCollect(false)
            showChooseDialog(msg, emoticonVo)
            return
        }

        // A logged-in user with an empty key gets no dialog at all.
        if (TextUtils.isEmpty(emoticonVo.emoticonKey)) {
            return
        }

        var emoticon: Emoticon? = EmoticonCache.find(emoticonVo.emoticonKey)
        // An Emoticon is built or filled in only for type 19 with a PictureVo; for type 18 it
        // comes from EmoticonCache alone and may stay null.
        if (pic != null) {
            if (emoticon == null) {
                emoticon = Emoticon()
                if (emoticonVo.isHttpEmoticon) {
                    emoticon.setType(EmoticonType.URL)
                    emoticon.setIconUri(emoticonVo.emoticonKey)
                } else {
                    emoticon.setType(EmoticonType.CODE)
                    emoticon.setCode(emoticonVo.emoticonKey)
                }
            }
            emoticon.setOriginalWidth(pic!!.width)
            emoticon.setOriginalHeight(pic!!.height)

            emoticon.setLogicWidth(pic!!.logicWidth)
            emoticon.setLogicHeight(pic!!.logicHeight)
        }

        emoticonVo.emoticon = emoticon
        // An emoticon already in the favorites gets setCollect(false).
        if (emoticon != null && EmoticonRepository.instance.isFavorite(emoticon)) {
            emoticonVo.setCollect(false)
            showChooseDialog(msg, emoticonVo)
        } else {
            if (emoticonVo.isHttpEmoticon) {
                // Network emoticons are size-checked first; the dialog only appears from the
                // callback, and not at all if the check does not return true.
                ImageSizeChecker.check(context,
                        emoticonVo.emoticonKey) { isOk, bytes ->
                    if (isOk != true) {
                        return@check
                    }

                    // Example: 600000 bytes exceeds 512000, so the dialog shows with
                    // setCollect(false); 400000 bytes gives setCollect(true).
                    if (bytes > 512000) { // 超出阈值，不允许收藏
                        emoticonVo.setCollect(false)
                        showChooseDialog(msg, emoticonVo)
                        return@check
                    }
                    emoticonVo.setCollect(true)
                    showChooseDialog(msg, emoticonVo)
                }
            } else {
                // Code emoticons that are not already favorites, including uncached type 18 ones
                // with a null emoticon, get setCollect(true) without a size check.
                emoticonVo.setCollect(true)
                showChooseDialog(msg, emoticonVo)
            }
        }
    }

    override fun onResend(position: Int) {
        val msg = adapter.getItem(position) ?: return
        // The resent message gets the session's current time as its create time before it goes to
        // the listener.
        msg.setCreateTime(AccountSession.getInstance().getCurrentTime())
        if (resendListener != null) {
            resendListener!!.onResend(msg)
        }
    }

    /**
     * Builds a centered popup with a copy row for text types and an add row for emoticon types;
     * the transmit and recall rows are always hidden.
     */
    private fun showChooseDialog(msgInfo: MessageVo, emoticonVo: EmoticonVo?) {
        val mLayout = LayoutInflater.from(context).inflate(R.layout.live_dialog_chat_choose, null)
        val dialog = Dialog(context, R.style.live_transparentFrameWindowStyle)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(mLayout,
                LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT))
        val dialogWindow = dialog.window
        if (dialogWindow != null) {
            dialogWindow.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)
            dialogWindow.setGravity(Gravity.CENTER)
        }
        // Stored before the visibility check, so this.dialog points to the new dialog even when it
        // is never shown.
        this.dialog = dialog

        val llCopy = mLayout.findViewById<LinearLayout>(R.id.ll_copy)
        val tvCopy = mLayout.findViewById<TextView>(R.id.tv_copy)
        val llAdd = mLayout.findViewById<LinearLayout>(R.id.ll_add)
        val tvAdd = mLayout.findViewById<TextView>(R.id.tv_add)


        val llTransmit = mLayout.findViewById<LinearLayout>(R.id.ll_transmit)
        val llReCall = mLayout.findViewById<LinearLayout>(R.id.ll_recall)
        // 讨论版无转发和撤回功能
        llTransmit.visibility = View.GONE
        llReCall.visibility = View.GONE

        // The clicked view's tag carries the message or EmoticonVo to onClick, which reads it back
        // by view id.
        tvCopy.setTag(msgInfo)
        tvCopy.setOnClickListener(this)
        if (emoticonVo != null) {
            tvAdd.setTag(emoticonVo)
            tvAdd.setOnClickListener(this)
        }
        llCopy.visibility = View.GONE
        llAdd.visibility = View.GONE
        if (msgInfo.contentType == 1 ||
                msgInfo.contentType == 12) {
            llCopy.visibility = View.VISIBLE
        } else if (msgInfo.contentType == 19 ||
                msgInfo.contentType == 18) {
            llAdd.visibility = View.VISIBLE
        }

        // With no row visible, for a contentType other than 1, 12, 18 or 19, the dialog is created
        // but not shown.
        if (llCopy.visibility == View.GONE && llTransmit.visibility == View.GONE && llAdd.visibility == View.GONE && llReCall.visibility == View.GONE) {
            return
        }
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
    }

    override fun onClick(v: View?) {
        if (v == null) {
            return
        }

        if (v.id == R.id.tv_copy) {
            // A tag that is not a MessageVo makes the click do nothing.
            val msg = v.getTag() as? MessageVo ?: return
            copyMessage(msg)

        } else if (v.id == R.id.tv_add) {
            val emoticonVo = v.getTag() as? EmoticonVo
            if (emoticonVo != null) {
                addEmoticon(emoticonVo)
            }
        }


    }

    /**
     * Copies text from plain or rich text messages, shows a toast, and then closes the stored
     * dialog in every case where the clipboard service was found.
     */
    private fun copyMessage(msgInfo: MessageVo) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
        if (clipboard == null) {
            return
        }
        if (msgInfo.contentType == 12) { // 富文本
            val richMsg: RichText? = RichTextParser.parse(msgInfo)
            if (richMsg != null) {
                var displayText = richMsg.getDisplayContent()
                if (richMsg.isAtAll) {
                    // The raw string is trimmed by trimIndent, so the clipboard gets the at-all
                    // label and the display text on two lines.
                    displayText = """
                            ${context.getString(R.string.live_at_all)}
                            $displayText
                            """.trimIndent()
                }
                if (displayText.length > maxCopyLength) {
                    // Example: a 1500-character text is cut to characters 0 to 998.
                    clipboard.text = displayText.substring(0, maxCopyLength - 1)
                } else {
                    clipboard.text = displayText
                }
                ToastUtils.makeText(context.applicationContext, context.applicationContext.getString(R.string.live_already_copy), Toast.LENGTH_SHORT)
                        .show()
            }
        } else if (msgInfo.contentType == 1) {   // 普通文本
            if (msgInfo.getContent().length > maxCopyLength) {
                clipboard.text = msgInfo.getContent().substring(0, maxCopyLength - 1)
            } else {
                clipboard.text = msgInfo.getContent()
            }
            ToastUtils.makeText(context, context.getString(R.string.live_already_copy), Toast.LENGTH_SHORT).show()
        }
        // Reached even when RichTextParser returns null, so the dialog closes without a copy or a
        // toast.
        if (dialog != null) {
            dialog!!.dismiss()
        }
    }

    /**
     * 添加收藏
     */
    private fun addEmoticon(emoticonVo: EmoticonVo) {
        // The choose dialog is closed first, then a loading dialog stays up until the repository
        // answers.
        if (dialog != null && dialog!!.isShowing) {
            dialog!!.dismiss()
        }

        val loadDialog = CommonDialogFactory.showLoadingDialog(context, null, false)
        var emoticon = emoticonVo.emoticon
        if (emoticon == null) {
            emoticon = null
        }
        // If resolveEmoticon left no Emoticon, one is built from the key: URL type for network
        // emoticons, CODE type otherwise.
        if (emoticon == null) {
            emoticon = Emoticon()
            if (emoticonVo.isHttpEmoticon) {
                emoticon.setType(EmoticonType.URL)
                emoticon.setIconUri(emoticonVo.emoticonKey)
            } else {
                emoticon.setType(EmoticonType.CODE)
                emoticon.setCode(emoticonVo.emoticonKey)
            }
        }
        EmoticonRepository.instance.addFavorite(emoticon) { code ->
            if (context == null) {
                return@addFavorite
            }
            // The callback stops early when the host Activity is finishing or destroyed, before
            // any dialog or toast is touched.
            if (context is Activity) {
                if ((context as Activity).isFinishing) {
                    return@addFavorite
                }
                if ((context as Activity).isDestroyed) {
                    return@addFavorite
                }
            }
            if (loadDialog != null && loadDialog.isShowing) {
                loadDialog.dismiss()
            }
            // Success shows a toast; the limit code opens a dialog with the current favorite
            // count; any other code shows a failure toast.
            if (code == FavoriteResult.successCode()) {
                ToastUtils.show(context, R.string.live_action_emoticon_favorite_success)
            } else if (code == FavoriteResult.limitCode()) {
                // The limit dialog replaces the stored dialog, so dismissDialog and its own
                // buttons close it through the same field.
                dialog = CommonDialogFactory.showDialog(context,
                        context.getString(R.string.live_emoticon_favorite_dialog_title,
                                EmoticonRepository.instance.favorites().size.toString()),
                        context.getString(R.string.live_action_emoticon_favorite_manager),
                        context.getString(R.string.live_action_cancel),
                        object : DialogCallback {
                            override fun onConfirm() {
                                // Confirm opens the sticker management screen and then closes the
                                // limit dialog.
                                AddEmoticonStickersActivity.open(context)
                                dialog?.dismiss()
                            }

                            override fun onCancel() {
                                dialog?.dismiss()
                            }
                        })
            } else {
                ToastUtils.show(context, R.string.live_action_emoticon_favorite_fail)
            }
        }
    }


    fun setHideUserName(hide: Boolean) {
        adapter.setHideUserName(hide)
    }

    /**
     * The adapter is updated only when the value actually changes.
     */
    fun setEditable(e: Boolean) {
        if (editable != e) {
            editable = e
            adapter.setEditable(editable)
        }
    }

    /**
     * Closes any showing dialog and drops the reference in all cases.
     */
    fun dismissDialog() {
        if (dialog != null && dialog!!.isShowing) {
            dialog!!.dismiss()
        }
        dialog = null
    }

    fun setOnRequireCoordinationListener(l: CoordinationListener) {
        coordinationListener = l
    }


    /**
     * Called from the touch listener in initView when a gesture ends with 10 px or less of
     * vertical movement.
     */
    interface CoordinationListener {
        /**
         * 点击消息列表
         */
        fun onRequireCoordination()
    }


    interface MessageProvider {
        fun getMessage(position: Int): MessageVo?

        fun getTimestamp(position: Int): Long
    }

    /**
     * Receives the message from onResend after its create time has been reset.
     */
    interface ResendListener {
        fun onResend(messageVo: MessageVo)
    }

}
