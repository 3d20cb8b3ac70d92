/*
 * Shows a program's chat messages in a list that ContentChatMsgPresenter drives through the
 * ChatMsgContract.IView callbacks, which replace, append, empty or reconfigure the list. The
 * layout and behaviour are chosen once per view, from the activity's requested orientation. In
 * landscape the list sits over other content and fades out after a period with no scrolling. The
 * only-teacher switch writes to sidebarLive in the activity-scoped ProgramViewModel, and
 * sidebarObserver reads that value back to update the icon and the presenter. isAtBottom decides
 * whether new messages scroll the list or reveal the new-message button.
 */
package com.quavivik.ralnotor.content.ui.content

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.ClipboardManager
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.quavivik.ralnotor.content.R
import com.quavivik.ralnotor.content.ui.content.remote.model.ProgramChatMsgInfoVo
import com.quavivik.ralnotor.content.ui.content.viewmodel.ProgramViewModel
import com.quavivik.ralnotor.content.ui.content.vo.MsgVo
import com.quavivik.ralnotor.emoticon.core.GifPreviewActivity
import com.quavivik.ralnotor.uikit.AbstractFragment
import com.quavivik.ralnotor.widget.recyclerview.layoutmanager.RecyclerViewLinearLayoutManager

import java.util.concurrent.TimeUnit

import o.AutoDisposeHelper
import o.ChatMsgAdapter
import o.ChatMsgContract
import o.ChatMsgPresenter
import o.DensityUtils
import io.reactivex.disposables.Disposable
import o.ImageBrowserService
import android.arch.lifecycle.LifecycleOwner
import o.Logger3 as Logger
import android.arch.lifecycle.Observer
import o.ServiceLocator2
import o.ToastUtils
import android.arch.lifecycle.ViewModelProviders
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

class ContentChatMsgFragment
    : AbstractFragment(), ChatMsgContract.IView {

    // Filled from the fragment arguments in onViewCreated; it stays null when the argument is
    // missing or of another type.
    private var mChatMsgInfoVo: ProgramChatMsgInfoVo? = null

    private var videoId: Long = 0L

    companion object {
        /**
         * Clipboard copies are cut to this many characters, so a 1500-character message copies
         * only its first 1000.
         */
        const val MAX_COPY_LENGTH: Int = 1000

        /**
         * Mirrors sidebarLive: a true value maps to STATE_ON, and false or unset maps to
         * STATE_OFF.
         */
        const val STATE_ON = 0
        const val STATE_OFF = 1

        /**
         * The bundle keys used here must match the ones onViewCreated reads back.
         */
        fun newInstance(msgInfo: ProgramChatMsgInfoVo, videoId: Long): ContentChatMsgFragment {
            val fragment = ContentChatMsgFragment()
            val bundle = Bundle()
            bundle.putSerializable("content_chat_msg_vo", msgInfo)
            bundle.putLong("video_id", videoId)
            fragment.arguments = bundle
            return fragment
        }
    }

    private lateinit var mRecycleView: RecyclerView

    private lateinit var mEmptyView: View

    private var hideView: View? = null

    private lateinit var mOnlyTeacherView: View

    private lateinit var mOnlyTeacherSwitch: ImageView

    private lateinit var mNewMsg: ImageView

    private var adapter: ChatMsgAdapter? = null

    private var presenter: ChatMsgPresenter? = null

    private var chatDialog: Dialog? = null

    // A batch of at most this many messages is smooth-scrolled to the end, while a larger one
    // jumps there.
    private val PAGE_SIZE = 20

    private var isLandscape: Boolean = false

    private var hideCallback: (() -> Unit)? = null

    // Holds the running fade-out animation so that cancelFade can stop it.
    private var animatorSet: AnimatorSet? = null

    // Starts true so that the first appended messages scroll into view instead of raising the
    // new-message button.
    private var isAtBottom = true

    // The pending 8-second delay before a fade; a new one replaces it on each scheduleFadeOut.
    private var timerDisposable: Disposable? = null

    private var viewModel: ProgramViewModel? = null

    // Passes true so that every sidebarLive change is also forwarded to the presenter. Observing
    // also delivers the current value, if one is set.
    private val sidebarObserver = Observer<Boolean?> { updateSwitchState(true) }

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            val layoutManager = recyclerView.layoutManager as LinearLayoutManager
            // Cleared on every scroll state change and recomputed only at idle, so appends that
            // arrive during a drag show the new-message button.
            isAtBottom = false
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // With 30 items and position 29 as the last visible one, this yields true.
                isAtBottom = layoutManager.findLastVisibleItemPosition() == layoutManager.itemCount - 1
                if (isAtBottom) {
                    mNewMsg.visibility = View.GONE
                }
            }
            if (!isLandscape) {
                return
            }
            // When idle, the overlay is made fully opaque and the fade timer restarts; while
            // scrolling it stays opaque and any fade is cancelled.
            if (RecyclerView.SCROLL_STATE_IDLE == newState) {
                mRecycleView.alpha = 1.0f
                mOnlyTeacherView.alpha = 1.0f
                mNewMsg.alpha = 1.0f
                scheduleFadeOut()
            } else {
                mRecycleView.alpha = 1.0f
                mOnlyTeacherView.alpha = 1.0f
                mNewMsg.alpha = 1.0f
                cancelFade()
            }
        }

        // In landscape the topmost visible item fades as it scrolls out of view
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            if (!isLandscape) {
                return
            }
            val linearLayoutManager = recyclerView.layoutManager as LinearLayoutManager
            // When nothing is visible both positions are RecyclerView.NO_POSITION, so the range
            // holds only -1 and findViewByPosition returns null.
            val firstCompletelyVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition()
            val lastItemPosition = linearLayoutManager.findLastVisibleItemPosition()
            val firstView = linearLayoutManager.findViewByPosition(firstCompletelyVisibleItemPosition)
            // Resets every visible row first, so a row that is no longer the top one loses its
            // earlier partial fade.
            for (i in firstCompletelyVisibleItemPosition..lastItemPosition) {
                linearLayoutManager.findViewByPosition(i)?.alpha = 1.0f
            }
            val firstH = firstView?.bottom ?: 0
            val firstHH = firstView?.height ?: 0
            // The alpha is the share of the top row still on screen: a bottom of 30 with a height
            // of 60 gives 0.5. A bottom of 0 or less gives 0, and a bottom above the height gives
            // 1.
            val alpha = if (firstH > firstHH) {
                1.0f
            } else if (firstH <= 0) {
                0f
            } else {
                firstH * 1.0f / firstHH
            }
            firstView?.alpha = alpha
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val activity: Activity? = activity
        // Uses the requested orientation rather than the current configuration, and sets it again
        // only when the view is recreated.
        isLandscape = (activity != null && activity.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) ||
            (activity?.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE)
        if (isLandscape) {
            return inflater.inflate(R.layout.cc_content_fragment_chat_msg_land, container, false)
        }
        return inflater.inflate(R.layout.cc_content_fragment_chat_msg, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mChatMsgInfoVo = arguments?.getSerializable("content_chat_msg_vo") as? ProgramChatMsgInfoVo
        videoId = arguments?.getLong("video_id") ?: 0L
        // Returning here leaves the views, adapter, presenter and view model unset.
        if (mChatMsgInfoVo == null) {
            Logger.d("mChatMsgInfoVo = null")
            return
        }
        mRecycleView = view.findViewById(R.id.chat_msg_list)
        mRecycleView.overScrollMode = View.OVER_SCROLL_NEVER
        val layoutManager = RecyclerViewLinearLayoutManager(activity)
        mRecycleView.layoutManager = layoutManager
        adapter = ChatMsgAdapter(context!!,
            mutableListOf(), isLandscape)
        mRecycleView.adapter = adapter
        // With no item animator, inserts and full refreshes are applied without animation.
        mRecycleView.itemAnimator = null
        mRecycleView.addOnScrollListener(scrollListener)
        adapter?.setOnItemClickListener(object : ChatMsgAdapter.OnItemClickListener {
            override fun onImageClick(url: String) {
                val service = ServiceLocator2.getInstance().getService(ImageBrowserService::class.java)
                if (service != null) {
                    service.showImages(activity, url, arrayListOf(
                        url))
                }
            }

            override fun onCopyText(content: String) {
                showCopyDialog(content)
            }

            override fun onGifClick(emoId: String?) {
                if (TextUtils.isEmpty(emoId)) {
                    return
                }
                GifPreviewActivity.start(context!!, emoId!!)
            }
        })
        mEmptyView = view.findViewById(R.id.chat_msg_empty)
        // Returning true consumes every touch on the empty placeholder.
        mEmptyView.setOnTouchListener { _, _ ->
            true
        }
        hideView = view.findViewById(R.id.chat_msg_hide)
        hideView?.setOnClickListener {
            hideCallback?.invoke()
        }
        mOnlyTeacherView = view.findViewById(R.id.chat_msg_only_teacher)
        mOnlyTeacherSwitch = view.findViewById(R.id.chat_msg_only_teacher_switch)
        mOnlyTeacherSwitch.setOnClickListener {
            // Marks the list as at the bottom so that the refreshed list scrolls to the end. It
            // then writes the inverse of the current switchState, and sidebarObserver applies the
            // result.
            isAtBottom = true
            viewModel?.sidebarLive?.value = (switchState != STATE_ON)
        }
        mNewMsg = view.findViewById(R.id.chat_msg_new_msg)
        mNewMsg.setOnClickListener {
            scrollToLatest(false)
            mNewMsg.visibility = View.GONE
        }
        presenter = ChatMsgPresenter(this)
        // If the presenter calls showOnlyTeacher during start, viewModel is still null here, so
        // the switch shows off until the observer below delivers a value.
        presenter?.start(mChatMsgInfoVo!!, isLandscape)
        activity?.let {
            viewModel = ViewModelProviders.of(it).get(ProgramViewModel::class.java)
            // The activity is the lifecycle owner, which outlives this view, so onDestroyView
            // removes the observer explicitly.
            viewModel?.sidebarLive?.observe(activity as LifecycleOwner, sidebarObserver)
        }
    }

    private fun showCopyDialog(content: String) {
        val view = LayoutInflater.from(context).inflate(R.layout.cc_content_dialog_chat_choose, null)
        chatDialog = Dialog(context, R.style.cc_content_transparentFrameWindowStyle)
        chatDialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT for the content; the window itself is then
        // sized to wrap its content and centred.
        chatDialog!!.setContentView(view, LinearLayout.LayoutParams(
                -1, -2))
        val window = chatDialog!!.window
        window?.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
        window?.setGravity(Gravity.CENTER)
        val copyView = view.findViewById<TextView>(R.id.tv_copy)
        copyView.setOnClickListener {
            chatDialog?.dismiss()
            val cmb: ClipboardManager? = context?.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
            // Truncates to MAX_COPY_LENGTH before writing to the clipboard, then dismisses the
            // dialog and shows a toast.
            if (content.length > MAX_COPY_LENGTH) {
                cmb?.text = content.substring(0, MAX_COPY_LENGTH)
            } else {
                cmb?.text = content
            }
            ToastUtils.show(context,
                    context?.resources?.getString(R.string.cc_content_already_copy))
        }

        chatDialog!!.setCanceledOnTouchOutside(true)
        chatDialog?.show()
    }

    private fun scrollToLatest(force: Boolean) {
        // force picks an animated scroll; otherwise it jumps and re-shows the landscape overlay.
        // With no messages only the flag is set.
        val msgCount = adapter?.msgList()?.size ?: 0
        if (msgCount > 0) {
            if (force) {
                mRecycleView.smoothScrollToPosition(msgCount - 1)
            } else {
                mRecycleView.scrollToPosition(msgCount - 1)
                resetAlpha()
            }
        }
        isAtBottom = true
    }

    private var switchState = STATE_OFF
    // In landscape the list's bottom margin makes room for the switch row, 50dp when shown and
    // 35dp when hidden.
    override fun showOnlyTeacher(show: Boolean) {
        if (show) {
            mOnlyTeacherView.visibility = View.VISIBLE
            // Passes false so the presenter is not told about the state it just reported.
            updateSwitchState(false)
            if (isLandscape) {
                val lp = mRecycleView.layoutParams as RelativeLayout.LayoutParams
                lp.bottomMargin = DensityUtils.dp2px(context, 50F)
                mRecycleView.layoutParams = lp
            }
        } else {
            mOnlyTeacherView.visibility = View.GONE
            if (isLandscape) {
                val lp = mRecycleView.layoutParams as RelativeLayout.LayoutParams
                lp.bottomMargin = DensityUtils.dp2px(context, 35F)
                mRecycleView.layoutParams = lp
            }
        }
    }

    private fun updateSwitchState(callback: Boolean) {
        // Treats null or false as off.
        if (viewModel?.sidebarLive?.value == true) {
            switchState = STATE_ON
            mOnlyTeacherSwitch.setImageResource(R.drawable.cc_pubres_switch_on)
            if (callback) {
                presenter?.setOnlyTeacher(true)
            }
        } else {
            switchState = STATE_OFF
            mOnlyTeacherSwitch.setImageResource(R.drawable.cc_pubres_switch_off)
            if (callback) {
                presenter?.setOnlyTeacher(false)
            }
        }
    }

    // Landscape hides the whole overlay, placeholder included; portrait shows the placeholder
    // instead of the list.
    override fun showEmpty() {
        if (isLandscape) {
            mEmptyView.visibility = View.GONE
            mRecycleView.visibility = View.GONE
            mOnlyTeacherView.visibility = View.GONE
            mNewMsg.visibility = View.GONE
        } else {
            mEmptyView.visibility = View.VISIBLE
            mRecycleView.visibility = View.GONE
        }
    }

    override fun showMsgList(list: MutableList<MsgVo>) {
        mEmptyView.visibility = View.GONE
        mRecycleView.visibility = View.VISIBLE
        // Replaces the whole list: 50 messages exceed PAGE_SIZE, so the list jumps to position 49
        // instead of smooth-scrolling.
        adapter?.msgList()?.clear()
        adapter?.msgList()?.addAll(list)
        adapter?.notifyDataSetChanged()
        mNewMsg.visibility = View.GONE
        scrollToLatest(list.size <= PAGE_SIZE)
    }

    override fun appendMsgList(list: MutableList<MsgVo>) {
        mEmptyView.visibility = View.GONE
        mRecycleView.visibility = View.VISIBLE
        adapter?.msgList()?.addAll(list)
        val count = adapter?.msgList()?.size ?: 0
        // Notifies only the new tail: 25 existing plus 5 new gives count 30, so the range starts
        // at 25 with length 5.
        adapter?.notifyItemRangeInserted(count - list.size, list.size)
        // When the user has scrolled away, their position is kept, the button appears and the
        // landscape overlay becomes visible again.
        if (!isAtBottom) {
            mNewMsg.visibility = View.VISIBLE
            resetAlpha()
        } else {
            mNewMsg.visibility = View.GONE
            scrollToLatest(list.size <= PAGE_SIZE)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // Acts only on a switch to landscape, and resetAlpha still checks the isLandscape value
        // fixed at view creation.
        if (newConfig?.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            resetAlpha()
        }
    }

    // Only in landscape: makes the overlay opaque and restarts the countdown to the fade.
    private fun resetAlpha() {
        if (!isLandscape) {
            return
        }
        mRecycleView.alpha = 1.0f
        mOnlyTeacherView.alpha = 1.0f
        mNewMsg.alpha = 1.0f
        scheduleFadeOut()
    }

    private fun cancelFade() {
        // Cancelling triggers onAnimationCancel below, which brings all three views back to full
        // opacity.
        if (animatorSet != null && animatorSet!!.isRunning) {
            animatorSet!!.cancel()
        }
        if (timerDisposable != null && !timerDisposable!!.isDisposed) {
            timerDisposable!!.dispose()
            timerDisposable = null
        }
    }

    // Fades the chat overlay out after 8 seconds without interaction
    private fun scheduleFadeOut() {
        cancelFade()
        // A single item delayed by 8 seconds and delivered on the main thread. Because cancelFade
        // runs first, at most one timer is pending.
        val observable = Observable.just("")
        timerDisposable = observable
                .delay(8, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    val hide1 = ObjectAnimator.ofFloat(mRecycleView, "alpha", 1f, 0f)
                    val hide21 = ObjectAnimator.ofFloat(mOnlyTeacherView, "alpha", 1f, 0f)
                    val hide5 = ObjectAnimator.ofFloat(mNewMsg, "alpha", 1f, 0f)
                    animatorSet = AnimatorSet()
                    animatorSet?.playTogether(hide1, hide21, hide5)
                    // The fade lasts 800 ms; on a normal end the views stay transparent until the
                    // next resetAlpha or scroll state change.
                    animatorSet?.duration = 800
                    animatorSet?.addListener(object : Animator.AnimatorListener {
                        override fun onAnimationRepeat(animation: Animator?) {
                        }

                        override fun onAnimationEnd(animation: Animator?) {
                        }

                        override fun onAnimationCancel(animation: Animator?) {
                            mRecycleView.alpha = 1.0f
                            mOnlyTeacherView.alpha = 1.0f
                            mNewMsg.alpha = 1.0f
                        }

                        override fun onAnimationStart(animation: Animator?) {
                        }
                    })
                    animatorSet?.start()
                }) {
                }
        AutoDisposeHelper.bind(timerDisposable!!, activity)
    }

    // Stores the callback that a click on hideView invokes; null clears it.
    fun setOnHideListener(callback: (() -> Unit)?) {
        hideCallback = callback
    }

    override fun onDestroyView() {
        // Removes only this fragment's observer from the activity-owned LiveData before the view
        // goes away.
        viewModel?.sidebarLive?.removeObserver(sidebarObserver)
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismisses a copy dialog that is still open so that it does not outlive the fragment.
        if (null != chatDialog && chatDialog!!.isShowing) {
            chatDialog!!.dismiss()
            chatDialog = null
        }
        activity?.let {
            // removeObservers with the activity as owner drops every videoIdLive observer
            // registered by that activity, not only those from this fragment.
            viewModel?.videoIdLive?.removeObservers(it)
        }
        // Releases the presenter and adapter after the dialog and observers are cleared.
        presenter?.destroy()
        adapter?.release()
    }
}
