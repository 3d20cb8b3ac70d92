/*
 * Shows a reward page in a web view and lets the user share or save the reward image that arrives
 * later as Base64 data. onCreate hands its arguments and a join point to AspectDispatcher, and the
 * real setup runs in doOnCreate, reached through the companion's onCreateBody. Setup registers the
 * activity with DataObserverHub under "RewardData", exposes a JsBridge to the page and loads the
 * URL. Each onRewardDataChanged call replaces the bitmap and turns the three buttons on or off.
 * Save and share both write the bitmap to a file and share mImagePath, so a saved file is reused
 * by later shares.
 */
package com.quavivik.ralnotor.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.TextUtils
import android.util.Base64
import android.view.View
import android.widget.ImageView

import com.quavivik.browser.util.X5WebViewUtils
import com.quavivik.browser.view.X5HJWebView
import com.quavivik.ralnotor.R
import com.quavivik.ralnotor.uikit.AbstractActivity
import com.quavivik.permissiondispatcher.PermissionItem
import com.quavivik.share.model.ShareModel

import o.AspectDispatcher
import o.DataObserverHub
import o.EventTracker2
import o.ImageHelper
import o.JsBridge
import o.Logger3
import o.PermissionCallback
import o.PermissionListener
import o.PermissionManager
import o.RewardChangeModel
import o.RewardDetailOnCreateClosure
import o.ServiceLocator2
import o.ShareManager
import o.StatusBarUtils
import o.ThreadDetailContract
import o.ToastUtils

import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.reflect.Factory

class RewardDetailActivity : AbstractActivity(), ThreadDetailContract {
    /**
     * Nullable because it comes from findViewById; it is released in onDestroy.
     */
    private var mWebView: X5HJWebView? = null
    private var mUrl: String? = null
    private lateinit var mShareWechatMoment: ImageView
    private lateinit var mShareWechat: ImageView
    private lateinit var mSavePhoto: ImageView
    /**
     * Path of a file holding the current bitmap, or empty when none has been written yet. It is
     * reset on every new image, filled by a gallery save or a temp save, and reused by shareImage
     * while it is non-empty.
     */
    private var mImagePath: String = ""
    private lateinit var mBack: View
    /**
     * Stays null until decoded data yields an image; the buttons are enabled only while it is
     * non-null, so save and share never run without it.
     */
    private var mBitmap: Bitmap? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // super.onCreate is not called here but inside doOnCreate, so no view or listener exists
        // until the dispatched closure runs.
        AspectDispatcher.getInstance().dispatch(RewardDetailOnCreateClosure(arrayOf(this, savedInstanceState, Factory.makeJP(onCreateStaticPart, this, this, savedInstanceState))).linkClosureAndJoinPoint(69648))
    }

    private fun doOnCreate(savedInstanceState: Bundle?, joinPoint: JoinPoint) {
        // The superclass must be created before setContentView and findViewById are used.
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reward_detail)
        if (StatusBarUtils.isSupported()) {
            StatusBarUtils.setStatusBarColor(this, this.resources.getColor(R.color.deep_gray))
        }
        // Null if the activity was started without the extra; start always supplies it.
        mUrl = intent.getStringExtra(EXTRA_URL)

        mBack = findViewById(R.id.image_back)
        mWebView = findViewById(R.id.webview) as X5HJWebView?
        mShareWechatMoment = findViewById(R.id.iv_wechat_moment) as ImageView
        mShareWechat = findViewById(R.id.iv_wechat) as ImageView
        mSavePhoto = findViewById(R.id.iv_save_photo) as ImageView
        mBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }

        })
        mShareWechat.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                shareImage(false)
                EventTracker2.getInstance().begin(this@RewardDetailActivity, "MyRewardList_Detail_Click").put("type", "wechat").send()
            }
        })
        mShareWechatMoment.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                shareImage(true)
                EventTracker2.getInstance().begin(this@RewardDetailActivity, "MyRewardList_Detail_Click").put("type", "moment").send()
            }
        })
        mSavePhoto.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                saveWithPermission()
                EventTracker2.getInstance().begin(this@RewardDetailActivity, "MyRewardList_Detail_Click").put("type", "save").send()
            }
        })
        // All actions start disabled because no image exists until onRewardDataChanged delivers
        // one.
        setButtonEnabled(mShareWechatMoment, false)
        setButtonEnabled(mShareWechat, false)
        setButtonEnabled(mSavePhoto, false)
        // The hub may be absent, in which case no reward data ever arrives and the buttons stay
        // disabled; the same key is used to unregister in onDestroy.
        val hub = ServiceLocator2.getInstance().getService(DataObserverHub::class.java)
        hub?.register("RewardData", this)
        // The bridge is attached before the page loads, so the page's script can reach "HJApp"
        // from its first run.
        val event = JsBridge()
        event.registerContext(this)
        mWebView?.addJavascriptInterface(event, "HJApp")
        X5WebViewUtils.loadUrlWithHeaders(this, mWebView, mUrl)
    }

    /**
     * Disabled buttons are dimmed to 30% opacity as well as made unclickable.
     */
    private fun setButtonEnabled(button: ImageView, enable: Boolean) {
        if (enable) {
            button.isEnabled = true
            button.alpha = 1f
        } else {
            button.isEnabled = false
            button.alpha = 0.3f
        }
    }

    override fun onRewardDataChanged(changeModel: RewardChangeModel) {
        // Android's Base64.decode throws IllegalArgumentException on malformed input;
        // decodeByteArray returns null for bytes that are not a decodable image, which disables
        // the buttons below.
        val decode = Base64.decode(changeModel.data, Base64.DEFAULT)
        mBitmap = BitmapFactory.decodeByteArray(decode, 0, decode.size)
        // Forgets the file of any previous image so a later share writes the new bitmap instead of
        // resending an old file.
        mImagePath = ""
        if (mBitmap != null) {
            setButtonEnabled(mShareWechatMoment, true)
            setButtonEnabled(mShareWechat, true)
            setButtonEnabled(mSavePhoto, true)
        } else {
            setButtonEnabled(mShareWechatMoment, false)
            setButtonEnabled(mShareWechat, false)
            setButtonEnabled(mSavePhoto, false)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the web view, then unregisters with the same key used in doOnCreate so the hub
        // stops holding this activity.
        X5WebViewUtils.releaseWebView(mWebView)
        val hub = ServiceLocator2.getInstance().getService(DataObserverHub::class.java)
        hub?.unregister("RewardData", this)
    }

    companion object {

        const val EXTRA_URL = "url"
        /**
         * Built once when the companion is initialised and passed to Factory.makeJP on every
         * onCreate.
         */
        private lateinit var onCreateStaticPart: JoinPoint.StaticPart

        init {
            initJoinPoints()
        }

        private fun initJoinPoints() {
            val RewardDetailActivity_java = Factory("RewardDetailActivity.kt", RewardDetailActivity::class.java)
            onCreateStaticPart = RewardDetailActivity_java.makeSJP("method-execution", RewardDetailActivity_java.makeMethodSig("4", "onCreate", "com.quavivik.ralnotor.activity.RewardDetailActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 57)
        }

        // Body of onCreate, run by the aspect's closure
        @JvmStatic
        fun onCreateBody(activity: RewardDetailActivity, savedInstanceState: Bundle?, joinPoint: JoinPoint) {
            activity.doOnCreate(savedInstanceState, joinPoint)
        }

        /**
         * Puts the URL under EXTRA_URL, the key doOnCreate reads.
         */
        fun start(context: Context, url: String) {
            val intent = Intent(context, RewardDetailActivity::class.java)
            intent.putExtra(EXTRA_URL, url)
            context.startActivity(intent)
        }
    }

    /**
     * On grant, saves the bitmap to the gallery and keeps the returned path so later shares reuse
     * that file; an empty path is treated as failure. Denial only leaves the state unchanged.
     */
    private fun saveWithPermission() {
        requestPicturePermission(object : PermissionListener {
            override fun permissionGranted() {
                mImagePath = ImageHelper.saveImageToGallery(this@RewardDetailActivity, mBitmap, "App_Pictures")
                if (!TextUtils.isEmpty(mImagePath)) {
                    ToastUtils.show(applicationContext, R.string.cc_browser_save_success)
                } else {
                    ToastUtils.show(applicationContext, R.string.cc_browser_save_fail)
                }
            }

            override fun permissionDenied() {

            }

        })
    }

    private fun shareImage(moment: Boolean) {
        // A temp file is written only when no file exists for the current bitmap, so sharing
        // twice, or after a save, reuses one file.
        if (mImagePath.isEmpty()) {
            mImagePath = ImageHelper.saveTempImage(this, mBitmap, 80)
        }
        val model = ShareModel()
        model.imageUrl = mImagePath
        // true sends to shareToMoments, false to shareToWechat; both use the same model and image
        // path.
        if (moment) {
            ShareManager.getInstance(applicationContext).shareToMoments(this, model)
        } else {
            ShareManager.getInstance(applicationContext).shareToWechat(this, model)
        }
    }

    private fun requestPicturePermission(listener: PermissionListener) {
        Logger3.d("requestPicturePermission", "requestPicturePermission")
        // Read and write storage are requested together as one item, so the callback fires once
        // for both.
        val permissionItem = PermissionItem(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // When the user denies, the dialog offers a path to the system settings, using the setting
        // text, message and cancel label given here.
        permissionItem.settingText(getString(R.string.cc_core_permission_setting_text))
                .needGotoSetting(true)
                .deniedMessage(getString(R.string.cc_core_permission_picture_deny_storage))
                .deniedButton(getString(R.string.cc_core_permission_cancel))

        // Logs the outcome and forwards it unchanged to the caller's listener.
        PermissionManager.with(this)
                .request(permissionItem, object : PermissionCallback {
                    override fun permissionGranted() {
                        Logger3.d("requestPicturePermission", "permissionGranted")
                        listener.permissionGranted()
                    }

                    override fun permissionDenied() {
                        Logger3.d("requestPicturePermission", "permissionDenied")
                        listener.permissionDenied()
                    }
                })
    }
}
