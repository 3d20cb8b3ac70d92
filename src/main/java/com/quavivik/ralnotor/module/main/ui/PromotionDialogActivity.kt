/*
 * Shows a promotion as a dialog-style activity that fills the window and closes only through its
 * close icon or a tap on the banner. start packs the PromotionVo into the intent, and onCreate
 * reads it back, loads the banner image and logs a show event. Show, close and click events for
 * new-user promotions go to trackSimple. For all other promotions they go to trackPromotion, which
 * also adds the banner id and link.
 */
package com.quavivik.ralnotor.module.main.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.WindowManager
import android.widget.ImageView

import com.quavivik.ralnotor.R
import com.quavivik.ralnotor.module.main.vo.PromotionVo
import com.quavivik.ralnotor.uikit.AbstractActivity
import com.quavivik.common.preference.PreferenceHelper

import o.AccountSdk
import o.ActivityHelper
import o.EventTracker2
import o.ImageLoader2
import o.UrlRouter

import java.io.Serializable

class PromotionDialogActivity : AbstractActivity() {

    private var promotion: PromotionVo? = null

    private lateinit var closeView: ImageView

    private lateinit var bannerView: ImageView

    override fun getPageName(): String {
        return "https://www.host.example/fake_url/jump_from_app?source=1.4.2"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_promotion)
        val bannerUrl = intent.getSerializableExtra(EXTRA_BANNER_URL)
        // A missing extra, or one of another type, leaves promotion null. Every later use is
        // null-safe, so the screen still opens with the placeholder image, logs the non-new-user
        // events and passes a null link to the router.
        promotion = if (bannerUrl is PromotionVo) bannerUrl else null
        // Together with onKeyDown consuming Back, this keeps the dialog open until a view inside
        // it is tapped.
        setFinishOnTouchOutside(false)
        val lp = window.attributes
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.MATCH_PARENT
        window.attributes = lp

        closeView = findViewById(R.id.promotion_close)
        bannerView = findViewById(R.id.promotion_banner)

        // The close path calls ActivityHelper.afterFinish after finish. The banner path below
        // finishes without it.
        closeView.setOnClickListener {
            finish()
            ActivityHelper.afterFinish(this@PromotionDialogActivity)
            if (promotion?.isTypeNewUser() == true) {
                trackSimple("newpop_close")
            } else {
                trackPromotion("netspop_close")
            }
        }


        ImageLoader2.loadImage(bannerView, promotion?.bannerImg,
            R.drawable.icon_placeholder_promotion, R.drawable.icon_placeholder_promotion)


        bannerView.setOnClickListener {
            if (promotion?.isTypeNewUser() == true) {
                trackSimple("newpop_click")
            } else {
                trackPromotion("netspop_click")
            }
            UrlRouter.getInstance().open(this, promotion?.linkUrl)
            if (promotion?.isTypeActivity() == true && promotion?.isBannerFromDiscoverDialog() == true) {
                // 在发现模块 提示窗类型点击跳转后，直接设置为false
                PreferenceHelper.getInstance(this@PromotionDialogActivity).putBoolean("global_promotion", false)
            }
            finish()
        }

        if (promotion?.isTypeNewUser() == true) {
            trackSimple("newpop_show")
        } else {
            trackPromotion("netspop_show")
        }

    }

    /**
     * Returning true swallows Back, and all other keys keep the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun trackPromotion(name: String) {
        EventTracker2.getInstance().newEvent(this, name)
            .addParam("userid", AccountSdk.getInstance().getUserId().toString())
            .addParam("contentid", promotion?.bannerId)
            .addParam("url", promotion?.linkUrl)
            .post()
    }

    private fun trackSimple(name: String) {
        EventTracker2.getInstance().newEvent(this, name)
            .addParam("userid", AccountSdk.getInstance().getUserId().toString())
            .post()
    }

    companion object {

        private const val EXTRA_BANNER_URL = "banner_url"

        fun start(activity: Activity, promotion: PromotionVo) {
            val intent = Intent(activity, PromotionDialogActivity::class.java)
            // The cast throws ClassCastException unless PromotionVo is Serializable. onCreate
            // checks the type again on the receiving side.
            intent.putExtra(EXTRA_BANNER_URL, promotion as Serializable)
            activity.startActivity(intent)
            ActivityHelper.afterStartActivity(activity)
        }
    }

}
