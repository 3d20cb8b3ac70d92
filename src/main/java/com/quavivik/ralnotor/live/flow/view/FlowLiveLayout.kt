/*
 * Floating live-stream bubble built on the draggable base: it shows a cover image, a close button,
 * and either an animated live label or a pause icon depending on the model's status. Every
 * contract call (show, update, destroy, visible, invisible) is posted to the main scheduler and
 * its subscription kept in disposables. Taps travel from the base's ACTION_UP through setClickType
 * and performClick into onClick, which pushes onto clickSubject; the debounced subscription
 * created in show then calls handleClickType, which forwards to the LiveCallback. destroy clears
 * the callback, removes the window and clears every stored subscription.
 */
package com.quavivik.ralnotor.live.flow.view

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.quavivik.ralnotor.live.R
import com.quavivik.ralnotor.live.flow.FlowStatus
import com.quavivik.ralnotor.live.flow.model.FlowModel
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import o.FlowLiveContract
import o.ImageLoader2
import o.LiveCallback
import o.Logger3
import io.reactivex.Observable
import o.ResourceReleaser
import o.RxSchedulers

/**
 * <p>
 *     支持直播流视图层，暂停和直播状态视图切换
 * </p>
 * 1. 接收Flow状态更新，并及时更新{@link FlowLiveLayout}的视图层；
 * 2. 处理点击事件分发，具体点击类型处理条件需要满足，当前不处于拖动状态；
 */
class FlowLiveLayout : FlowLayout, FlowLiveContract.View, View.OnClickListener {
    //退订句柄对象
    private val disposables = ResourceReleaser()
    /**
     * Emits one item per tap; the value is ignored and only the timing matters for the debounce.
     */
    private val clickSubject = PublishSubject.create<Int>()

    private val container: RelativeLayout
    private val coverImage: ImageView
    private val closeButton: ImageView
    private val pauseIcon: ImageView
    private val liveText: TextView

    private lateinit var presenter: FlowLiveContract.Presenter
    private var callback: LiveCallback? = null
    /**
     * Set during ACTION_UP before performClick and reset to TYPE_UNKNOWN once the debounced click
     * is handled.
     */
    private var clickType = TYPE_UNKNOWN

    /*************************** 初始化操作 *****************************/

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.live_flow_layout, this)
        container = findViewById(R.id.relative_live_flow_container)
        coverImage = findViewById(R.id.image_live_flow_cover)
        closeButton = findViewById(R.id.image_live_flow_close)
        pauseIcon = findViewById(R.id.image_live_flow_status_pause)
        liveText = findViewById(R.id.text_live_flow_status_live)
        /************************** 相关事件监听设置 ***************************/
        setOnClickListener(this)
    }

    override fun getPresenterObject(): Any = getPresenter()

    override fun setPresenter(presenter: FlowLiveContract.Presenter) {
        this.presenter = presenter
    }

    fun getPresenter(): FlowLiveContract.Presenter = presenter

    fun setCallback(callback: LiveCallback?) {
        this.callback = callback
    }

    fun getCallback(): LiveCallback? = callback

    /*************************** 监听局部处理 *****************************/

    override fun onClick(v: View?) {
        // Only feeds the subject; nothing reaches the callback until show has subscribed to it.
        clickSubject.onNext(0)
    }

    override fun setClickType(x: Int, y: Int) {
        // The cover is checked first, so a point inside both views counts as live; a point inside
        // neither leaves clickType as it was.
        if (isPointInView(coverImage, x, y)) {
            clickType = TYPE_LIVE
        } else if (isPointInView(closeButton, x, y)) {
            clickType = TYPE_CLOSE
        }
    }

    /**************************** Methods from super *******************************/

    override fun show(params: WindowManager.LayoutParams, model: FlowModel?) {
        scheduleAction{
            try {
                // Params are stored before addView because the base's touch and configuration
                // handlers read them.
                setMWmParams(params)
                getWindowManager()?.addView(this, params)
                updateFlowUI(model)
                // If addView throws BadTokenException, the UI update and the click subscription
                // are both skipped, so taps never reach the callback.
                subscribeClicks()
            } catch (error: WindowManager.BadTokenException) {
                Logger3.e("FlowLiveLayout", "WindowManager.addView error ....")
            }
        }
    }

    override fun update(model: FlowModel?) {
        scheduleAction {
            updateFlowUI(model)
        }
    }

    override fun destroy() {
        scheduleAction {
            // The callback is cleared first, so a debounced click still pending cannot call into
            // it.
            setCallback(null)
            try {
                getWindowManager()?.removeView(this)
            } catch (error: IllegalArgumentException) {
                Logger3.e("FlowLiveLayout", "WindowManager.removeView error ....")
            }
            // Clearing disposables also ends the click subscription and any scheduled actions not
            // yet run.
            disposables.clear()
        }
    }

    override fun visible() {
        scheduleAction {
            this.visibility = View.VISIBLE
        }
    }

    override fun invisible() {
        scheduleAction {
            // GONE rather than INVISIBLE, so the view also takes no space in its window.
            this.visibility = View.GONE
        }
    }

    /**
     * While dragging, the close button is hidden and the shadow background swapped; onDragEnd
     * restores both.
     */
    override fun onDragStart() {
        closeButton.visibility = View.GONE
        container?.setBackgroundResource(R.drawable.live_stop_flow_shadow)
    }

    override fun onDragEnd() {
        closeButton.visibility = View.VISIBLE
        container?.setBackgroundResource(R.drawable.live_start_flow_shadow)
    }

    /*************************** 常规操作入口 ****************************/

    private fun scheduleAction(action: () -> Unit) {
        // Observable.just defers the action to the main scheduler; keeping its disposable lets
        // destroy cancel actions still queued.
        disposables.add(Observable.just(1).observeOn(RxSchedulers.main()).subscribe {
            action.invoke()
        })
    }

    /**
     * 订阅点击事件主题
     */
    private fun subscribeClicks() {
        // debounce emits only after 500 ms without another tap, so a quick double tap gives one
        // handleClickType call, using whichever type was recorded last.
        disposables.add(clickSubject.debounce(500L, TimeUnit.MILLISECONDS).observeOn(RxSchedulers.main()).subscribe {
            handleClickType()
        })
    }

    /**
     * 用户点击事件主题处理
     */
    private fun handleClickType() {
        // Any other value, including TYPE_UNKNOWN, does nothing beyond the reset below.
        when(clickType) {
            TYPE_CLOSE -> {
                callback?.onCloseClick()
            }
            TYPE_LIVE -> {
                callback?.onLiveClick()
            }
        }
        clickType = TYPE_UNKNOWN
    }

    /**
     * 处理FlowModel数据状态变更
     */
    private fun updateFlowUI(model: FlowModel?) {
        Logger3.i("FlowLiveLayout", "updateFlowUI status: ${model?.status?.toString()}; url: ${model?.url}")
        // A null model or any status other than LIVE takes the else branch: animation stopped and
        // pause icon shown.
        when(model?.status) {
            FlowStatus.LIVE -> {
                pauseIcon?.visibility = View.GONE
                liveText?.visibility = View.VISIBLE
                // An empty url leaves the current cover image in place.
                if (!TextUtils.isEmpty(model.url)) {
                    ImageLoader2.load(coverImage, model.url!!, R.drawable.cc_core_avatar_default_icon)
                }
                startFlowAnimation()
            }
            else -> {
                stopFlowAnimation()
                liveText?.visibility = View.GONE
                pauseIcon?.visibility = View.VISIBLE
                if (model != null && !TextUtils.isEmpty(model?.url)) {
                    ImageLoader2.load(coverImage, model.url!!, R.drawable.cc_core_avatar_default_icon)
                }
            }
        }
    }

    /**
     * 开启直播流动画
     */
    private fun startFlowAnimation() {
        // Only an AnimationDrawable background is started or stopped; any other background is left
        // as is.
        val drawable = liveText.background
        if (drawable is AnimationDrawable) {
            drawable.start()
        }
    }

    /**
     * 动画关闭处理
     */
    private fun stopFlowAnimation() {
        val drawable = liveText.background
        if (drawable is AnimationDrawable) {
            drawable.stop()
        }
    }

    /*********************** 伴生值 *****************************/

    companion object {
        /**
         * Click types are plain strings compared by equality in handleClickType.
         */
        private const val TYPE_LIVE = "live"
        private const val TYPE_CLOSE = "close"
        private const val TYPE_UNKNOWN = "unknown"

        private const val DEBOUNCE_MS = 500L
    }
}
