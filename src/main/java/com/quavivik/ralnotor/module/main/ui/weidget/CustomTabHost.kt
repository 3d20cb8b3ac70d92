/*
 * Builds a horizontal tab bar from CustomTabVo entries. A FrameLayout stacks a container holding
 * one CustomTabIndicatorView under a row of equally weighted CustomTabView children. A tap on an
 * unselected tab, or an assignment to currentTab, goes through selectTab, which flips the
 * mSelected flags, animates the indicator from the old tab's x to the new one and reports the
 * change. A tap on the tab that is already selected reports a repeat, and a second such tap within
 * doubleClickDelay also reports a double click, with clickEnabled as the state shared between the
 * two taps. Tab edges are known only after layout, so setTabs and state restore place the
 * indicator through updateIndicator, and restoreSelectionPending makes the next currentTab
 * assignment reselect without repeat handling.
 */
package com.quavivik.ralnotor.module.main.ui.weidget

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.quavivik.ralnotor.R

class CustomTabHost @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Double-tap gate: false means a first tap was seen less than doubleClickDelay ago, so another
     * tap on the selected tab counts as a double click.
     */
    private var clickEnabled: Boolean = true
    private var autoScrollEnabled = false
    /**
     * Set from CustomTabVo.mTabPosition by setTabs and selectTab, but used as a child index of
     * tabContainer by updateIndicator after layout and after restore.
     */
    private var currentPosition: Int = 0
    //是否需要显示Tab切换动画
    private var animationEnabled = false
    //默认的动画时间间隔
    private var animationDuration: Long = 0
    /**
     * Extra pixels added on each side of a tab's text to size and place the indicator; defaults to
     * 4dp.
     */
    private var indicatorPadding = 0
    private var indicatorDrawableId: Int = 0
    /**
     * Item universal LayoutParams.
     */
    private val wrapContentParams: LinearLayout.LayoutParams
    /**
     * One instance shared by every tab view: zero width with weight 1, so the tabs split the row
     * equally.
     */
    private val weightedTabParams: LinearLayout.LayoutParams

    //第一个Tab与Layout的左边界距离
    private var indicatorStartX = 0f

    /**
     * Added before tabContainer, so the FrameLayout draws the indicator beneath the tabs.
     */
    private val indicatorContainer: LinearLayout
    private val indicatorView: CustomTabIndicatorView
    private val tabContainer: LinearLayout
    /**
     * Created without a Looper argument, so it posts to the looper of the thread that constructs
     * the view.
     */
    private val handler: android.os.Handler
    private var firstTabSelected = false
    /**
     * Created lazily by findCachedView; maps a view id to the view found for it.
     */
    private var viewCache: HashMap<Int, View>? = null
    /**
     * Milliseconds in which a second tap on the selected tab counts as a double click.
     */
    private val doubleClickDelay = 350L

    /**
     * Receives (tab position, tag) when a different tab becomes selected; for position 0 the call
     * waits for the indicator animation to end.
     */
    var mOnTabChangedCallback: ((position: Int, tag: String?) -> Unit)? = null
    /**
     * The repeat callback fires on every tap of the already selected tab; the double-click
     * callback additionally fires on the second such tap inside doubleClickDelay.
     */
    var mOnTabRepeatCallback: ((position: Int, tag: String?) -> Unit)? = null
    var mOnTabDoubleClickCallback: ((position: Int, tag: String?) -> Unit)? = null

    init {
        val defaultPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, resources.displayMetrics).toInt()
        // Attribute values are read by index from the CustomTabHost styleable, and the array is
        // recycled once reading is done.
        val ta = context.obtainStyledAttributes(attrs, R.styleable.CustomTabHost)
        animationEnabled = ta.getBoolean(6, false)
        autoScrollEnabled = ta.getBoolean(5, false)
        indicatorPadding = ta.getDimensionPixelOffset(3, defaultPadding)
        indicatorDrawableId = ta.getResourceId(4, R.drawable.cc_tab_icon_indicator)
        animationDuration = ta.getInt(0, 100).toLong()
        ta.recycle()
        wrapContentParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT)
        weightedTabParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT)
        weightedTabParams.weight = 1f
        // The indicator starts 23dp from the left edge until a laid-out tab gives a real position.
        indicatorStartX = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 23f, resources.displayMetrics)
        // FrameLayout skips onDraw by default; clearing the flag lets this view draw.
        setWillNotDraw(false)
        indicatorContainer = LinearLayout(context)
        indicatorContainer.orientation = LinearLayout.HORIZONTAL
        indicatorContainer.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        indicatorView = CustomTabIndicatorView(context)
        indicatorView.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // Initial 46dp by 8dp indicator placed 28dp from the top; its width is replaced by text
        // width plus padding once a tab is measured.
        indicatorView.indicatorWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 46f, resources.displayMetrics)
        indicatorView.indicatorHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, resources.displayMetrics)
        indicatorView.indicatorTop = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28f, resources.displayMetrics)
        indicatorView.setCurrentPosition(0f, indicatorStartX)
        indicatorContainer.addView(indicatorView)
        addView(indicatorContainer)
        tabContainer = LinearLayout(context)
        tabContainer.orientation = LinearLayout.HORIZONTAL
        tabContainer.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        addView(tabContainer)
        handler = android.os.Handler()
    }

    /**
     * Appends one CustomTabView per entry to tabContainer without removing earlier children; if
     * several entries are marked mSelected, the last one becomes currentPosition.
     */
    fun setTabs(customTabs: List<CustomTabVo>) {
        for (vo in customTabs) {
            if (vo.mSelected) {
                currentPosition = vo.mTabPosition
            }
            val tabView = CustomTabView(context)
            tabView.setupView(vo)
            tabView.setOnClickListener {
                // First tap on the selected tab reports a repeat and closes the gate for
                // doubleClickDelay; a second tap before the posted reset reopens it and reports a
                // double click. E.g. taps at 0 ms and 200 ms give two repeats and one double
                // click, while taps 400 ms apart give two repeats only.
                if (tabView.isSelectedTab) {
                    Log.e("CustomTabHost", "onTabChanged -> repeat choose position = " + vo.mTabPosition)
                    mOnTabRepeatCallback?.invoke(vo.mTabPosition, vo.mTabTag)

                    if (clickEnabled) {
                        clickEnabled = false
                        handler.postDelayed({
                            if (!clickEnabled) {
                                clickEnabled = true
                            }
                        }, this@CustomTabHost.doubleClickDelay)
                    } else {
                        clickEnabled = true
                        Log.e("CustomTabHost", "onTabChanged -> double choose position = " + vo.mTabPosition)
                        mOnTabDoubleClickCallback?.invoke(vo.mTabPosition, vo.mTabTag)
                    } //双击Tab回调
                } else {
                    // Selecting another tab also closes the gate, so a follow-up tap on the newly
                    // selected tab within doubleClickDelay counts as a double click.
                    selectTab(vo.mTabPosition, vo.mTabTag ?: "")
                    clickEnabled = true
                    if (clickEnabled) {
                        clickEnabled = false
                        handler.postDelayed({
                            if (!clickEnabled) {
                                clickEnabled = true
                            }
                        }, doubleClickDelay)
                    }
                }
            }
            tabView.layoutParams = weightedTabParams
            // The tab's view id is its mIndicatorResId, so findCachedView can reach a tab by that
            // id.
            tabView.id = vo.mIndicatorResId
            tabContainer.addView(tabView)
        }
        postInvalidate()
        // Child left and right are zero until layout, so the indicator waits for the first global
        // layout; the listener removes itself so it runs once.
        tabContainer.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                tabContainer.viewTreeObserver.removeOnGlobalLayoutListener(this)
                updateIndicator(currentPosition)
            }
        })
    }

    /**
     * Matches on tabPosition rather than child index, applies vo to the first matching tab and
     * returns from updateTab; with no match nothing changes.
     */
    fun updateTab(vo: CustomTabVo?, position: Int) {
        if (tabContainer.childCount > 0) {
            (0..tabContainer.childCount).forEach { idx ->
                val anyView = tabContainer.getChildAt(idx)
                if (anyView is CustomTabView && anyView.tabPosition == position) {
                    anyView.updateView(vo)
                    return
                }
            }
        }
    }

    fun updateTabByTag(vo: CustomTabVo?, pageTag: String?) {
        // Null or empty tags are ignored; the match against tabTag is case-sensitive and only the
        // first matching tab is updated.
        if (TextUtils.isEmpty(pageTag)) return
        if (tabContainer.childCount > 0) {
            (0..tabContainer.childCount).forEach { idx ->
                val anyView = tabContainer.getChildAt(idx)
                if (anyView is CustomTabView && pageTag.equals(anyView.tabTag, false)) {
                    anyView.updateView(vo)
                    return
                }
            }
        }
    }

    /**
     * One pass finds the tab whose tabPosition equals position, which becomes the target with
     * mSelected true, and any other selected tab, which becomes the source with mSelected false.
     * If no tab was selected before, fromValue stays 0 and the indicator animates from the left
     * edge.
     */
    private fun selectTab(position: Int, tag: String) {
        var willSelectedTab: CustomTabView? = null
        var willUnSelectedTab: CustomTabView? = null
        var toValue = 0f
        var fromValue = 0f
        val itemCount = tabContainer.childCount
        //1、找出TabView的双向动画初始Item位置与结束位置
        if (itemCount > 0) {
            (0..itemCount).forEach { idx ->
                val anyView = tabContainer.getChildAt(idx)
                if (anyView is CustomTabView) {
                    if (anyView.tabPosition == position) {
                        willSelectedTab = anyView
                        // Example: left 200, right 400, textWidth 60 and indicatorPadding 12 give
                        // calculateIndicatorX 258; for a non-zero position toValue is 258 - 12/3 =
                        // 254.
                        toValue = if (anyView.tabPosition == 0) {
                            calculateIndicatorX(willSelectedTab as CustomTabView)
                        } else {
                            calculateIndicatorX(willSelectedTab as CustomTabView) - indicatorPadding / 3
                        }
                        anyView.tabVo?.mSelected = true
                    } else if (anyView.isSelectedTab) {
                        willUnSelectedTab = anyView
                        fromValue = calculateIndicatorX(willUnSelectedTab as CustomTabView)
                        anyView.tabVo?.mSelected = false
                    }
                }
            }
        }
        // Resized to the target tab's text width plus indicatorPadding on each side before the
        // animation is started.
        willSelectedTab?.let { indicatorView.indicatorWidth = (it.textWidth + indicatorPadding * 2).toFloat() }
        indicatorView.animateIndicator(fromValue, toValue)
        willSelectedTab?.refresh((willSelectedTab as CustomTabView).tabVo)
        willUnSelectedTab?.refresh((willUnSelectedTab as CustomTabView).tabVo)
        currentPosition = position
        // Selecting position 0 reports the change only when the animator end callback runs, while
        // other positions report at once. The end callback is registered after the animation has
        // started and captures this call's tag.
        firstTabSelected = position == 0
        if (!firstTabSelected) {
            mOnTabChangedCallback?.invoke(position, tag)
        }
        indicatorView.setMAnimatorEndCallback {
            if (firstTabSelected) {
                mOnTabChangedCallback?.invoke(0, tag)
            }
        }
    }

    /**
     * Posted to the handler so it runs after the current message, reading child edges that layout
     * has set. Position is a child index, and out-of-range values do nothing. The indicator is
     * placed through setCurrentPosition, not animateIndicator.
     */
    private fun updateIndicator(position: Int) {
        handler.post {
            if (position in 0..(tabContainer.childCount - 1)) {
                val anyView = tabContainer.getChildAt(position)
                if (anyView is CustomTabView) {
                    indicatorView.indicatorWidth = (anyView.textWidth + indicatorPadding * 2).toFloat()
                    indicatorView.setCurrentPosition(indicatorStartX, calculateIndicatorX(anyView))
                    requestLayout()
                }
            }
        }
    }

    /**
     * Left edge of the indicator is the tab's centre minus half the text width minus
     * indicatorPadding, in integer pixels. E.g. left 200, right 400, textWidth 60, padding 12
     * gives (600 - 60) / 2 - 12 = 258. With width 60 + 2*12 = 84, the indicator spans 258 to 342,
     * centred on the tab at 300.
     */
    private fun calculateIndicatorX(currentView: CustomTabView): Float {
        return ((currentView.left + currentView.right - currentView.textWidth) / 2 - indicatorPadding).toFloat()
    }

    /**
     * Carries currentPosition through view state save and restore, on top of FrameLayout's own
     * state.
     */
    private class SavedState : BaseSavedState {
        var savedPosition: Int = 0

        constructor(superState: Parcelable) : super(superState) {}

        /**
         * Reads the fields in the order writeToParcel writes them, after the superclass state.
         */
        private constructor(parcel: Parcel) : super(parcel) {
            savedPosition = parcel.readInt()
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            super.writeToParcel(dest, flags)
            dest.writeInt(savedPosition)
        }

        /**
         * The static CREATOR that Parcelable needs to rebuild SavedState from a parcel.
         */
        companion object CREATOR : Parcelable.Creator<SavedState> {

            override fun createFromParcel(parcel: Parcel): SavedState {
                return SavedState(parcel)
            }

            override fun newArray(size: Int): Array<SavedState?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Expects the SavedState built by onSaveInstanceState, and any other Parcelable fails the
     * cast. It moves the indicator to the saved child index and sets restoreSelectionPending, so
     * the next currentTab assignment reselects that tab through selectTab.
     */
    override fun onRestoreInstanceState(state: Parcelable) {
        val ss = state as SavedState
        super.onRestoreInstanceState(ss.superState)
        currentPosition = ss.savedPosition
        Log.e("CustomTabHost", "onRestoreInstanceState -> currentPosition = $currentPosition")
        updateIndicator(currentPosition)
        restoreSelectionPending = true
    }

    override fun onSaveInstanceState(): Parcelable? {
        val superState = super.onSaveInstanceState()
        val ss = SavedState(superState)
        ss.savedPosition = currentPosition
        Log.e("CustomTabHost", "onSaveInstanceState   -> currentPosition = $currentPosition")
        return ss
    }

    /**
     * Reads currentPosition. Assigning takes a child index of tabContainer and acts like a tap on
     * that tab, including the repeat and double-click callbacks, unless a restore is pending.
     */
    var currentTab: Int
        get() = currentPosition
        set(position) {
            if (position in 0..(tabContainer.childCount - 1)) {
                val anyView = tabContainer.getChildAt(position)
                if (anyView is CustomTabView) {
                    // The first assignment after a restore reselects without repeat or
                    // double-click handling, even if the tab is already marked selected.
                    if (restoreSelectionPending) {
                        restoreSelectionPending = false
                        selectTab(anyView.tabPosition, anyView.tabTag ?: "")
                        return
                    }
                    if (anyView.isSelectedTab) {
                        Log.d("CustomTabHost", "onTabChanged -> repeat choose position = " + anyView.tabPosition)
                        mOnTabRepeatCallback?.invoke(anyView.tabPosition, anyView.tabTag)

                        if (clickEnabled) {
                            clickEnabled = false
                            handler.postDelayed({
                                if (!clickEnabled) {
                                    clickEnabled = true
                                }
                            }, doubleClickDelay)
                        } else {
                            clickEnabled = true
                            Log.d("CustomTabHost", "onTabChanged -> double choose position = " + anyView.tabPosition)
                            mOnTabDoubleClickCallback?.invoke(anyView.tabPosition, anyView.tabTag)
                        } //双击Tab回调
                    } else {
                        selectTab(anyView.tabPosition, anyView.tabTag ?: "")
                        clickEnabled = true
                        if (clickEnabled) {
                            clickEnabled = false
                            handler.postDelayed({
                                if (!clickEnabled) {
                                    clickEnabled = true
                                }
                            }, doubleClickDelay)
                        }
                    }
                }
            }
        }

    /**
     * Looks up a descendant by id once, then serves it from viewCache; clearViewCache empties the
     * map so the next call looks the view up again.
     */
    fun findCachedView(resId: Int) : View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var cachedView = viewCache!!.get(resId)
        if (cachedView == null) {
            cachedView = findViewById(resId)
            viewCache!!.put(resId, cachedView)
        }
        return cachedView
    }

    fun clearViewCache() {
        viewCache?.clear()
    }
    /**
     * Set by onRestoreInstanceState and cleared by the next currentTab assignment that hits a
     * CustomTabView.
     */
    private var restoreSelectionPending = false



}
