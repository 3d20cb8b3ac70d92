/*
 * Shows a full-screen overlay for one live group that can hold a countdown timer and a quiz answer
 * sheet, driven by Observable notifications and an account listener. show() adds the panel to a
 * container, stores the orientation and calls startSession(), which saves the group id and
 * registers every observer. update() dispatches on the event's message type, drops events for
 * other groups and calls addWidget()/removeWidget(). Those two methods keep widgetTypes in step
 * with which child views are visible, whether touches are swallowed (overlayShown) and what the
 * shadow-layer callback is told. detach() undoes all of this through resetState() and then removes
 * the view from its parent.
 */
package com.quavivik.ralnotor.live.tool

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.quavivik.ralnotor.account.notify.ListenerPriority
import com.quavivik.ralnotor.business.newwidget.NewWidgetAnswerSheetStartVo
import com.quavivik.ralnotor.business.newwidget.NewWidgetQuizCommitStatVo
import com.quavivik.ralnotor.business.newwidget.NewWidgetQuizCommitVo
import com.quavivik.ralnotor.business.newwidget.NewWidgetTimerStartVo
import com.quavivik.ralnotor.live.tool.ui.answersheet.LiveToolAnswerLayoutView
import com.quavivik.ralnotor.live.tool.ui.timer.LiveToolTimerRectView
import com.quavivik.ralnotor.live.tool.ui.timer.LiveToolTimerSquareView
import com.quavivik.ralnotor.sale.R
import o.AccountListenerHub
import o.AccountSdk as CCAccountSDK
import o.AutoDisposeHelper
import o.DensityUtils
import common.LiveEvent2
import o.Logger3
import common.LiveToolInterceptor
import o.MainThreadDispatcher
import o.NotifyListener
import o.ProxyFactory
import common.QuizController
import java.util.ArrayList
import java.util.Observable
import java.util.Observer

/**
 * Implementing Observer lets the widget notifiers call update() directly; the overloaded
 * constructors allow inflation from XML.
 */
class LiveToolPanelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0):RelativeLayout(context, attrs, defStyleAttr), Observer {

    /**
     * Value of timerMode while the small rect timer is shown; showRectTimer() sets it and
     * removeWidget() checks it to know which timer view to hide.
     */
    private val stateFlag = 0
    private val maximisedMode = 1//计时器默认最大化模式

    /**
     * seconds is passed to both timer views as the denominator (in ms) on every tick, while
     * secondsUntilFinish seeds the CountDownTimer; both are overwritten from the timer-start event
     * just before addWidget(1).
     */
    private var seconds = 60//总时长
    private var secondsUntilFinish = 60//倒计时时间

    /**
     * Uses the codes listed on onOrientationChanged; show() replaces the initial 1 with fixMode,
     * and isLandscape() treats 0 and 8 as landscape.
     */
    private var orientation = 1

    /**
     * Active widget codes in the order they were added; addWidget() never checks for duplicates
     * and removeWidget() takes out one occurrence per call.
     */
    private val widgetTypes = ArrayList<Int>()

    private var timerMode = maximisedMode
    /**
     * Returned by the touch listener, so while true the panel consumes every touch and views
     * underneath get none.
     */
    private var overlayShown = true


    private val root: RelativeLayout
    private val answerLayout: LiveToolAnswerLayoutView
    private var rectTimer: LiveToolTimerRectView
    private var squareTimer: LiveToolTimerSquareView
    private val portraitLayer: View

    /**
     * Non-null only while a countdown runs; cancelCountDown() cancels it and sets it back to null.
     */
    private var countDownTimer: CountDownTimer? = null

    private var quizController: QuizController? = null
    private var liveToolInterceptor: LiveToolInterceptor? = null

    /**
     * Every event carrying a group id is compared with this value and ignored on mismatch;
     * resetState() sets it back to 0.
     */
    private var groupId: Long = 0

    /**
     * Told false when a quiz starts or ends and true when the sheet closes; timer events pass
     * !hasAnswerSheet().
     */
    private var orientateListener:((Boolean)->Unit)? = null
    /**
     * Told true only when the square timer is shown outside landscape, or when a maximised timer
     * is the only widget left; otherwise false.
     */
    private var shadowLayerListener:((Boolean)->Unit)? = null

    fun setLiveToolInterceptor(interceptor: LiveToolInterceptor?){
        this.liveToolInterceptor = interceptor
    }

    fun setOrientateListener(listener:((Boolean)->Unit)?){
        this.orientateListener = listener
    }

    fun setShadowLayerListener(listener:((Boolean)->Unit)?){
        this.shadowLayerListener = listener
    }

    init {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.live_tool_panel_view, this)
        root = findViewById<RelativeLayout>(R.id.root)
        answerLayout = findViewById<LiveToolAnswerLayoutView>(R.id.live_tool_alv_answer)
        rectTimer = findViewById(R.id.live_tool_rect_timer)
        squareTimer = findViewById(R.id.live_tool_square_timer)
        portraitLayer = findViewById(R.id.live_tool_portrait_layer)

        // Must run before anything reads the lateinit prompt layouts, because accountListener,
        // update() and resetState() all touch them.
        initAnonymousQuiz()

        quizController = QuizController()

        var params = portraitLayer.layoutParams as RelativeLayout.LayoutParams
        // A 1080 px wide screen gives a top margin of 810 px, the height of a 4:3 box spanning the
        // width.
        params.topMargin = DensityUtils.getScreenWidth(context) * 3 / 4
        portraitLayer.layoutParams = params

        portraitLayer.visibility = View.GONE

        // Resizing is ignored while an answer sheet is active, so the timer keeps its size during
        // a quiz.
        rectTimer.setMaximiseListener {
            if(hasAnswerSheet()){
                return@setMaximiseListener
            }
            overlayShown = true
            showSquareTimer()
        }
        squareTimer.setMinimiseListener {
            if(hasAnswerSheet()){
                return@setMinimiseListener
            }
            overlayShown = false
            showRectTimer()
        }

        // Takes the same path as a close event from update(): the orientation callback is told
        // true, and the answer sheet is removed.
        answerLayout.setOnCloseResultViewListener {
            orientateListener?.invoke(true)
            removeWidget(2)
        }

        // Sends the choice with the current groupId; update() separately marks a selection when a
        // commit event for this group arrives.
        answerLayout.setOnSubmitListener { _,option ->
            quizController?.submitAnswer(groupId, option)
        }

        // Returning true consumes the event, so the panel blocks touches exactly while
        // overlayShown is set.
        setOnTouchListener { v, event ->

            return@setOnTouchListener overlayShown
        }
    }
    /**
     * Both login prompts start hidden and both buttons open the same login call; update() shows
     * them, and accountListener hides them after login.
     */
    private fun initAnonymousQuiz(){
        mAnonymousQuizLand = findViewById(R.id.anonymous_quiz_land)
        mAnonymousQuizPortrait = findViewById(R.id.anonymous_quiz_portrait)

        mAnonymousQuizLand.visibility = View.GONE
        mAnonymousQuizPortrait.visibility = View.GONE

        val btnLand = mAnonymousQuizLand.findViewById<View>(R.id.btn_login_quiz) as Button
        btnLand.setOnClickListener {
            CCAccountSDK.getInstance().login(context, false, null)
        }

        val btnPortrait = mAnonymousQuizPortrait.findViewById<View>(R.id.btn_login_quiz) as Button
        btnPortrait.setOnClickListener {
            CCAccountSDK.getInstance().login(context, false, null)
        }
    }

    private fun setTimerDuration(seconds: Int, secondsUntilFinish: Int){
        this.seconds = seconds
        this.secondsUntilFinish = secondsUntilFinish
    }

    private fun setQuizInfo(vo: NewWidgetAnswerSheetStartVo){
        answerLayout.setQuizInfo(vo)
    }

    //添加小工具逻辑
    /**
     * @param widgetType 1：计时器，2：答题卡
     */
    private fun addWidget(widgetType: Int) {
        // Recorded before the views change, so hasAnswerSheet() is already true while the delayed
        // sheet display is pending.
        widgetTypes.add(widgetType)

        // A timer always opens maximised and restarts its countdown from the current
        // secondsUntilFinish, replacing any running one.
        if(widgetType == 1) {//计时器
            overlayShown = true
            showSquareTimer()
            startCountDown()
        } else if(widgetType == 2) {//答题卡
            overlayShown = true
            addAnswerSheetView()
        } else {
            Logger3.d("invalid widgetType params")
        }

        visibility = View.VISIBLE
    }

    /**
     * @param widgetType 1：计时器，2：答题卡
     */
    private fun removeWidget(widgetType: Int) {
        // A second removal of the same widget, such as a close event after the result view was
        // closed, only logs.
        if(!widgetTypes.contains(widgetType)){
            Logger3.d("seem something wrong")
            return
        }
        widgetTypes.remove(widgetType)
        // With nothing left the panel hides and stops blocking touches; with only a timer left,
        // touch blocking and shadow follow its mode; if an answer sheet is still active, touches
        // stay blocked and the shadow is off.
        if(widgetTypes.isEmpty()) {
            visibility = View.GONE
            overlayShown = false
            shadowLayerListener?.invoke(false)
        } else {
            Logger3.d("还有小工具存在")
            if(widgetTypes.size == 1 && widgetTypes[0] == 1){
                overlayShown = timerMode == maximisedMode
                shadowLayerListener?.invoke(timerMode == maximisedMode)
            } else {
                overlayShown = true
                shadowLayerListener?.invoke(false)
            }
        }

        // Hides whichever timer view matches the current mode, then resets the mode to maximised
        // so the next timer start opens large.
        if(widgetType == 1) {//计时器
            if(timerMode == maximisedMode) {
                squareTimer.visibility = View.GONE
            } else if(timerMode == stateFlag) {
                rectTimer.visibility = View.GONE
            }
            timerMode = maximisedMode

            root.setBackgroundColor(Color.parseColor("#00000000"))

            cancelCountDown()
        } else if(widgetType == 2) {//答题卡
            portraitLayer.visibility = View.GONE
            answerLayout.clearResult()
            answerLayout.visibility = View.GONE
        } else {
            Logger3.d("invalid widgetType params")
        }
    }

    /**
     * Darkens the root background and requests the shadow layer only outside landscape; callers
     * set overlayShown themselves.
     */
    private fun showSquareTimer(){
        timerMode = maximisedMode
        rectTimer.visibility = View.GONE
        squareTimer.visibility = View.VISIBLE

        root.setBackgroundColor(Color.parseColor("#cc000000"))
        shadowLayerListener?.invoke(!isLandscape())
    }

    /**
     * A transparent background lets content beneath show, and the shadow is always turned off in
     * this mode.
     */
    private fun showRectTimer() {
        timerMode = stateFlag
        rectTimer.visibility = View.VISIBLE
        squareTimer.visibility = View.GONE
        adjustRectTimerPosition()

        root.setBackgroundColor(Color.parseColor("#00000000"))
        shadowLayerListener?.invoke(false)
    }

    private fun adjustRectTimerPosition(){
        //rect_timer对齐逻辑，目前是：竖屏时顶部对齐
        //横屏时底部对齐
        if(orientation == 1) {
            var params = rectTimer.layoutParams as RelativeLayout.LayoutParams
            params.removeRule(ALIGN_PARENT_BOTTOM)
            params.addRule(ALIGN_PARENT_TOP)
            // Example: 1080 px width at density 3 gives 810 - 126 = 684 px, so the timer's top
            // edge sits 42 dp above the line where portraitLayer starts.
            var top = DensityUtils.getScreenWidth(context)  * 3f / 4 - DensityUtils.dip2px(context, 42f)
            params.topMargin = top.toInt()
            rectTimer.layoutParams = params
        } else if(isLandscape()){
            var params = rectTimer.layoutParams as RelativeLayout.LayoutParams
            params.removeRule(ALIGN_PARENT_TOP)
            params.addRule(ALIGN_PARENT_BOTTOM)
            // In landscape the timer sits 24 dp above the bottom; orientation codes other than 0,
            // 1 and 8 leave the layout params unchanged.
            var bottom = DensityUtils.dip2px(context, 24f)
            params.bottomMargin = bottom
            rectTimer.layoutParams = params
        }
    }

    private fun isLandscape() : Boolean{
        return orientation == 0 || orientation == 8
    }

    private fun addAnswerSheetView() { //展示做题卡

        // Runs 300 ms later on the main thread and checks the quiz info only then, so
        // setQuizInfo() has to be called before addWidget(2); without info, nothing is shown.
        val disposable =MainThreadDispatcher.Companion.postDelayed(300, {
            if (null == answerLayout.getQuizInfo()) {
                return@postDelayed
            }

            answerLayout.visibility = View.VISIBLE
            // The portrait layer is shown only in portrait, under the answer sheet.
            portraitLayer.visibility = if (isLandscape()) View.GONE else View.VISIBLE

            adjustAnswerLayout()
            answerLayout.updateVisibleSection(isLandscape())

            shadowLayerListener?.invoke(false)
        })
        // The delayed task is tied to the activity lifecycle only when the context is an Activity;
        // any other context leaves it unbound.
        val activity = context
        if(activity is Activity) {
            AutoDisposeHelper.bindLifecycle(disposable, activity)
        }
    }

    /**
     * In portrait the sheet is pinned to the bottom, in landscape to the end edge; other
     * orientation codes keep the previous rules.
     */
    private fun adjustAnswerLayout(){
        var params = answerLayout.layoutParams as RelativeLayout.LayoutParams
        if(orientation == 1){
            params.removeRule(ALIGN_PARENT_END)
            params.addRule(ALIGN_PARENT_BOTTOM)
        } else if(isLandscape()){
            params.removeRule(ALIGN_PARENT_BOTTOM)
            params.addRule(ALIGN_PARENT_END)
        }
        answerLayout.layoutParams = params
    }

    //计时器逻辑
    /**
     *处理倒计时逻辑
     */
    private fun startCountDown() {
        // Cancelling first keeps a single countdown running. With seconds 60 and
        // secondsUntilFinish 45, both views start at 45000 of 60000 ms and are updated every 100
        // ms.
        cancelCountDown()
        rectTimer.setTime(secondsUntilFinish * 1000, seconds * 1000)
        squareTimer.setTime(secondsUntilFinish * 1000, seconds * 1000)
        countDownTimer = object: CountDownTimer(secondsUntilFinish * 1000L, 100){
            override fun onTick(l: Long) {
                rectTimer.setTime(l.toInt(), seconds * 1000)
                squareTimer.setTime(l.toInt(), seconds * 1000)
            }

            // Reaching zero only sets the views to 0; the widget stays until a timer-end event for
            // this group removes it.
            override fun onFinish() {
                rectTimer.setTime(0, seconds * 1000)
                squareTimer.setTime(0, seconds * 1000)
            }

        }
        countDownTimer?.start()
    }

    private fun cancelCountDown() {
        if(null != countDownTimer) {
            countDownTimer?.cancel()
            countDownTimer = null
        }
    }

    private lateinit var mAnonymousQuizLand:LinearLayout
    private lateinit var mAnonymousQuizPortrait:LinearLayout

    /**
     * Registers on seven widget notifiers plus the account hub; startSession() calls this and
     * resetState() undoes it through unregisterObservers().
     */
    private fun registerObservers() {
        ProxyFactory.getInstance().getNewWidgetProxy().getQuizStatNotifier().addObserver(this)
        ProxyFactory.getInstance().getNewWidgetProxy().getQuizCommitNotifier().addObserver(this)
        ProxyFactory.getInstance().getNewWidgetProxy().getQuizEndNotifier().addObserver(this)
        ProxyFactory.getInstance().getNewWidgetProxy().getQuizCloseNotifier().addObserver(this)
        ProxyFactory.getInstance().getNewWidgetProxy().getQuizStartNotifier().addObserver(this)
        ProxyFactory.getInstance().getNewWidgetProxy().getTimerStartNotifier().addObserver(this)
        ProxyFactory.getInstance().getNewWidgetProxy().getTimerEndNotifier().addObserver(this)
        AccountListenerHub.getInstance().addListener(accountListener)
    }

    private fun unregisterObservers() {
        ProxyFactory.getInstance().getNewWidgetProxy().getQuizStatNotifier().deleteObserver(this)
        ProxyFactory.getInstance().getNewWidgetProxy().getQuizCommitNotifier().deleteObserver(this)
        ProxyFactory.getInstance().getNewWidgetProxy().getQuizEndNotifier().deleteObserver(this)
        ProxyFactory.getInstance().getNewWidgetProxy().getQuizStartNotifier().deleteObserver(this)
        ProxyFactory.getInstance().getNewWidgetProxy().getQuizCloseNotifier().deleteObserver(this)
        ProxyFactory.getInstance().getNewWidgetProxy().getTimerStartNotifier().deleteObserver(this)
        ProxyFactory.getInstance().getNewWidgetProxy().getTimerEndNotifier().deleteObserver(this)
        AccountListenerHub.getInstance().removeListener(accountListener)
    }

    /**
     * Lowest priority. After any account notification that finds the user logged in, it hides both
     * prompts and the whole panel, leaving widgetTypes unchanged.
     */
    private val accountListener = object : NotifyListener(ListenerPriority.LOWEST){
        override fun onNotify() {
            super.onNotify()
            if(CCAccountSDK.getInstance().isLoggedIn()){
                mAnonymousQuizLand.visibility = View.GONE
                mAnonymousQuizPortrait.visibility = View.GONE
                this@LiveToolPanelView.visibility = View.GONE
            }
        }
    }

    /**
     * Each branch casts arg with as? and returns on a wrong type. It also drops events whose group
     * id differs from groupId. Only quiz end, close and start consult the interceptor.
     */
    override fun update(o: Observable?, arg: Any?) {
        if(context == null) {
            return
        }
        if(o is LiveEvent2){
            // The orientation callback fires before the group check, so it also runs for other
            // groups' timer events.
            if(o.getMessageType() == 36) {//新 倒计时结束
                orientateListener?.invoke(!hasAnswerSheet())
                var groupId = arg as? Long ?: return
                if(groupId != this.groupId) {
                    return
                }
                removeWidget(1)
            } else if(o.getMessageType() == 35) {//新 倒计时开启
                orientateListener?.invoke(!hasAnswerSheet())
                var vo = arg as? NewWidgetTimerStartVo ?: return
                if(vo.group_id != this.groupId) {
                    return
                }
                setTimerDuration(vo.seconds, vo.secondsUntilFinish)
                addWidget(1)

            } else if(o.getMessageType() == 37) {//答题结束
                // An intercepting interceptor swallows the event before any callback or view
                // change.
                val socketInterceptor = liveToolInterceptor
                if(socketInterceptor?.shouldIntercept() == true){
                    return
                }
                orientateListener?.invoke(false)
                var groupId = arg as? Long ?: return
                if(groupId != this.groupId) {
                    return
                }
                // Finishes the quiz in the sheet, then refreshes the visible section for the
                // current orientation.
                answerLayout.finishQuiz()
                answerLayout.updateVisibleSection(isLandscape())

            } else if(o.getMessageType() == 32) {//答题卡关闭
                // For a user who is not logged in, a close event only hides the login prompts, and
                // it hides the panel only if no widget is active.
                if(!CCAccountSDK.getInstance().isLoggedIn()){
                    mAnonymousQuizLand.visibility = View.GONE
                    mAnonymousQuizPortrait.visibility = View.GONE
                    if(widgetTypes.isEmpty()) {
                        this.visibility = View.GONE
                    }
                    return
                }
                val socketInterceptor = liveToolInterceptor
                if(socketInterceptor?.shouldIntercept() == true){
                    return
                }
                val groupId = arg as? Long ?: return
                if(groupId != this.groupId) {
                    return
                }
                orientateListener?.invoke(true)
                removeWidget(2)

            } else if(o.getMessageType() == 33) {//答题开始
                // A user who is not logged in gets the login prompt for the current orientation
                // instead of the sheet, and the event returns before the interceptor or group
                // check.
                if(!CCAccountSDK.getInstance().isLoggedIn()){
                    if(isLandscape()) {
                        mAnonymousQuizLand.visibility = View.VISIBLE
                        mAnonymousQuizPortrait.visibility = View.GONE
                    } else {
                        mAnonymousQuizLand.visibility = View.GONE
                        mAnonymousQuizPortrait.visibility = View.VISIBLE
                    }
                    this.visibility = View.VISIBLE
                    return
                }
                val socketInterceptor = liveToolInterceptor
                if(socketInterceptor?.shouldIntercept() == true){
                    return
                }
                orientateListener?.invoke(false)
                val vo = arg as? NewWidgetAnswerSheetStartVo ?: return
                if(vo.group_id != this.groupId) {
                    return
                }

                // 显示答题卡
                setQuizInfo(vo)
                // Called after setQuizInfo() so the delayed display in addAnswerSheetView() finds
                // the quiz info.
                addWidget(2)
            } else if(o.getMessageType() == 31) {//我提交了答案
                val vo = arg as? NewWidgetQuizCommitVo ?: return
                if(vo.group_id != this.groupId) {
                    return
                }
                // Marks the committed option, then refreshes which section is visible.
                answerLayout.selectOption(vo.selected_option)
                answerLayout.updateVisibleSection(isLandscape())
            } else if (o.getMessageType() == 30){//实时统计
                val vo = arg as? NewWidgetQuizCommitStatVo ?: return
                if(vo.group_id != this.groupId) {
                    return
                }
                // Integer percent, truncated: 7 right of 9 gives 77; none answered gives 0.
                var rate : Int= if (vo.total_num == 0) 0 else vo.right_num * 100 / vo.total_num
                //展示结果
                answerLayout.showResult(vo.total_num, rate.toString())
            }

        }
    }

    /**
     * 绑定分组并注册监听
     */
    private fun startSession(id: Long) {
        // The panel stays hidden after binding; it only appears once a widget or login prompt is
        // shown.
        this.groupId = id
        registerObservers()
        this.visibility = View.GONE
    }

    /**
     * 重置状态
     */
    private fun resetState() {
        // Clears the group, widgets and timer, hides every child view, stops observing and hides
        // the panel; the orientation goes back to portrait until show() sets it again.
        this.groupId = 0L
        //初始化为最大化
        timerMode = maximisedMode
        //默认隐藏
        mAnonymousQuizLand.visibility = View.GONE
        mAnonymousQuizPortrait.visibility = View.GONE
        quizController?.release()

        widgetTypes.clear()
        overlayShown = true
        orientation = 1

        answerLayout.visibility = View.GONE
        rectTimer.visibility = View.GONE
        squareTimer.visibility = View.GONE
        portraitLayer.visibility = View.GONE
        cancelCountDown()
        unregisterObservers()
        this.visibility = View.GONE
    }

    /**
     * Resets before removing, so the observers and countdown are stopped even when the panel has
     * no parent.
     */
    fun detach(){
        resetState()
        (parent as? ViewGroup)?.removeView(this)
    }

    /**
     * A null container skips adding the view, but the orientation is still stored and the session
     * still starts.
     */
    fun show(container: ViewGroup?, groupId:Long, fixMode: Int){
        container?.addView(this)

        orientation = fixMode
        Logger3.d("orientation= $orientation")

        startSession(groupId)
    }

    /**
     * 监控方向改变事件, 1：竖屏， 8：反向横屏, 0:横屏
     */
    fun onOrientationChanged(orientation: Int) {
        Logger3.d("orientation= $orientation")
        this.orientation = orientation

        // Only a minimised rect timer shown alone is repositioned; a lone answer sheet, a lone
        // maximised timer and both widgets together keep their layout.
        if(widgetTypes.size == 1 && widgetTypes[0] == 2){
            Logger3.d("答题卡不可能横竖屏切换")
            return
        } else if(widgetTypes.size == 1 && widgetTypes[0] == 1) {
            if(timerMode == maximisedMode){
                Logger3.d("计时器最大化 横竖屏切换 永远在最屏幕最中间")
                return
            } else if(timerMode == stateFlag){
                adjustRectTimerPosition()
            }
        } else {
            Logger3.d("其他情况")

        }
    }

    /**
     * True only while an answer sheet is active and the stored orientation is 0 or 8.
     */
    fun isAnswerLandscape(): Boolean{
        return hasAnswerSheet() && isLandscape()
    }


    fun hasAnswerSheet(): Boolean{
        return widgetTypes.contains(2)
    }

    /**
     * Asks the controller for statistics of the currently bound group; after resetState() that id
     * is 0.
     */
    fun syncQuizStat(){
        quizController?.requestQuizStat(groupId)
    }
}
