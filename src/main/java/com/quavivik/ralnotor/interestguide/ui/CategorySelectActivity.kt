/*
 * Shows the categories of the roles picked on the previous step and then those of the roles not
 * picked, lets the user tick child tags, and saves the ticked set. initData builds categoryList
 * from the locally stored category tree and the role id lists in the intent, and marks children
 * the user saved before. initView hands that list and dividerIndex to CategoryAdapter, whose click
 * callback keeps selectedCategories in step with the screen. saveSelection sends the set to the
 * server when logged in or stores it locally otherwise, and after saving it closes the whole guide
 * through InterestGuideManager. FinishObserver lets the manager close this screen from elsewhere.
 */
package com.quavivik.ralnotor.interestguide.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.quavivik.ralnotor.http.model.BaseResponseData
import com.quavivik.ralnotor.interestguide.R
import com.quavivik.ralnotor.interestguide.vo.CategoryVo
import com.quavivik.ralnotor.interestguide.vo.UserTagVo
import com.quavivik.ralnotor.uikit.AbstractActivity
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.LinkedList
import o.ActivityHelper
import o.ApiFactory
import o.AccountSdk
import o.AutoDisposeHelper
import o.CategoryAdapter
import o.CategoryRepository as CategoryStorage
import o.ConfigStrings
import io.reactivex.functions.Consumer
import o.EventTracker2
import o.InterestGuideApi
import o.InterestGuideManager
import o.InterestGuideObserver
import o.RxSchedulers as MainThreadScheduler
import o.ToastUtils
import o.ViewClickThrottle

class CategorySelectActivity : AbstractActivity() {

    /**
     * Role ids whose child tags get the blue selector; children of any other role get the red one.
     */
    private lateinit var blueResIds: MutableList<Int>
    /**
     * Maps a role id to its header drawable. initData looks up every role id it shows with !!, so
     * a shown role id that is not a key here throws.
     */
    private lateinit var parentResIds: MutableMap<Int, Int>

    /**
     * Holds categories in display order: picked roles first, then an empty CategoryVo placeholder
     * when any role is unpicked, then the unpicked roles.
     */
    private var categoryList: MutableList<CategoryVo> = ArrayList() // 展示在页面上的列表
    /**
     * Filled in initData from the saved tags and afterwards changed only by the adapter click
     * callback; its size drives the bottom bar, and saveSelection sends its contents.
     */
    private var selectedCategories: MutableList<CategoryVo> = ArrayList() // 选中的小分类
    private lateinit var selectNumberView: TextView
    /**
     * Index of the placeholder in categoryList, or -1 when no role is unpicked; passed to
     * CategoryAdapter once in initView.
     */
    private var dividerIndex: Int = -1

    private var unselectedRoleIds: MutableList<Int> = ArrayList() // 未选择的大分类

    override fun getPageName(): String {
        return "https://www.learning.example/fake_url/jump_from_app?source=2.9.2"
    }

    private val guideApi = ApiFactory.createService(InterestGuideApi::class.java)

    private lateinit var backView: ImageView
    private lateinit var skipView: TextView

    /**
     * Read from the intent in initView. It also picks the bottom bar text and the "from" value
     * sent with the tracking events ("start" when true, "mytab" when false).
     */
    private var showSkip = true // 是否显示跳过按钮

    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: CategoryAdapter

    private lateinit var finishObserver: FinishObserver

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_category_select)

        // initData must run before initView, because the adapter is built from categoryList and
        // dividerIndex.
        initData()
        initView()
        finishObserver = FinishObserver()
        // Removed again in onDestroy; while registered, the manager can close this screen through
        // FinishObserver.
        InterestGuideManager.getInstance().registerObserver(finishObserver)

    }

    private fun initData() {
        blueResIds = ArrayList()
        blueResIds.add(1)
        blueResIds.add(10)
        blueResIds.add(34)
        blueResIds.add(47)

        parentResIds = LinkedHashMap()
        parentResIds[47] = R.drawable.interest_guide_tag_school
        parentResIds[34] = R.drawable.interest_guide_tag_life
        parentResIds[1] = R.drawable.interest_guide_tag_language
        parentResIds[10] = R.drawable.interest_guide_tag_education
        parentResIds[13] = R.drawable.interest_guide_tag_exam
        parentResIds[26] = R.drawable.interest_guide_tag_artist
        parentResIds[42] = R.drawable.interest_guide_tag_parent_child
        parentResIds[19] = R.drawable.interest_guide_tag_workplace

        // 首先要知道用户选择了什么
        val selectedRoleList = intent.extras!!.get(SELECTED_ROLE_LIST) as MutableList<Int>
        // Both extras are read with !! and cast without a check; start puts them as
        // LinkedList<Int>. If the intent has no extras bundle, these lines throw.
        unselectedRoleIds = intent.extras!!.get(UNSELECTED_ROLE_LIST) as MutableList<Int>

        // 加载所有的标签 本地读一下
        val allCategories = CategoryStorage.getAllCategories(this)

        // 根据选择的角色加载标签
        if (allCategories != null) {
            // Saved tags are keyed by the account id when logged in and by the ConfigStrings id
            // otherwise, which matches the id saveSelection writes under.
            var userId = if (AccountSdk.getInstance().isLogin()) {
                AccountSdk.getInstance().getUserId()
            } else {
                ConfigStrings.getInstance().getUserId()
            }

            var selectedTags = CategoryStorage.getUserCategories(this, userId)

            // The outer loop walks role ids, so categories come out in the order of the intent
            // list, not the stored list; a role id with no matching category adds nothing.
            for (userSelectedRoleId in selectedRoleList) {
                for (category in allCategories) {
                    if (userSelectedRoleId == category.categoryId) {

                        val selected = blueResIds.contains(userSelectedRoleId)

                        val children = category.children
                        if (children != null) {
                            for (categoryChild in children) {

                                // 判断是否被选中
                                if (selectedTags != null) {
                                    // Each child is compared by categoryId with every saved tag; a
                                    // match sets its flag and adds it to selectedCategories, so
                                    // the count shown on entry reflects earlier saves.
                                    for (selectedTag in selectedTags) {
                                        if (selectedTag.categoryId == categoryChild.categoryId) {
                                            // 被选中了
                                            categoryChild.categorySelected = true
                                            selectedCategories.add(categoryChild)
                                        }
                                    }
                                }

                                // The selector depends on the parent role: children of role 34 get
                                // blue, and children of role 13 get red.
                                categoryChild.categoryResId = if (selected) {
                                    R.drawable.interest_guide_category_blue_selector
                                } else {
                                    R.drawable.interest_guide_category_red_selector
                                }
                            }
                        }

                        category.parentResId = parentResIds[category.categoryId]!!

                        categoryList.add(category)
                    }
                }
            }

            // Unpicked roles are added after a placeholder, and their children are not matched
            // against saved tags.
            if (unselectedRoleIds.isNotEmpty()) {
                // 加一个空数据 标识一下

                dividerIndex = categoryList.size

                // With two picked roles found, dividerIndex is 2, the placeholder sits at index 2,
                // and the unpicked roles start at index 3.
                categoryList.add(CategoryVo())

                for (userSelectedRoleId in unselectedRoleIds) {
                    for (category in allCategories) {
                        if (userSelectedRoleId == category.categoryId) {

                            val selected = blueResIds.contains(userSelectedRoleId)

                            val children = category.children
                            if (children != null) {
                                for (categoryChild in children) {
                                    categoryChild.categoryResId = if (selected) {
                                        R.drawable.interest_guide_category_blue_selector
                                    } else {
                                        R.drawable.interest_guide_category_red_selector
                                    }
                                }
                            }

                            category.parentResId = parentResIds[category.categoryId]!!

                            categoryList.add(category)
                        }
                    }
                }
            }

        }

    }

    private fun initView() {
        // 返回-仅关闭
        backView = findViewById(R.id.image_back)
        // Back closes only this screen, unlike skip, which closes every guide screen.
        backView.setOnClickListener { finish() }
        // 跳过逻辑
        showSkip = intent.getBooleanExtra(SHOW_SKIP_BTN_KEY, true)
        skipView = findViewById(R.id.text_skip)
        skipView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // 暴力地去把父类都关掉
                if (InterestGuideManager.getInstance().getCallback() != null) {
                    InterestGuideManager.getInstance().finishAll()
                    InterestGuideManager.getInstance().getCallback().onSkip()
                }

                EventTracker2.getInstance().event(this@CategorySelectActivity, "passpage_click")
                        .put("type", "page2")
                        .send()
            }
        })
        skipView.visibility = if (showSkip) View.VISIBLE else View.GONE

        selectNumberView = findViewById(R.id.select_number)
        // 显示文案
        selectNumberView.text = getString(if (showSkip) R.string.interest_guide_category_select_text else R.string.interest_guide_category_select_simple_text)
        // Clicks on the bottom bar are throttled and bound to this activity's lifecycle; each
        // click that gets through calls saveSelection.
        AutoDisposeHelper.bindLifecycle(ViewClickThrottle.bindClick(ViewClickThrottle.throttleClicks(selectNumberView), object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // 保存接口
                saveSelection()
            }
        }), this)
        // Sets the bar's state from any tags already marked in initData.
        refreshBottomBar()

        recyclerView = findViewById(R.id.recyclerView)
        var layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.layoutManager = layoutManager
        adapter = CategoryAdapter(categoryList, dividerIndex)
        adapter.headerView = LayoutInflater.from(this).inflate(R.layout.header_category_select, null)
        adapter.footerView = LayoutInflater.from(this).inflate(R.layout.footer_category_select, null)
        recyclerView.adapter = adapter

        // 添加Adapter点击事件
        adapter.setOnCategoryClickListener { categoryVo ->
            // 点击最里层的小标签。 直接去更新选中的列表， 以及页面上的数量
            var isCancel = "no"
            // Treats categorySelected as the tag's new state: true adds it to selectedCategories,
            // while false removes it and marks the event as a cancel.
            if (categoryVo.categorySelected) {
                selectedCategories.add(categoryVo)
            } else {
                selectedCategories.remove(categoryVo)
                isCancel = "yes"
            }

            var isOtherTag = "no"
            // A tag counts as "other" when its parent is one of the unpicked roles.
            if (unselectedRoleIds.contains(categoryVo.parentId)) {
                isOtherTag = "yes"
            }

            // 更新底部状态
            refreshBottomBar()

            EventTracker2.getInstance().event(this@CategorySelectActivity, "category2page_click")
                    .put("number", selectedCategories.size)
                    .put("tagid", categoryVo.categoryId)
                    .put("firsttagid", categoryVo.parentId)
                    .put("iscancel", isCancel)
                    .put("isothertag", isOtherTag)
                    .put("from", if (showSkip) "start" else "mytab")
                    .send()
        }
    }

    private fun saveSelection() {
        // 不能为空
        if (selectedCategories.isEmpty()) {
            // An empty selection saves nothing; refreshBottomBar also keeps the bar disabled at
            // zero.
            return
        }

        // Disabled to block repeat saves while the request runs; both server callbacks enable it
        // again.
        selectNumberView.isEnabled = false

        // 调用接口 保存
        if (AccountSdk.getInstance().isLogin()) {
            //登录状态
            var userLikeTagList: MutableList<UserTagVo> = java.util.ArrayList()

            for (categoryVo in selectedCategories) {
                // Each selected tag is sent as its tagId and categoryId, and the list goes under
                // the key userLikeTagList.
                var userTagVo = UserTagVo(categoryVo.tagId, categoryVo.categoryId)
                userLikeTagList.add(userTagVo)
            }

            val map = HashMap<String, Any>()
            map.put("userLikeTagList", userLikeTagList)
            //调用接口 保存到服务器
            val disposable = guideApi.saveUserTags(map)
                    .observeOn(MainThreadScheduler.create())
                    .subscribe(object : Consumer<BaseResponseData> {
                        // Local storage is written only after the server answers with success, and
                        // it is keyed by the account id.
                        override fun accept(t: BaseResponseData) {
                            //关闭页面 保存到本地
                            CategoryStorage.saveUserCategories(this@CategorySelectActivity, AccountSdk.getInstance().getUserId(), selectedCategories)

                            selectNumberView.isEnabled = true

                            ToastUtils.show(this@CategorySelectActivity, R.string.interest_guide_category_select_success)

                            // 暴力地去把父类都关掉
                            if (InterestGuideManager.getInstance().getCallback() != null) {
                                InterestGuideManager.getInstance().finishAll()
                                InterestGuideManager.getInstance().getCallback().onComplete()
                            }
                        }
                    }, object : Consumer<Throwable> {
                        override fun accept(t: Throwable?) {
                            // 失败了 toast一下
                            ToastUtils.show(this@CategorySelectActivity, R.string.interest_guide_category_select_failed)
                            selectNumberView.isEnabled = true
                        }
                    })
            // Bound to this activity's lifecycle the same way as the bottom bar click.
            AutoDisposeHelper.bindLifecycle(disposable, this)

        } else {
            //未登录
            CategoryStorage.saveUserCategories(this, ConfigStrings.getInstance().getUserId(), selectedCategories)
            ToastUtils.show(this, R.string.interest_guide_category_select_success)
            // 暴力地去把父类都关掉
            if (InterestGuideManager.getInstance().getCallback() != null) {
                InterestGuideManager.getInstance().finishAll()
                InterestGuideManager.getInstance().getCallback().onComplete()
            }
        }

        // Sent as soon as the save starts, in both branches, and not after the server answers.
        EventTracker2.getInstance().event(this, "selectedbtw_click")
                .put("from", if (showSkip) "start" else "mytab")
                .send()
    }

    private fun refreshBottomBar() {
        val number = selectedCategories.size
        // Enabled and selected change together at zero: one or more tags turns both on, and none
        // turns both off.
        selectNumberView.isEnabled = number > 0
        selectNumberView.isSelected = number > 0
    }

    override fun onResume() {
        super.onResume()

        // Sent on every resume, not just the first show.
        EventTracker2.getInstance().event(this@CategorySelectActivity, "category2page_show")
                .put("from", if (showSkip) "start" else "mytab")
                .send()
    }

    override fun onDestroy() {
        // Removes the observer registered in onCreate before the activity is torn down.
        InterestGuideManager.getInstance().unregisterObserver(finishObserver)
        super.onDestroy()
    }

    inner class FinishObserver : InterestGuideObserver() {
        override fun onFinish() {
            // Closes only this activity when the manager calls onFinish.
            finish()
        }
    }

    companion object ActivityStarter {

        const val SHOW_SKIP_BTN_KEY = "SHOW_SKIP_BTN"
        const val SELECTED_ROLE_LIST = "selected_role_list"
        const val UNSELECTED_ROLE_LIST = "unselected_role_list"

        // selectRoleList : 选择了的角色
        // skipBtn：是否显示右侧跳过按钮
        // unSelectRoleList: 未选择的角色
        fun start(context: Context, skipBtn: Boolean, selectRoleList: LinkedList<Int>, unSelectRoleList: LinkedList<Int>) {
            // Both role lists go in as Serializable LinkedLists, and initData reads them back by
            // the same keys.
            val intent = Intent(context, CategorySelectActivity::class.java)
            intent.putExtra(SELECTED_ROLE_LIST, selectRoleList)
            intent.putExtra(UNSELECTED_ROLE_LIST, unSelectRoleList)
            intent.putExtra(SHOW_SKIP_BTN_KEY, skipBtn)
            context.startActivity(intent)

            // ActivityHelper.afterStart runs only when the caller is an Activity.
            if (context is Activity) {
                ActivityHelper.afterStart(context)
            }
        }
    }
}
