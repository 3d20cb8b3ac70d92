/*
 * Screen with a tabbed pager of record pages and a delete button whose enabled state follows the
 * adapter's selection callback. onCreate builds the views first and only then registers an account
 * listener, which toggles a login tip bar and clears the adapter's selection when the account
 * changes. In single-tab mode the tab strip is hidden and only the first page is shown. The delete
 * button opens a confirmation dialog whose message depends on the current page, and confirming
 * calls the adapter's refreshData. onDestroy unregisters the listener and dismisses any open
 * dialog, and the companion start passes the initial page through an intent extra.
 */
package com.quavivik.ralnotor.content.ui.record

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.ImageView
import com.quavivik.ralnotor.account.notify.ListenerPriority
import com.quavivik.ralnotor.content.R
import com.quavivik.ralnotor.content.ui.record.adapter.StudyRecordPageAdapter
import com.quavivik.ralnotor.uikit.AbstractActivity
import com.quavivik.ralnotor.widget.PagerSlidingTabStrip
import o.ActivityHelper
import o.AccountListenerHub
import o.AccountSdk as CCAccountSDK
import o.AppConfig3
import o.CenterDialogBuilder
import o.DensityUtils
import o.EventTracker2
import o.LogoutListener
import o.Logger3 as Logger

/**
 * 学习记录
 */
class StudyRecordActivity : AbstractActivity() {
    // views
    private lateinit var viewPager: ViewPager
    private lateinit var tabStrip: PagerSlidingTabStrip
    private lateinit var loginTipBar: View
    private lateinit var deleteButton: ImageView
    // data
    private lateinit var adapter: StudyRecordPageAdapter
    /**
     * Updated only by the page-change listener, so it stays 0 in single-tab mode; it picks the
     * delete dialog message.
     */
    private var currentIndex: Int = 0
    /**
     * Set true at the end of either branch of initViews; the account listener returns early while
     * it is false.
     */
    private var initialized: Boolean = false
    // delete dialog
    private var dialog: Dialog? = null

    private val accountListener = object : LogoutListener(ListenerPriority.LOW) {

        override fun onAccountChanged() {
            super.onAccountChanged()
            // Skips work once the activity is finishing or destroyed; isDestroyed is only checked
            // on API 17 and above.
            if (isFinishing || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed)) {
                return
            }
            if (!initialized) {
                return
            }
            Logger.d("CCModuleBridge", "onAccountChanged --> ")
            loginTipBar.visibility = if (CCAccountSDK.getInstance().isLoggedIn()) View.GONE else View.VISIBLE
            // Drops any selection the adapter holds after an account change.
            adapter.clearSelection()
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.cc_content_activity_study_record)
        initViews()
        registerAccountListener()
    }

    private fun initViews() {
        // 返回
        findViewById<View>(R.id.btn_back).setOnClickListener {
            finish()
            ActivityHelper.afterFinish(this)
        }
        // 删除
        deleteButton = findViewById(R.id.btn_delete)
        deleteButton.setOnClickListener {
            buildAndShowDeleteDialog()
        }
        // 未登录提示
        loginTipBar = findViewById(R.id.login_tip_bar)
        loginTipBar.visibility = if (CCAccountSDK.getInstance().isLoggedIn()) View.GONE else View.VISIBLE
        findViewById<View>(R.id.btn_login).setOnClickListener {
            CCAccountSDK.getInstance().login(this, false, null)
            EventTracker2.getInstance().event(this, "LearningRecord_login").post()
        }
        // pages
        val selectIndex = intent?.extras?.getInt(tagIndexKey, 0) ?: 0
        val titleArray = resources.getStringArray(R.array.cc_content_study_record)
        tabStrip = findViewById(R.id.tabPageIndicator)
        viewPager = findViewById(R.id.viewPager)
        adapter = StudyRecordPageAdapter(titleArray, supportFragmentManager)
        // The adapter reports whether deleting is possible, and the button mirrors that value.
        adapter.listener = { enable -> // 根据回调更新删除按钮的可用性
            deleteButton.isEnabled = enable
        }
        viewPager.adapter = adapter
        // Returns before the tab strip is bound and the page-change listener is set, so
        // selectIndex is ignored and currentIndex stays 0.
        if (AppConfig3.instance.isSingleTabMode()) {
            // 隐藏 tab，只显示第一页
            tabStrip.visibility = View.GONE
            viewPager.currentItem = 0
            viewPager.offscreenPageLimit = 1
            initialized = true
            return
        }
        viewPager.offscreenPageLimit = 2
        tabStrip.setViewPager(viewPager)
        tabStrip.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Keeps currentIndex and the adapter's tabPosition in step with the visible page, and
            // re-reads the selection so the delete button reflects the new page.
            override fun onPageSelected(position: Int) {
                currentIndex = position
                adapter.tabPosition = position
                deleteButton.isEnabled = adapter.hasSelection()
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

        })
        // Index 0 is already the default, so only 1 through size-1 are applied; with three titles,
        // 2 is used, while 3 or -1 leaves the first page.
        if (selectIndex in 1..(titleArray.size-1)) {
            viewPager.currentItem = selectIndex
        }
        initialized = true
    }

    // 构建/展示删除弹窗
    private fun buildAndShowDeleteDialog() {
        // Closes a dialog that is still showing before a new one replaces the reference.
        dismissDeleteDialog()
        // Pages 0 and 1 each have their own message; any other index gets an empty message.
        val msg = when {
            currentIndex == 0 -> getResources().getString(R.string.cc_content_study_record_course_delete_msg)
            currentIndex == 1 -> getResources().getString(R.string.cc_content_study_record_delete_msg)
            else -> ""
        }
        val builder = CenterDialogBuilder.Builder()
        builder.setMessage(msg)
            .setMessageTextSize(DensityUtils.dp2px(this, 16f).toFloat())
            .setPositiveText(getString(R.string.cc_content_study_record_delete_pos_btn))
            .setPositiveTextSize(DensityUtils.dp2px(this, 17f).toFloat())
            .setNegativeText(getString(R.string.cc_pubres_action_cancel))
            .setNegativeTextSize(DensityUtils.dp2px(this, 17f).toFloat())
            .setListener(object : CenterDialogBuilder.BuddyNotify {
                override fun onPositiveClick(dialog: DialogInterface) {
                    dialog.dismiss()
                    // Confirming only calls refreshData on the adapter; what gets removed is
                    // decided there.
                    adapter.refreshData()
                }

                override fun onNegativeClick(dialog: DialogInterface) {
                    dialog.dismiss()
                }

            })
        dialog = builder.build(this)
        dialog!!.show()
    }

    // 移除/隐藏删除弹窗
    private fun dismissDeleteDialog() {
        // Only a showing dialog is dismissed and cleared; one already closed by its buttons keeps
        // its reference until the next call.
        dialog?.takeIf { it.isShowing }?.apply {
            dismiss()
            dialog = null
        }
    }

    // 注册账号监听
    private fun registerAccountListener() {
        AccountListenerHub.getInstance().register(accountListener)
    }

    // 反注册账号监听
    private fun unregisterAccountListener() {
        AccountListenerHub.getInstance().unregister(accountListener)
    }

    /**
     * Unregistering here stops the hub from calling into this activity after destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        unregisterAccountListener()
        dismissDeleteDialog()
    }

    companion object Launcher {
        /**
         * Extra key shared by start and initViews.
         */
        const val tagIndexKey = "TAG_INDEX"
        /**
         * @param index 初始选中的页面序号，超出范围时停留在首页
         */
        fun start(context: Context, index: Int) {
            val intent = Intent(context, StudyRecordActivity::class.java)
            intent.putExtra(tagIndexKey, index)
            context.startActivity(intent)
            // afterStart only runs for Activity contexts.
            if (context is Activity) {
                ActivityHelper.afterStart(context)
            }
        }
    }
}
