package o

import android.app.Activity
import android.content.Context
import com.quavivik.ralnotor.bridge.service.wx.model.WXBindConfigModel
import com.quavivik.ralnotor.http.model.BaseResponseSingleData
import com.quavivik.share.model.ShareModel
import com.quavivik.social.sdk.SocialSDK
import shared.ApiCallback

/** Where a WeChat subscription of a scene leads, from the server (found through ServiceLocator2). */
class WeChatBindService {
    fun fetchConfig(context: Context, scene: Int, success: (WXBindConfigModel) -> Unit, failure: () -> Unit) {
        ApiCallback.call(ApiFactory.create(DiscoverApi::class.java).getWxBindConfig(scene),
                object : ApiCallback<BaseResponseSingleData<WXBindConfigModel>>() {
                    override fun onSuccess(result: BaseResponseSingleData<WXBindConfigModel>, isCache: Boolean) {
                        val config = result.data
                        if (result.isSuccess && config != null) success(config) else failure()
                    }

                    override fun onFailure(errorCode: Int?, msg: String?) {
                        failure()
                    }
                })
    }
}

/** Shares a content to WeChat and opens WeChat's mini programs (found through ServiceLocator2). */
class WeChatShareService {
    private var shareCallback: BooleanCallback? = null

    fun setShareCallback(callback: BooleanCallback?) {
        shareCallback = callback
    }

    /** Shares the content as the page (its class) shows it, from the source; the callback hears it went. */
    fun share(activity: Activity, page: Class<*>, contentId: String, source: String, sourceId: String) {
        val model = ShareModel()
        model.shareTitle = activity.title?.toString()
        model.link = "${AppSchemeConfig.schemePrefix}app/content?contentId=$contentId&source=$source&sourceId=$sourceId&page=${page.simpleName}"
        ShareManager.getInstance(activity).shareToWechat(activity, model)
        shareCallback?.onResult(true)
    }

    fun openMiniProgram(context: Context, account: String, path: String) {
        SocialSDK.getWXAPI(context).launchMiniProgram(account, path)
    }
}

/** Where the discover pages' shares come from. */
object ShareConstants {
    const val source = "discover"
    const val sourceId = "reserve"
}
