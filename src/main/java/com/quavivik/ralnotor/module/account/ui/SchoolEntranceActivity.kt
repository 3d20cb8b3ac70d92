/*
 * An entry page where the user types an authorization code and a real name to join an institution.
 * When the code field loses focus, the code is looked up and the returned name and logo are shown.
 * Tapping enter submits both values. The openType and openFrom intent extras decide what happens
 * next: in type 1 the page reports through AccountListenerManager and waits for its own
 * OperationListener callbacks, and otherwise it sets result 3 and closes. A loading overlay stays
 * up while a submission is in flight and blocks the back key.
 */
package com.quavivik.ralnotor.module.account.ui

import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.quavivik.browser.manager.HJAccountHelper
import com.quavivik.ralnotor.R
import com.quavivik.ralnotor.account.optional.OptionalInfo
import com.quavivik.ralnotor.module.account.AccountListenerManager
import com.quavivik.ralnotor.uikit.AbstractActivity

import java.util.LinkedHashMap

import o.ActivityHelper
import o.ApiHeaderProvider
import o.ApiInterceptorHolder
import o.AppResourceManager
import o.AuthApi
import o.AutoDisposeHelper
import o.CCRetrofit
import o.PrivacyMaintenanceStore as CCStatusManager
import shared.ConfigManager
import o.DeviceUtils
import o.ErrorCallback
import o.ForegroundStarter
import o.ImageLoader2
import o.MainThreadDispatcher
import listener.OperationListener
import o.RequestTransformer
import o.StatusBarUtils
import o.SystemBarHelper
import o.ToastUtils

/**
 * 院校专属入口
 */
class SchoolEntranceActivity : AbstractActivity(), View.OnClickListener, OperationListener {

    /**
     * 头像
     */
    private lateinit var avatarImage: ImageView

    /**
     * 院校信息
     */
    private lateinit var infoContainer: LinearLayout

    /**
     * 名称
     */
    private lateinit var nameText: TextView

    /**
     * 进入
     */
    private lateinit var enterText: TextView

    /**
     * 加载中
     */
    private lateinit var loadingContainer: RelativeLayout

    /**
     * 授权码
     */
    private lateinit var authEdit: EditText

    /**
     * 姓名
     */
    private lateinit var nameEdit: EditText

    // region 参数
    /**
     * 打开模式
     */
    private var openType: Int = 0

    /**
     * 打开页面
     */
    private var openFrom: Int = 0

    private var busy: Boolean = false

    /**
     * 加载信息标识
     */
    private var infoLoaded: Boolean = false

    /**
     * token
     */
    private var token: String? = null
    // endregion

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account_school_entrance)
        initViews()
    }

    override fun onDestroy() {
        super.onDestroy()
        // When opened with openFrom 1 the optional listener stays registered after this page goes
        // away; only the operation listener is cleared.
        if (openFrom != 1) {
            AccountListenerManager.clearOptionalListener()
            AccountListenerManager.clearOperationListener()
        } else {
            AccountListenerManager.setOperationListener(null)
        }
    }

    private fun initViews() {
        // Missing extras default to 0, so a plain launch behaves as openType 0 and openFrom 0.
        openType = intent.getIntExtra("openType", 0)
        openFrom = intent.getIntExtra("openFrom", 0)
        token = intent.getStringExtra("token")
        // Only type 1 registers this activity as the operation listener, so onSuccess, onFailure
        // and onError can only arrive in that mode.
        if (openType == 1) {
            AccountListenerManager.setOperationListener(this)
        }

        this.avatarImage = findViewById<ImageView>(R.id.image_school_avatar)!!
        this.enterText = findViewById<TextView>(R.id.text_school_entrance)!!
        this.nameText = findViewById<TextView>(R.id.text_school_name)!!
        this.infoContainer = findViewById<LinearLayout>(R.id.linear_school_info_container)!!
        this.nameEdit = findViewById<EditText>(R.id.edit_name)!!
        this.loadingContainer = findViewById<RelativeLayout>(R.id.relative_loading_container)!!
        this.authEdit = findViewById<EditText>(R.id.edit_auth)!!
        val ivBack: ImageView = findViewById<ImageView>(R.id.image_school_back)!!
        ivBack.setOnClickListener(this)
        this.enterText.setOnClickListener(this)
        // onClick has no branch for the overlay's id, so this listener only swallows taps while
        // the overlay is visible.
        this.loadingContainer.setOnClickListener(this)
        // Each time the field loses focus with non-empty text, a new lookup runs, even if the code
        // has not changed.
        this.authEdit.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (!hasFocus && !TextUtils.isEmpty(this.authEdit.text.toString())) {
                queryAuthInfo()
            }
        }
        if (StatusBarUtils.isSupported()) {
            // Padding goes on the first child of the content frame, which is the root of this
            // activity's layout.
            SystemBarHelper.applyPadding(findViewById<ViewGroup>(android.R.id.content).getChildAt(0))
        }
    }

    private fun queryAuthInfo() {
        // Without a network connection the lookup is skipped and a toast is shown, so the info
        // area keeps whatever it last displayed.
        if (!DeviceUtils.isNetworkConnected(applicationContext)) {
            ToastUtils.showToast(applicationContext, R.string.load_net_error)
            return
        }
        // The base URL comes from config, and a null token is sent to the header interceptor as an
        // empty string.
        val url = ConfigManager.getInstance().getString("ct_web_url_v6")
        val api: AuthApi = CCRetrofit.createCommonService(
            AuthApi::class.java, url,
            ApiInterceptorHolder.loginInterceptor(),
            ApiHeaderProvider.getInstance().headerInterceptor(token ?: ""))
        val disposable =
            RequestTransformer.transform(api.queryAuth(authEdit.text.toString())).subscribe({
                infoLoaded = true
                showSchoolInfo(it)
            }, object : ErrorCallback() {
                override fun onRequestFailed(code: Int, msg: String?) {
                    infoLoaded = false
                    // A failed lookup hides the info area, so a name from an earlier successful
                    // lookup does not stay on screen.
                    infoContainer.visibility = View.GONE
                    ToastUtils.showToastText(this@SchoolEntranceActivity, msg.orEmpty())
                }
            })
        // The subscription is tied to this activity through AutoDisposeHelper, and every request
        // and posted task in this class follows the same pattern.
        AutoDisposeHelper.bindDisposable(disposable, this)
    }

    private fun showSchoolInfo(info: OptionalInfo) {
        infoContainer.visibility = View.VISIBLE
        this.nameText.text = info.companyName
        ImageLoader2.load(this.avatarImage, info.logo)
    }

    /**
     * Errors and failures share one handler.
     */
    override fun onError(code: Int?, msg: String?) {
        onFailure(code, msg)
    }

    override fun onFailure(code: Int?, msg: String?) {
        val disposable =
            MainThreadDispatcher.post {
                loadingContainer.visibility = View.GONE
                // Code 9999 only hides the overlay, 9001 shows a fixed string resource, and any
                // other code shows msg. A null msg becomes the text "null" through toString.
                if (code != null && code == 9999) {
                    // 此错误码不提示
                } else if (code != null && code == 9001) {
                    ToastUtils.showToast(applicationContext, R.string.school_switch_weak_error)
                } else {
                    ToastUtils.showToastText(applicationContext, msg.toString())
                }
            }
        AutoDisposeHelper.bindDisposable(disposable, this)
    }

    override fun onSuccess() {
        val disposable =
            MainThreadDispatcher.post {
                // The success steps run in this order: notify the listeners, refresh resources,
                // handle the web account cookie, optionally start the foreground flow, and then
                // close the page.
                AccountListenerManager.notifySimple()
                AppResourceManager.getInstance().refresh(applicationContext)
                HJAccountHelper.handleWebAccountInfoCookie(applicationContext, null)
                if (openType == 1) {
                    // In type 1 the foreground start is skipped while the maintenance flag is set.
                    // Type 0 always starts it, and other types never do.
                    if (!CCStatusManager.getInstance().isMaintaining()) {
                        ForegroundStarter.start(this, 0)
                    }
                } else if (openType == 0) {
                    ForegroundStarter.start(this, 0)
                }
                // Result 2 marks a completed switch, and only type 1 opened from 1 sets it.
                if (openType == 1 && openFrom == 1) {
                    setResult(2)
                }
                finish()
                ActivityHelper.exit(this@SchoolEntranceActivity)
            }
        AutoDisposeHelper.bindDisposable(disposable, this)
    }

    /**
     * Checks run in order: auth code, name, then network. The first failing check shows a toast
     * and returns before the overlay appears.
     */
    private fun submitAuth() {
        val authCode = authEdit.text.toString()
        val nameCode = nameEdit.text.toString()
        if (TextUtils.isEmpty(authCode)) {
            ToastUtils.showToast(applicationContext, R.string.school_auth_null)
            return
        }
        if (TextUtils.isEmpty(nameCode)) {
            ToastUtils.showToast(applicationContext, R.string.school_name_null)
            return
        }
        if (!DeviceUtils.isNetworkConnected(applicationContext)) {
            ToastUtils.showToast(applicationContext, R.string.load_net_error)
            return
        }

        // LinkedHashMap keeps the insertion order, so authCode comes before realName.
        val params = LinkedHashMap<String, String>()
        params.put("authCode", authCode)
        params.put("realName", nameCode)
        // The overlay is shown here and hidden on a request error. In type 1 it is cleared later
        // by onFailure, or by the page closing in onSuccess.
        loadingContainer.visibility = View.VISIBLE
        val url = ConfigManager.getInstance().getString("ct_web_url_v6")
        val api: AuthApi = CCRetrofit.createCommonService(
            AuthApi::class.java, url,
            ApiInterceptorHolder.loginInterceptor(),
            ApiHeaderProvider.getInstance().headerInterceptor(token ?: ""))
        val disposable =
            RequestTransformer.transform(api.submitInfo(params)).subscribe({
                dispatchInfo(it)
            }, object : ErrorCallback() {
                override fun onRequestFailed(code: Int, msg: String?) {
                    loadingContainer.visibility = View.GONE
                    ToastUtils.showToastText(this@SchoolEntranceActivity, msg.orEmpty())
                }
            })
        AutoDisposeHelper.bindDisposable(disposable, this)
    }

    /**
     * In type 1 the data goes to the optional listener as PAGE_SELECT, and the page stays open
     * with the overlay up until an OperationListener callback arrives. Any other type returns
     * result 3 and closes.
     */
    private fun dispatchInfo(data: OptionalInfo?) {
        if (openType == 1) {
            AccountListenerManager.notifyOptional(AccountListenerManager.OptionalType.PAGE_SELECT,
                0, data)
        } else {
            setResult(3)
            exitPage()
        }
    }

    override fun onClick(v: View?) {
        // The loading overlay's id falls through both branches and does nothing.
        when (v?.id) {
            R.id.image_school_back -> exitPage()
            R.id.text_school_entrance -> submitAuth()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // True is returned whether or not the page exits, so the system's default back handling
        // never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 菊花显示中不让点击
            if (this.loadingContainer.visibility == View.GONE) {
                exitPage()
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun exitPage() {
        // Result 1 marks a back-out for type 1 opened from 1, and the listener is detached first.
        // Type 1 opened from 0 reports PAGE_BACK instead. Other types just close.
        if (openType == 1) {
            if (openFrom == 1) {
                AccountListenerManager.setOperationListener(null)
                setResult(1)
            } else if (openFrom == 0) {
                AccountListenerManager.notifyOptional(AccountListenerManager.OptionalType.PAGE_BACK)
            }
        }
        finish()
        ActivityHelper.exit(this)
    }
}
