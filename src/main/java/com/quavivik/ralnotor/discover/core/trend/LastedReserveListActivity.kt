/*
 * Shows a two-tab pager of reserve content for one floor, whose id arrives as the "floorId" extra
 * put by the companion start method. onCreate sets up the image navigation bar, observes a view
 * model for right-image updates, builds the tabs and pager, and then binds the tab indicator to
 * the pager. As a ReserveDialogHandler it shows a reserve dialog. Confirming that dialog makes
 * sure the account is logged in, fetches a WeChat bind config, and then either shares through
 * WeChat, followed by a subscribe dialog, or opens a mini program. Both dialogs share the single
 * dialog field, so each one dismisses the open one before it shows.
 */
package com.quavivik.ralnotor.discover.core.trend

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.view.View
import com.quavivik.ralnotor.bridge.service.wx.model.WXBindConfigModel
import com.quavivik.ralnotor.discover.R
import com.quavivik.ralnotor.discover.core.common.BaseFragmentActivity
import com.quavivik.ralnotor.discover.core.common.widget.CommonImageNavigateBar
import com.quavivik.ralnotor.discover.core.trend.adapter.LastedPagerAdapter
import com.quavivik.ralnotor.discover.core.trend.viewmodel.FloorContentListPageViewModel
import com.quavivik.social.sdk.SocialSDK
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import android.arch.lifecycle.Observer as LiveDataObserver
import o.AccountSdk as CCAccountSDK
import o.AlertDialogBuilder
import o.AlertDialogBuilder as RecordHelper
import o.BooleanCallback
import o.ChannelTab
import o.ColorTitleProvider as TabTitleAdapter
import o.DrawableIndicatorProvider as DrawableIndicatorFactory
import o.LoginCallbackHolder
import o.NavigateImageData as ReserveUpdate
import o.PageStats
import o.ReserveDialogHandler
import o.ServiceLocator2
import o.ShareConstants
import o.TabNavigatorAdapter
import o.ToastUtils
import o.WeChatBindService
import o.WeChatShareService
import o.WebFeatureService
import net.lucode.hackware.magicindicator.ViewPagerHelper

class LastedReserveListActivity : BaseFragmentActivity(), ReserveDialogHandler {

    private lateinit var mViewPager: ViewPager
    private lateinit var mBillboardPagerAdapter: LastedPagerAdapter
    private var navigateBar: CommonImageNavigateBar? = null
    private var magicIndicator: MagicIndicator? = null
    private lateinit var tabs: List<ChannelTab>
    private var navigator: CommonNavigator? = null
    /**
     * Holds whichever of the two dialogs was shown last, so a new dialog replaces the old one
     * instead of stacking over it.
     */
    private var dialog: Dialog? = null
    /**
     * Titles in tab order, filled from tabs in onCreate and shared by the indicator's title
     * provider and navigator adapter.
     */
    private val tabTitles = ArrayList<String>()
    /**
     * Empty until onCreate reads the extra. It filters view-model updates and tags rule-click
     * stats.
     */
    private var floorId: String = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.discover_activity_lasted_reserve_list)
        navigateBar = findViewById(R.id.content_bar) as CommonImageNavigateBar
        navigateBar?.setCallback(object : CommonImageNavigateBar.Callback {
            override fun onBackClick(view: View) {
                finish()
            }

            // The link is read from the view's tag under R.id.im_dy, and a missing or non-String
            // tag does nothing. A String link opens through the web feature service only when
            // non-empty, but the click is tracked even when the link is empty.
            override fun onRightImageClick(view: View) {
                val data = view.getTag(R.id.im_dy)
                val link = data as? String
                if (link != null) {
                    if (!TextUtils.isEmpty(link)) {
                        val webFeature = ServiceLocator2.getInstance().getService(WebFeatureService::class.java)
                        if (webFeature != null) {
                            webFeature!!.openUrl(this@LastedReserveListActivity, link)
                        }
                    }
                    PageStats.trackRuleClick(this@LastedReserveListActivity, floorId, "ranking", "3")
                }
            }
        })
        navigateBar?.setBarTitleImage(R.drawable.discover_title_img_reserve)
        val intent = intent
        // This is the floor that right-image updates are matched against in the observer below.
        floorId = intent.getStringExtra("floorId")
        FloorContentListPageViewModel.of(this, "0").rightImageData().observe(this, object : LiveDataObserver<ReserveUpdate> {
            // Updates are ignored if they are null, if they arrive while the activity is
            // finishing, or if their owner hash or floor id differs from this instance and
            // floorId.
            override fun onChanged(o: ReserveUpdate?) {
                val update = o as ReserveUpdate?
                if (update != null && !isFinishing) {
                    // only updates meant for this page and this floor
                    if (update.ownerHashCode() == this@LastedReserveListActivity.hashCode() && update.floorId() == floorId) {
                        navigateBar?.setRightImage(update!!)
                    }
                }
            }

        })
        mViewPager = findViewById(R.id.viewpager) as ViewPager
        val titles = arrayOf(getString(R.string.discover_tab_reserve_public), getString(R.string.discover_tab_reserve_all))
        // Each tab's tag is its index as a string, so the first tab gets tag "0" and index 0, and
        // the second gets tag "1" and index 1.
        tabs = titles.mapIndexed { index, name -> ChannelTab(title = name, tag = "$index", index = index) }.toList()
        tabTitles.addAll(tabs.map { it.title })
        // The whole extras bundle goes to the adapter, which includes floorId, floorType and
        // ruleType when the activity is launched through start.
        mBillboardPagerAdapter = LastedPagerAdapter(getSupportFragmentManager(), tabs, getIntent().extras)
        mViewPager.setAdapter(mBillboardPagerAdapter)

        magicIndicator = findViewById(R.id.magic_indicator) as MagicIndicator
        // Must follow the pager's setAdapter call and the filling of tabTitles, because the
        // indicator setup reads both.
        setupMagicIndicator()
        PageStats.trackPageView(this, 0)
    }

    /**
     * Titles come from tabTitles with the normal and selected colors and a drawable underline.
     * ViewPagerHelper.bind keeps the indicator in step with pager scrolling.
     */
    private fun setupMagicIndicator() {
        navigator = CommonNavigator(this)
        val factory = DrawableIndicatorFactory(R.drawable.discover_bottom_line_pager_reserve)
        val callback = TabTitleAdapter(tabTitles, mViewPager, true, R.color.discover_lasted_indicator_normal_color, R.color.discover_lasted_indicator_select_color)
        val adapter = TabNavigatorAdapter(tabTitles, factory, callback)
        navigator?.setAdapter(adapter)
        magicIndicator?.setNavigator(navigator)
        ViewPagerHelper.bind(magicIndicator, mViewPager)
    }

    /**
     * contentId passes unchanged through fetchWechatConfig to the WeChat share in login.
     */
    override fun showReserveDialog(contentId: String) {
        val builder = AlertDialogBuilder.Builder()
        builder.setListener(object : AlertDialogBuilder.Listener {
            override fun onPositive(dialog: DialogInterface) {
                val sdk = CCAccountSDK.getInstance()
                // Logged-in users go straight to the config fetch. Others are sent to login and
                // continue only on a successful result, so a failed login ends the flow without
                // feedback.
                if (sdk.isLoggedIn()) {
                    fetchWechatConfig(contentId, WXBindConfigModel.SCENE_TRAILER)
                } else {
                    CCAccountSDK.getInstance().login(this@LastedReserveListActivity, false, object : LoginCallbackHolder.LoginCallback() {
                        override fun onResult(result: LoginCallbackHolder.LoginResult) {
                            if (result.isSuccess) {
                                fetchWechatConfig(contentId, WXBindConfigModel.SCENE_TRAILER)
                            }
                        }
                    })
                }
                // The dialog is dismissed right after the flow starts, without waiting for login
                // or the config fetch.
                dialog.dismiss()
            }

            override fun onNegative(dialog: DialogInterface) {
                dialog.dismiss()
            }

        })
        var content = getString(R.string.cc_content_not_open_right_now)
        val iRes = R.drawable.cc_icon_calendar

        // Closes any dialog still showing before the field is pointed at this new one.
        dismissDialog()
        dialog = builder.setTitle(content)
                .setIcon(iRes)
                .setButtonText(getString(R.string.cc_content_open_alarm))
                .setTextColor(R.color.cc_uikit_white)
                .setMessage(getString(R.string.cc_content_reverse_live_success))
                .setHint(getString(R.string.cc_content_reverse_tips))
                .create(this)
        dialog?.show()
    }

    private fun openMiniProgram(account: String, path: String) {
        val wechat = ServiceLocator2.getInstance()
            .getService(WeChatShareService::class.java)
        wechat.openMiniProgram(this, account, path)
    }

    /**
     * The subscribe type picks the route. The WeChat type and any unrecognized type both go to
     * login, and only the mini-program type opens the mini program, with a null account id or page
     * path passed as an empty string. A failed fetch shows an error toast.
     */
    private fun fetchWechatConfig(contentId: String, scene: Int) {
        val service = ServiceLocator2.getInstance()
            .getService(WeChatBindService::class.java)
        service.fetchConfig(this, scene, { config ->
            if (config.subscribeType == WXBindConfigModel.SUBSCRIBE_TYPE_WECHAT) {
                login(contentId)
            } else if (config.subscribeType == WXBindConfigModel.SUBSCRIBE_TYPE_MINI_PROGRAM) {
                openMiniProgram(config.miniAccountId ?: "", config.pagePath ?: "")
            } else {
                login(contentId)
            }
        }, {
            ToastUtils.show(this, R.string.cc_uikit_app_wechat_config_error_text)
        })
    }

    /**
     * Sets a share callback, then shares contentId along with this activity class and the
     * ShareConstants source values. Only a successful share shows the subscribe dialog, and
     * nothing happens if the service is absent.
     */
    private fun login(contentId: String) {
        val wechat = ServiceLocator2.getInstance()
            .getService(WeChatShareService::class.java)
        if (wechat != null) {
            wechat.setShareCallback(object : BooleanCallback {
                override fun onResult(success: Boolean) {
                    if (success)
                        showWxSubscribeDialog()
                }
            })
            wechat.share(this, LastedReserveListActivity::class.java,contentId,ShareConstants.source,ShareConstants.sourceId)
        }
    }

    /**
     * This is the last dialog in the reserve flow and replaces any open one. Its positive action
     * dismisses it and opens the WeChat app through SocialSDK.
     */
    private fun showWxSubscribeDialog() {
        val builder = RecordHelper.Builder()
        builder.setListener(object : RecordHelper.Listener {
            override fun onPositive(dialog: DialogInterface) {
                dialog.dismiss()
                val api = SocialSDK.getWXAPI(this@LastedReserveListActivity)
                api.openWXApp()
            }
        })
        dismissDialog()
        dialog = builder.setIcon(R.drawable.cc_icon_service)
                .setSecondaryIcon(R.drawable.cc_icon_wechat)
                .setTitle(getString(R.string.cc_content_wx_receive))
                .setTextColor(R.color.cc_uikit_white)
                .setSubtitle(getString(R.string.cc_content_receive_wx_alarm))
                .setMessage(getString(R.string.cc_content_receive_wx_message))
                .create(this)
        dialog?.show()
    }

    /**
     * Only a showing dialog is dismissed and cleared. A dialog that is not showing stays in the
     * field until the next assignment replaces it.
     */
    private fun dismissDialog() {
        if (dialog != null && dialog!!.isShowing) {
            dialog?.dismiss()
            dialog = null
        }
    }

    /**
     * Dismissing before super.onDestroy keeps a showing dialog from outliving the activity's
     * window.
     */
    override fun onDestroy() {
        dismissDialog()
        super.onDestroy()
    }

    companion object Launcher {
        /**
         * The fixed extras floorType "1" and ruleType "3" reach the pager adapter through the
         * extras bundle passed in onCreate.
         */
        fun start(context: Context, floorId: String) {
            val intent = Intent(context, LastedReserveListActivity::class.java)
            intent.putExtra("floorId", floorId)
            intent.putExtra("floorType", "1")
            intent.putExtra("ruleType", "3")
            context.startActivity(intent)
        }
    }
}
