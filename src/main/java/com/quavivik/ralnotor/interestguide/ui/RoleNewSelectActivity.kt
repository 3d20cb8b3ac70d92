/*
 * Shows eight role tiles in a two-column grid, lets the user toggle them, and hands the selected
 * and unselected role ids on to CategorySelectActivity. onCreate sets up the views and then calls
 * requestRoles, which fetches whichever category lists are missing from CategoryRepository's local
 * cache. On success or failure, setupRoleData builds RoleItems sized from drawable bounds and
 * preselects roles from the cached user categories, and addRoleViews then lays out the grid.
 * selectedIds is shared by tile clicks, restored categories and the next button, and
 * updateSelectNumber mirrors its size. A FinishObserver registered with InterestGuideManager
 * closes the screen, and onDestroy unregisters it and disposes the pending request.
 */
package com.quavivik.ralnotor.interestguide.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Point
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.quavivik.ralnotor.http.model.BaseResponseItemListData
import com.quavivik.ralnotor.interestguide.R
import com.quavivik.ralnotor.interestguide.vo.CategoryVo
import com.quavivik.ralnotor.uikit.AbstractActivity
import o.ActivityHelper
import o.ApiFactory
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import shared.CollectionUtils
import o.CategoryRepository
import io.reactivex.functions.Consumer
import io.reactivex.disposables.Disposable
import o.DensityUtils2
import o.EventTracker2
import o.InterestGuideObserver as GuideFinishObserver
import o.InterestGuideApi
import o.InterestGuideManager
import o.RxSchedulers as MainThreadScheduler
import o.RoleItem
import o.AccountSdk
import o.ConfigStrings
import java.util.ArrayList
import java.util.LinkedList

class RoleNewSelectActivity : AbstractActivity() {

    // 返回/跳过按钮
    private lateinit var skipView: TextView
    /**
     * Hidden when EXTRA_SHOW_BACK_BTN is false, and in that case onKeyDown also blocks the
     * hardware back key.
     */
    private lateinit var backView: ImageView
    // 选择类别
    private lateinit var selectNumberView: TextView
    // 加载
    private lateinit var loadingView: View
    // 身份格子容器
    private lateinit var container: RelativeLayout


    /**
     * Recreated through ApiFactory on every buildRoleRequest call.
     */
    private var interestGuideApi: InterestGuideApi? = null

    /**
     * Stays null when both caches are already filled and no request is made; otherwise it is
     * disposed in onDestroy, which stops a late response from touching the views of a destroyed
     * screen.
     */
    private var roleDisposable: Disposable? = null

    // 已选身份
    private var selectedIds: LinkedList<Int> = LinkedList()
    // 身份信息
    private lateinit var resIds: MutableList<Int>
    /**
     * resIds, resSelectorIds and roleIds are parallel: index i in each describes the same tile.
     * resIds is only measured for sizes, while resSelectorIds is what the tile views draw.
     */
    private lateinit var resSelectorIds: MutableList<Int>
    private lateinit var roleIds: MutableList<Int>
    /**
     * Built in setupRoleData; index order matches the grid positions used by addRoleViews (even
     * index left column, odd index right column).
     */
    private lateinit var roleList: MutableList<RoleItem>

    /**
     * Also decides the "from" tracking value ("start" when true, "mytab" when false) and is
     * forwarded to CategorySelectActivity.
     */
    private var showSkipBtn: Boolean = true
    /**
     * Assigned in onCreate only after requestRoles, so onDestroy relies on onCreate having run to
     * the end.
     */
    private lateinit var finishObserver: FinishObserver


    companion object {

        const val EXTRA_SHOW_SKIP_BTN = "SHOW_SKIP_BTN"
        const val EXTRA_SHOW_BACK_BTN = "SHOW_BACK_BTN"

        /**
         * Passes both button flags as extras; when the caller is an Activity it is closed with
         * ActivityHelper's animation, so this screen replaces it rather than stacking on top.
         */
        fun start(context: Context, showBackBtn: Boolean, showSkipBtn: Boolean) {
            val intent = Intent(context, RoleNewSelectActivity::class.java)
            intent.putExtra(EXTRA_SHOW_SKIP_BTN, showSkipBtn)
            intent.putExtra(EXTRA_SHOW_BACK_BTN, showBackBtn)
            context.startActivity(intent)

            if (context is Activity) {
                ActivityHelper.finishWithAnim(context)
            }
        }
    }

    private var showBackBtn = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_role_select_new)

        initView()

        // The callback can run synchronously inside requestRoles when nothing needs fetching, so
        // initView must come first: the callback touches loadingView and selectNumberView. Both
        // the success and the failure path build the grid from whatever the cache holds.
        requestRoles { hasRole ->
            // 无论如何, 都需要展示界面
            setupRoleData()
            addRoleViews()

            loadingView.visibility = View.GONE
        }

        finishObserver = FinishObserver()
        InterestGuideManager.getInstance().registerObserver(finishObserver)
    }


    private fun initView() {
        container = findViewById(R.id.container)

        // Defaults to true when the extra is missing; the same default applies to
        // EXTRA_SHOW_SKIP_BTN.
        showBackBtn = intent.getBooleanExtra(EXTRA_SHOW_BACK_BTN, true)
        backView = findViewById(R.id.image_back)
        backView.setOnClickListener {
            finish()
        }
        backView.visibility = if (showBackBtn) View.VISIBLE else View.GONE

        selectNumberView = findViewById(R.id.select_number)
        selectNumberView.setOnClickListener {
            // The button is also disabled by updateSelectNumber while nothing is selected, so this
            // guard and that state agree.
            if (selectedIds.size > 0) {
                // Collects every role id not chosen, in roleList order, so the next screen
                // receives the full split of the eight roles.
                val unselected: LinkedList<Int> = LinkedList()
                for (rv in roleList) {
                    if (!selectedIds.contains(rv.id)) {
                        unselected.add(rv.id)
                    }
                }

                CategorySelectActivity.start(this@RoleNewSelectActivity, showSkipBtn, selectedIds, unselected)



                EventTracker2.getInstance().event(
                        this@RoleNewSelectActivity,
                        "chosenbtw_click").param("from", if (showSkipBtn) "start" else "mytab").send()
            }
        }
        // Runs before any roles load, so the initial text shows a count of 0 and the button starts
        // disabled.
        updateSelectNumber()

        showSkipBtn = intent.getBooleanExtra(EXTRA_SHOW_SKIP_BTN, true)

        skipView = findViewById(R.id.text_skip)
        skipView.setOnClickListener {
            var iManager: InterestGuideManager = InterestGuideManager.getInstance()
            // The guide is finished and onSkip fired only when a callback is registered; the skip
            // event is tracked either way.
            if (iManager.getCallback()!=null) {
                InterestGuideManager.getInstance().finishAll()
                InterestGuideManager.getInstance().getCallback().onSkip()
            }

            EventTracker2.getInstance().event(
                    this@RoleNewSelectActivity,
                    "passpage_click").param("type", "page1").send()
        }
        skipView.visibility = if (showSkipBtn) View.VISIBLE else View.GONE

        loadingView = findViewById(R.id.loading_view)
        // Stays visible until the requestRoles callback hides it.
        loadingView.visibility = View.VISIBLE
    }

    /**
     * Subscribes on the main thread and maps the emission to callback(true) and any error to
     * callback(false). When buildRoleRequest returns null, ret is null and the callback fires
     * immediately with true.
     */
    private fun requestRoles(callback: ((success: Boolean) -> Unit)) {

        var observable = buildRoleRequest()
        var ret = observable?.observeOn(MainThreadScheduler.main())?.subscribe(SuccessCallback(callback),
                ErrorCallback(callback))
        roleDisposable = ret

        if (ret == null) {
            callback(true)
        }
    }

    /**
     * Picks one of four cases from the two caches: both empty fetches both lists in parallel; only
     * the general list empty fetches it; only the user's list empty fetches it; both present
     * returns null. Every fetched list is saved before the subscriber sees it.
     */
    private fun buildRoleRequest(): Observable<BaseResponseItemListData<CategoryVo>>? {

        var ret: Observable<BaseResponseItemListData<CategoryVo>>? = null
        interestGuideApi = ApiFactory.createService(InterestGuideApi::class.java)
        val categories = CategoryRepository.loadCategories(this)
        val myCategories = CategoryRepository.loadCategories(this, AccountSdk.getInstance().userId)
        // 本地没有缓存的数据.
        if (CollectionUtils.isEmpty(categories) && CollectionUtils.isEmpty(myCategories)) {
            val c1: Observable<BaseResponseItemListData<CategoryVo>> = interestGuideApi!!.getMyCategories()
            val c2: Observable<BaseResponseItemListData<CategoryVo>> = interestGuideApi!!.getCategories()
            // zip waits for one response from each call and fails as a whole if either fails,
            // which sends the flow to ErrorCallback with neither list saved.
            ret = Observable.zip(c1, c2, object : BiFunction<BaseResponseItemListData<CategoryVo>, BaseResponseItemListData<CategoryVo>, BaseResponseItemListData<CategoryVo>> {
                override fun apply(t1: BaseResponseItemListData<CategoryVo>, t2: BaseResponseItemListData<CategoryVo>): BaseResponseItemListData<CategoryVo> {
                    CategoryRepository.saveCategories(this@RoleNewSelectActivity, AccountSdk.getInstance().userId, t1.data.items)
                    CategoryRepository.saveCategories(this@RoleNewSelectActivity, t2.data.items)
                    // Only t1 is emitted, but SuccessCallback ignores the payload, so the choice
                    // does not affect the screen.
                    return t1
                }
            })
        } else if (CollectionUtils.isEmpty(categories)) {
            ret = interestGuideApi!!.getCategories().doOnNext(Consumer { data -> CategoryRepository.saveCategories(this@RoleNewSelectActivity, data.data.items) })
        } else if (CollectionUtils.isEmpty(myCategories)) {
            // User categories are cached under AccountSdk's userId here, whereas setupRoleData
            // reads them with a fallback id when the user is not logged in.
            ret = interestGuideApi!!.getMyCategories().doOnNext(Consumer { data -> CategoryRepository.saveCategories(this@RoleNewSelectActivity, AccountSdk.getInstance().userId, data.data.items) })
        }
        return ret
    }



    /**
     * The payload is unused because the data already reached CategoryRepository upstream through
     * zip or doOnNext, which setupRoleData then reads.
     */
    private class SuccessCallback(val callback: ((success: Boolean) -> Unit)) : Consumer<BaseResponseItemListData<CategoryVo>> {
        override fun accept(data: BaseResponseItemListData<CategoryVo>) {
            callback(true)
        }
    }

    /**
     * Any Throwable becomes false; onCreate still builds the grid from the cached data.
     */
    private class ErrorCallback(val callback: ((success: Boolean) -> Unit)) : Consumer<Throwable> {
        override fun accept(e: Throwable) {
            callback(false)
        }
    }



    private fun setupRoleData() {

        // Eight drawables in tile order; a mismatch in length with resSelectorIds or roleIds would
        // break the index loops below, which assume exactly eight.
        resIds = ArrayList()
        resIds.add(R.drawable.interest_guide_exam)
        resIds.add(R.drawable.interest_guide_language)
        resIds.add(R.drawable.interest_guide_school)
        resIds.add(R.drawable.interest_guide_workplace)
        resIds.add(R.drawable.interest_guide_life)
        resIds.add(R.drawable.interest_guide_artist)
        resIds.add(R.drawable.interest_guide_parent_child)
        resIds.add(R.drawable.interest_guide_education)

        resSelectorIds = ArrayList()
        resSelectorIds.add(R.drawable.interest_guide_exam_selector)
        resSelectorIds.add(R.drawable.interest_guide_language_selector)
        resSelectorIds.add(R.drawable.interest_guide_school_selector)
        resSelectorIds.add(R.drawable.interest_guide_workplace_selector)
        resSelectorIds.add(R.drawable.interest_guide_life_selector)
        resSelectorIds.add(R.drawable.interest_guide_artist_selector)
        resSelectorIds.add(R.drawable.interest_guide_parent_child_selector)
        resSelectorIds.add(R.drawable.interest_guide_education_selector)

        roleIds = ArrayList()
        // These ids are compared against parentId of the cached user categories and sent as
        // "tagid" in click events.
        roleIds.add(13)
        roleIds.add(1)
        roleIds.add(47)
        roleIds.add(19)
        roleIds.add(34)
        roleIds.add(26)
        roleIds.add(42)
        roleIds.add(10)

        roleList = ArrayList()

        // Screen width in pixels; every tile size below is derived from it.
        val width = DensityUtils2.getScreenSize().x


        val list: MutableList<Point> = ArrayList()
        var option: BitmapFactory.Options
        var op2: BitmapFactory.Options
        val step = 2
        var resID_1: Int
        var resID_2: Int

        var i = 0

        // Walks i = 0, 2, 4, 6, one row per pass, pairing tile i (left) with tile i + 1 (right).
        // inJustDecodeBounds reads only the drawable sizes without allocating bitmaps.
        while (i < 7) {
            //0,2,4,6
            option = BitmapFactory.Options()
            option.inJustDecodeBounds = true
            resID_1 = resIds[i]
            BitmapFactory.decodeResource(resources, resID_1, option)
            val w0 = option.outWidth
            val h0 = option.outHeight

            op2 = BitmapFactory.Options()
            op2.inJustDecodeBounds = true
            resID_2 = resIds[i + 1]
            BitmapFactory.decodeResource(resources, resID_2, op2)
            val w1 = op2.outWidth
            val h1 = op2.outHeight

            // The width left after 17dp margins on both sides is split between the pair in
            // proportion to their natural widths, and height keeps each image's aspect ratio.
            // Example: screen 1080 with dp(34) = 102 leaves 978; w0 = 300, w1 = 200 gives a left
            // width of 586.8 → 586, and h0 = 400 gives a height of 782.
            val w = (width - DensityUtils2.dp(17f * 2).toFloat()) / (w0 + w1).toFloat() * w0.toFloat()
            val point = Point(w.toInt(), (w * h0.toFloat() / w0.toFloat()).toInt())

            val w2 = (width - DensityUtils2.dp(17f * 2).toFloat()) / (w0 + w1).toFloat() * w1.toFloat()
            val point2 = Point(w2.toInt(), (w2 * h1.toFloat() / w1.toFloat()).toInt())

            // Left then right is appended, so list index equals tile index for the loop below.
            list.add(point)
            list.add(point2)
            i += step
        }

        i = 0
        while (i < 8) {
            // Every role starts unselected; the cache restore below may flip it.
            roleList.add(RoleItem(roleIds[i], resSelectorIds[i], list[i].x, list[i].y, false))
            i++
        }


        // When no one is logged in, the id from ConfigStrings is used to look up cached
        // categories.
        val userId = if(AccountSdk.getInstance().isLogin) AccountSdk.getInstance().userId else ConfigStrings.getInstance().getUserId()
        val myCategories = CategoryRepository.loadCategories(this@RoleNewSelectActivity, userId)
        // A role is preselected when any cached category has it as parentId. The contains check
        // keeps selectedIds free of duplicates when several categories share one parent.
        if (!CollectionUtils.isEmpty(myCategories)) {
            for (c: RoleItem in roleList) {
                for (my in myCategories!!) {
                    if (c.id == my.parentId) {
                        c.isSelected = true
                        if (!selectedIds.contains(c.id)) {
                            selectedIds.add(c.id)
                        }
                    }
                }
            }
            // Refreshes the count and button state after the restore, since the grid views are
            // created afterwards with these flags.
            updateSelectNumber()
        }

    }

    /**
     * Index-aligned with roleList; click handlers look up both lists by the same i.
     */
    private var roleViews: MutableList<RoleSelectView> = ArrayList()

    private fun addRoleViews() {
        // The second drawable argument is a per-tile icon; tiles 5 to 7 reuse icons from tiles 0
        // to 4.
        val r0 = RoleSelectView(this, roleList[0].width, roleList[0].height, roleList[0].resId, R.drawable.interest_guide_select_icon1, roleList[0].isSelected)
        val r1 = RoleSelectView(this, roleList[1].width, roleList[1].height, roleList[1].resId, R.drawable.interest_guide_select_icon2, roleList[1].isSelected)
        val r2 = RoleSelectView(this, roleList[2].width, roleList[2].height, roleList[2].resId, R.drawable.interest_guide_select_icon3, roleList[2].isSelected)
        val r3 = RoleSelectView(this, roleList[3].width, roleList[3].height, roleList[3].resId, R.drawable.interest_guide_select_icon4, roleList[3].isSelected)
        val r4 = RoleSelectView(this, roleList[4].width, roleList[4].height, roleList[4].resId, R.drawable.interest_guide_select_icon5, roleList[4].isSelected)
        val r5 = RoleSelectView(this, roleList[5].width, roleList[5].height, roleList[5].resId, R.drawable.interest_guide_select_icon1, roleList[5].isSelected)
        val r6 = RoleSelectView(this, roleList[6].width, roleList[6].height, roleList[6].resId, R.drawable.interest_guide_select_icon4, roleList[6].isSelected)
        val r7 = RoleSelectView(this, roleList[7].width, roleList[7].height, roleList[7].resId, R.drawable.interest_guide_select_icon2, roleList[7].isSelected)

        var layoutParams0 = RelativeLayout.LayoutParams(roleList[0].width, roleList[0].height)
        var layoutParams1 = RelativeLayout.LayoutParams(roleList[1].width, roleList[1].height)
        var layoutParams2 = RelativeLayout.LayoutParams(roleList[2].width, roleList[2].height)
        var layoutParams3 = RelativeLayout.LayoutParams(roleList[3].width, roleList[3].height)
        var layoutParams4 = RelativeLayout.LayoutParams(roleList[4].width, roleList[4].height)
        var layoutParams5 = RelativeLayout.LayoutParams(roleList[5].width, roleList[5].height)
        var layoutParams6 = RelativeLayout.LayoutParams(roleList[6].width, roleList[6].height)
        var layoutParams7 = RelativeLayout.LayoutParams(roleList[7].width, roleList[7].height)

        // r0 has no rules, so it sits at the top-left corner of the container.
        r0.layoutParams = layoutParams0


        // Odd tiles align to the right edge, forming the second column.
        layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        r1.layoutParams = layoutParams1

        layoutParams2.topMargin = roleList[0].height
        r2.layoutParams = layoutParams2

        layoutParams3.topMargin = roleList[1].height
        layoutParams3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        r3.layoutParams = layoutParams3


        // Each column stacks by its own heights: topMargin is the sum of the heights above it in
        // the same column. For example, heights 782 and 500 put r4 at 1282 px.
        layoutParams4.topMargin = roleList[0].height + roleList[2].height
        r4.layoutParams = layoutParams4

        layoutParams5.topMargin = roleList[1].height + roleList[3].height
        layoutParams5.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        r5.layoutParams = layoutParams5

        layoutParams6.topMargin = roleList[0].height + roleList[2].height + roleList[4].height
        r6.layoutParams = layoutParams6

        layoutParams7.topMargin = roleList[1].height + roleList[3].height + roleList[5].height
        layoutParams7.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        r7.layoutParams = layoutParams7


        container.addView(r0)
        container.addView(r1)
        container.addView(r2)
        container.addView(r3)
        container.addView(r4)
        container.addView(r5)
        container.addView(r6)
        container.addView(r7)

        roleViews.add(r0)
        roleViews.add(r1)
        roleViews.add(r2)
        roleViews.add(r3)
        roleViews.add(r4)
        roleViews.add(r5)
        roleViews.add(r6)
        roleViews.add(r7)

        (0 until 8).forEach { i ->
            roleViews[i].setOnClickListener {
                var txt: String
                // isChecked is read before toggleSelected, so a checked tile is being cancelled
                // and "yes" marks a cancel. Integer.valueOf forces the remove(Object) overload
                // instead of removing by index.
                if (roleViews[i].isChecked) {
                    selectedIds.remove(Integer.valueOf(roleList[i].id))
                    txt = "yes"
                } else {
                    txt = "no"
                    if (!selectedIds.contains(roleList[i].id)) {
                        selectedIds.add(roleList[i].id)
                    }
                }
                // The view flips after selectedIds changes, so the count below already reflects
                // this click.
                roleViews[i].toggleSelected()
                updateSelectNumber()

                // "number" reports the selection size after this click.
                EventTracker2.getInstance().event(this@RoleNewSelectActivity, "category1page_click")
                        .param("number", selectedIds.size)
                        .param("tagid", roleList[i].id)
                        .param("iscancel", txt)
                        .param("from", if (showSkipBtn) "start" else "mytab")
                        .send()
            }
        }
    }

    /**
     * The string resource formats the current count; enabled and selected are both true only with
     * at least one role chosen, which drives the button's look and its click guard.
     */
    private fun updateSelectNumber() {
        selectNumberView.text = getString(R.string.interest_guide_role_select_number, Integer.valueOf(selectedIds.size))
        selectNumberView.isEnabled = selectedIds.size > 0
        selectNumberView.isSelected = selectedIds.size > 0
    }


    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back is consumed when the back button is hidden, so this screen can then only be left
        // through skip, next, or the finish observer.
        if (keyCode == KeyEvent.KEYCODE_BACK && !showBackBtn) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onResume() {
        super.onResume()

        // Tracked on every resume, including returns from the next screen.
        EventTracker2.getInstance().event(this, "category1page_show").
                param("from", if (showSkipBtn) "start" else "mytab").send()
    }


    override fun onDestroy() {
        super.onDestroy()
        // Unregisters the observer registered in onCreate and cancels any request still in flight.
        InterestGuideManager.getInstance().unregisterObserver(finishObserver)
        roleDisposable?.dispose()
    }

    override fun getPageName(): String {
        return "https://www.app.example/fake_url/jump_from_app?source=2.10.2"
    }


    /**
     * An inner class so that onFinish can close this activity instance; InterestGuideManager calls
     * it once onCreate has registered it.
     */
    inner class FinishObserver : GuideFinishObserver() {
        override fun onFinish() {
            finish()
        }
    }

}
