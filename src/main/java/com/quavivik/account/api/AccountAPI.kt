/*
 * Builds and sends account-service HTTP calls (security info, auth-cookie-to-token conversion,
 * guest accounts, finance status and third-party binding), plus captcha fetch and verification,
 * all from static members of one companion object. Each public account call picks its base address
 * from the url getter. It sends the request there with a wrapped callback that holds a Runnable.
 * That Runnable repeats the same call against normalURL with the caller's own callback. Account
 * requests pass through AccountRequestWrapper before RequestDispatcher runs them. Host choice
 * reads AccountRunTime's environment on every access, so it follows environment changes between
 * calls.
 */
package com.quavivik.account.api

import com.quavivik.account.AccountManager
import com.quavivik.account.AccountRunTime
import com.quavivik.account.api.model.APICallbackWithRequest
import com.quavivik.account.api.model.FinanceStatusResult
import com.quavivik.account.api.model.MaskCode
import com.quavivik.account.api.model.SecurityResult
import com.quavivik.account.api.model.UserInfoResult
import com.quavivik.framework.env.HJEnvironment
import com.quavivik.restvolley.webapi.request.GetRequest

import java.util.HashMap

import shared.APICallback
import common.ApiRequest
import common.AdResponseCallback
import common.AppContextHolder
import common.BindRequest
import common.ImageCodeCallback
import common.ImageCodeVerifier
import o.Logger3 as Logger
import common.PostRequest
import common.RequestDispatcher

import org.apache.http.HttpEntity

/**
 * Holds no instance state; every callable member lives in the companion object.
 */
@Deprecated(message = "废弃使用，由AccountSDKAPI替换，ImageCodeAPI和ImageAvatarAPI组合补充")
class AccountAPI {
    companion object {
        /**
         * 账号CDN API
         */
        @Deprecated(message = "已废弃，被AccountSDKAPI替换", replaceWith = ReplaceWith("", ""), level = DeprecationLevel.WARNING)
        private const val ACCOUNT_URL_ALPHA = "http://alpha-login.service.example/v1.1"
        @Deprecated(message = "已废弃，被AccountSDKAPI替换", replaceWith = ReplaceWith("", ""), level = DeprecationLevel.WARNING)
        private const val ACCOUNT_URL_BETA = "http://beta-login.service.example/v1.1"
        @Deprecated(message = "已废弃，被AccountSDKAPI替换", replaceWith = ReplaceWith("", ""), level = DeprecationLevel.WARNING)
        private const val ACCOUNT_URL_RELEASE = "https://login.service.example/v1.1"
        @Deprecated(message = "已废弃，被AccountSDKAPI替换", replaceWith = ReplaceWith("", ""), level = DeprecationLevel.WARNING)
        private const val CDN_ACCOUNT_URL_ALPHA = "http://alpha-login-edge.service.example/v1.1"
        @Deprecated(message = "已废弃，被AccountSDKAPI替换", replaceWith = ReplaceWith("", ""), level = DeprecationLevel.WARNING)
        private const val CDN_ACCOUNT_URL_BETA = "http://beta-login-edge.service.example/v1.1"
        @Deprecated(message = "已废弃，被AccountSDKAPI替换", replaceWith = ReplaceWith("", ""), level = DeprecationLevel.WARNING)
        private const val CDN_ACCOUNT_URL_RELEASE = "https://login-edge.service.example/v1.1"

        /**
         * 验证码 API
         */
        @Deprecated(message = "已废弃，被ImageCodeAPI替换", replaceWith = ReplaceWith(""))
        private const val ACCOUNT_IMAGE_CODE_ALPHA = "https://alpha-verify.service.example/api_v2"
        @Deprecated(message = "已废弃，被ImageCodeAPI替换", replaceWith = ReplaceWith(""))
        private const val ACCOUNT_IMAGE_CODE_BETA = "https://verify.service.example/api_v2"
        @Deprecated(message = "已废弃，被ImageCodeAPI替换", replaceWith = ReplaceWith(""))
        private const val ACCOUNT_IMAGE_CODE_RELEASE = "https://verify.service.example/api_v2"
        @Deprecated(message = "已废弃，被ImageCodeAPI替换", replaceWith = ReplaceWith(""))
        private const val VERIFY_MASK_CODE_ALPHA = "https://alpha-verify.service.example/verify.php"
        @Deprecated(message = "已废弃，被ImageCodeAPI替换", replaceWith = ReplaceWith(""))
        private const val VERIFY_MASK_CODE_BETA = "https://verify.service.example/verify.php"
        @Deprecated(message = "已废弃，被ImageCodeAPI替换", replaceWith = ReplaceWith(""))
        private const val VERIFY_MASK_CODE_RELEASE = "https://verify.service.example/verify.php"

        /**
         * contentType
         */
        private const val CONTENT_TYPE_JSON = "application/json"
        /**
         * 是否开启cdn
         */
        @Deprecated(message = "已废弃，被ImageAvatarAPI替换", replaceWith = ReplaceWith("", ""), level = DeprecationLevel.WARNING)
        @JvmField
        var openCDN = false

        @JvmStatic
        @Deprecated(message = "已废弃，被ImageCodeAPI替换", replaceWith = ReplaceWith(""))
        fun getMaskCode(callback: AdResponseCallback<MaskCode>) {
            // Fetches a captcha with format=json and captchaVersion 2 and parses the reply into
            // MaskCode. Unlike the account calls, it builds a GetRequest directly from the app
            // context, has no fallback host and does not use AccountRequestWrapper.
            GetRequest(AppContextHolder.getInstance().context).url(imageCodeUrl)
                    .addParams("format", "json")
                    .addParams("captchaVersion", 2)
                    .execute(MaskCode::class.java, callback)
        }

        @JvmStatic
        @Deprecated(message = "已废弃，被ImageCodeAPI替换", replaceWith = ReplaceWith(""))
        fun verifyMaskCode(code: String, token: String?, callback: ImageCodeCallback) {
            // Wraps the verify request like an account call but hands it to ImageCodeVerifier
            // rather than RequestDispatcher, so the result arrives through ImageCodeCallback; a
            // null token is passed on unchanged.
            ImageCodeVerifier.execute(
                    AccountRequestWrapper(ApiRequest(verifyImageCodeUrl, "")
                            .addParam("ip", "")
                            .addParam("code", code)
                            .addParam("token", token)
                            .addParam("captchaVersion", 2)).wrappedRequest, callback)
        }

        /**
         * 获取用户安全信息
         *
         * @param callback 回调
         */
        @JvmStatic
        @Deprecated(message = "该方法已被废除", replaceWith = ReplaceWith(""), level = DeprecationLevel.ERROR)
        fun requestUserSecurityInfo(callback: APICallback<SecurityResult>) {
            // The first attempt goes to url, which is the edge host when openCDN is set.
            // CDNCallback gets a Runnable that reissues the request to normalURL with the
            // unwrapped callback, so the repeated call carries no further fallback of its own.
            requestUserSecurityInfo(url, CDNCallback<SecurityResult>(callback,
                    Runnable { requestUserSecurityInfo(normalURL, callback) }))
        }
        /**
         * Reads the access token from AccountManager each time the request is built, so a repeated
         * call sends whatever token is current at that moment.
         */
        @Deprecated(message = "该方法已被废除", replaceWith = ReplaceWith(""))
        fun requestUserSecurityInfo(url: String, callback: APICallback<SecurityResult>) {
            RequestDispatcher.execute(
                    AccountRequestWrapper(ApiRequest(url, "/user/security")
                            .addParam("access_token", AccountManager.instance().userToken)).wrappedRequest,
                    SecurityResult::class.java, callback)
        }
        /**
         * 向服务器发起请求获取用户信息
         *
         * @param cookie   认证cookie
         * @param callback API请求结果回调
         */
        @JvmStatic
        @Deprecated(message = "该方法已被废除", replaceWith = ReplaceWith(""), level = DeprecationLevel.ERROR)
        fun requestUserInfoByAuthCookieVolley(cookie: String?, callback: APICallbackWithRequest<UserInfoResult>) {
            // The Runnable captures cookie and the caller's callback. This path wraps with
            // RestVolleyCDNCallback, the variant that takes an APICallbackWithRequest.
            val runnable = Runnable { requestUserInfoByAuthCookieVolley(normalURL, cookie, callback) }
            val cdnCallback = RestVolleyCDNCallback(callback, runnable)
            requestUserInfoByAuthCookieVolley(url, cookie, cdnCallback)
        }
        @Deprecated(message = "该方法已被废除", replaceWith = ReplaceWith(""))
        private fun requestUserInfoByAuthCookieVolley(url: String, cookie: String?, request: APICallbackWithRequest<UserInfoResult>) {
            // The cookie goes into the POST body under club_auth_cookie. If the entity builder
            // returns null, the request is sent without a body.
            val entity: HttpEntity? = HttpEntityUtils.KHttpEntity().addItem("club_auth_cookie", cookie).createBody()
            val postRequest = PostRequest(url, "/access_token/convert/")
            if (entity != null) {
                postRequest.setEntity(entity)
            }
            // The same cookie is also put into a params map and handed to
            // buildAccountAPIRequestHeaders together with the request.
            val params = HashMap<String, Any?>()
            params["club_auth_cookie"] = cookie
            // Logs only that the cookie was present, not its value.
            Logger.d("CLUB_AUTH_COOKIE: <hidden>")
            AccountRequestWrapper.buildAccountAPIRequestHeaders(postRequest, params)
            // Attaches the PostRequest to the callback before execute, so it is already set by the
            // time the callback can run.
            request.request = postRequest
            RequestDispatcher.execute(postRequest, UserInfoResult::class.java, request)
        }

        /**
         * 申请访客账号API
         *
         * @param callback API请求结果回调
         */
        @Deprecated(message = "该方法已被废除", replaceWith = ReplaceWith(""), level = DeprecationLevel.ERROR)
        @JvmStatic
        fun requestGuestAccount(callback: APICallback<UserInfoResult>) {
            // Uses the same edge-then-normal scheme as the other account calls. The request is a
            // POST to /Anonymous carrying AccountRunTime's appSource.
            requestGuestAccount(url, CDNCallback<UserInfoResult>(callback,
                    Runnable { requestGuestAccount(normalURL, callback) }))
        }
        @Deprecated(message = "该方法已被废除", replaceWith = ReplaceWith(""))
        private fun requestGuestAccount(url: String, callback: APICallback<UserInfoResult>) {
            RequestDispatcher.execute(
                    AccountRequestWrapper(PostRequest(url, "/Anonymous").addParam("source", AccountRunTime.instance().appSource)).wrappedRequest,
                    UserInfoResult::class.java, callback)
        }
        /**
         * 申请使用用户金融信息接口
         *
         * @param token    用户token
         * @param callback 回调
         */
        @Deprecated(message = "该方法已被废除", replaceWith = ReplaceWith(""), level = DeprecationLevel.ERROR)
        @JvmStatic
        fun requestFinanceStatus(token: String?, callback: APICallback<FinanceStatusResult>) {
            // The Runnable captures the token the caller passed, so a repeated call resends that
            // same token; requestUserSecurityInfo instead rereads the token from AccountManager.
            requestFinanceStatus(url, token, CDNCallback(callback, Runnable { requestFinanceStatus(normalURL, token, callback) }))
        }
        @Deprecated(message = "该方法已被废除", replaceWith = ReplaceWith(""))
        private fun requestFinanceStatus(url: String, token: String?, callback: APICallback<FinanceStatusResult>) {
            RequestDispatcher.execute(AccountRequestWrapper(ApiRequest(url, "/user/finace/status")
                    .addParam("access_token", token)).wrappedRequest, FinanceStatusResult::class.java, callback)
        }
        @Deprecated(message = "该方法已被替换", replaceWith = ReplaceWith(""), level = DeprecationLevel.ERROR)
        @JvmStatic
        fun bindThirdPart(thirdPlatform: Int, openId: String?, thirdAccessToken: String?, token: String?, callback: APICallback<BaseAccountModel>) {
            // Binds a third-party identity to the account behind token. The platform goes out as
            // the int code third_party, alongside open_id and the third party's own access token.
            bindThirdPart(url, thirdPlatform, openId, thirdAccessToken, token,
                    CDNCallback<BaseAccountModel>(callback, Runnable { bindThirdPart(normalURL, thirdPlatform, openId, thirdAccessToken, token, callback) })
            )
        }

        @Deprecated(message = "该方法已被替换", replaceWith = ReplaceWith(""))
        private fun bindThirdPart(url: String, thirdPlatform: Int, openId: String?, thirdAccessToken: String?, token: String?, callback: APICallback<BaseAccountModel>) {
            // Uses BindRequest instead of ApiRequest and parses the reply into BaseAccountModel.
            RequestDispatcher.execute(AccountRequestWrapper(BindRequest(url, "/thirdparty/bind")
                    .addParam("access_token", token)
                    .addParam("third_party", thirdPlatform)
                    .addParam("open_id", openId)
                    .addParam("third_party_access_token", thirdAccessToken)).wrappedRequest, BaseAccountModel::class.java, callback
            )
        }

        //获取根据不同环境修改不同的url地址

        private val url: String
            get() {
                // CDN关闭则直接进行请求正常的地址
                return if (!openCDN) {
                    // With openCDN off, the edge hosts are never used and the fallback Runnable
                    // repeats the call against this same host.
                    normalURL
                } else

                    when (AccountRunTime.instance().environment) {
                        // Example: with openCDN true and environment ENV_BETA, url returns
                        // CDN_ACCOUNT_URL_BETA. Any environment other than alpha or beta,
                        // including an unrecognised one, gets the release edge host.
                        HJEnvironment.ENV_ALPHA -> CDN_ACCOUNT_URL_ALPHA
                        HJEnvironment.ENV_BETA -> CDN_ACCOUNT_URL_BETA
                        else -> CDN_ACCOUNT_URL_RELEASE
                    }

            }

        /**
         * Applies the same environment mapping without the edge hosts. Every fallback Runnable
         * targets this address.
         */
        private val normalURL: String
            get() = when (AccountRunTime.instance().environment) {
                HJEnvironment.ENV_ALPHA -> ACCOUNT_URL_ALPHA
                HJEnvironment.ENV_BETA -> ACCOUNT_URL_BETA
                else -> ACCOUNT_URL_RELEASE
            }

        /**
         * Only alpha gets its own captcha host; beta and every other environment resolve to
         * ACCOUNT_IMAGE_CODE_RELEASE.
         */
        @get:Deprecated(message = "已废弃，被ImageCodeAPI替换", replaceWith = ReplaceWith(""))
        private val imageCodeUrl: String
            get() = when (AccountRunTime.instance().environment) {
                HJEnvironment.ENV_ALPHA -> ACCOUNT_IMAGE_CODE_ALPHA
                else -> ACCOUNT_IMAGE_CODE_RELEASE
            }

        /**
         * Splits the same way as imageCodeUrl: alpha uses its own verify host and every other
         * environment uses VERIFY_MASK_CODE_RELEASE.
         */
        @get:Deprecated(message = "已废弃，被ImageCodeAPI替换", replaceWith = ReplaceWith(""))
        private val verifyImageCodeUrl: String
            get() = when (AccountRunTime.instance().environment) {
                HJEnvironment.ENV_ALPHA -> VERIFY_MASK_CODE_ALPHA
                else -> VERIFY_MASK_CODE_RELEASE
            }
    }
}
