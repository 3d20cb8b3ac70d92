/*
 * Guide overlay that is added to and removed from the window manager directly; a tap anywhere on
 * the layout is forwarded to an optional IntroCallback. The presenter is only stored by
 * setPresenter and read back through getPresenter or getPresenterObject, so setPresenter must run
 * before either getter or the lateinit access throws.
 */
package com.quavivik.ralnotor.live.flow.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.RelativeLayout
import com.quavivik.ralnotor.live.R
import o.DensityUtils
import o.FlowIntroContract
import o.IntroCallback

/**
 * <p>
 *     支持直播流程引导页面
 * </p>
 */
class FlowIntroLayout : RelativeLayout, FlowIntroContract.View, View.OnClickListener {
    private val windowManager: WindowManager //悬浮窗管理器
    private val container: RelativeLayout

    private lateinit var presenter: FlowIntroContract.Presenter
    private var callback: IntroCallback? = null


    /****************************** 初始化操作 *****************************/

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        LayoutInflater.from(context).inflate(R.layout.live_flow_layout_intro, this)
        container = findViewById(R.id.relative_live_flow_intro)
        /********************* 相关监听事件设置 *************************/
        setOnClickListener(this)
    }

    override fun getPresenterObject(): Any = getPresenter()

    override fun setPresenter(presenter: FlowIntroContract.Presenter) {
        this.presenter = presenter
    }

    fun getPresenter(): FlowIntroContract.Presenter = presenter

    fun setCallback(callback: IntroCallback?) {
        this.callback = callback
    }

    fun getCallback(): IntroCallback? = callback
    /****************************** 事件监听回调处理 *****************************/

    override fun onClick(v: View?) {
        // Taps reach here because the constructor registers this view as its own click listener;
        // with no callback set the tap is dropped.
        callback?.onIntroClick()
    }

    /****************************** Methods from super *****************************/

    override fun show(params: WindowManager.LayoutParams) {
        windowManager.addView(this, params)
        // The container height is changed only after the view has been attached with the caller's
        // params.
        container.layoutParams.height = (500 - DensityUtils.dp2px(context, 49f)) * 2
    }

    override fun hide() {
        // hide must follow a successful show, because the window manager throws
        // IllegalArgumentException when removing a view it does not hold.
        windowManager.removeView(this)
    }

}
