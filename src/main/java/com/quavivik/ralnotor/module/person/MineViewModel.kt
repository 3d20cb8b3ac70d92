/*
 * Backs a personal-profile screen: each load method fetches one piece of data and posts it to a
 * private MutableLiveData that the screen observes through a read-only LiveData. The Rx requests
 * are added to one CompositeDisposable so that onCleared can cancel them, but the callback-based
 * loads are not tracked and may still deliver results later. The banner and font fields are plain
 * vars that applyAtmosphere rewrites before userInfoLive fires, so a userInfoLive observer that
 * reads them sees the new values. Several counters are kept both as vars and as LiveData, and more
 * than one load method writes them.
 */
package com.quavivik.ralnotor.module.person

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.LiveData
import android.graphics.Color
import android.support.v4.content.ContextCompat
import com.alibaba.sdk.android.feedback.impl.FeedbackAPI
import com.alibaba.sdk.android.feedback.util.IUnreadCountCallback
import com.quavivik.ralnotor.R
import com.quavivik.ralnotor.business.person.`object`.PersonFollowCountVo
import com.quavivik.ralnotor.model.business.UserHeadInfoVo
import com.quavivik.ralnotor.module.main.vo.PromotionListVo
import com.quavivik.ralnotor.module.main.vo.PromotionVo
import com.quavivik.ralnotor.module.vo.ComposeUserInfo
import com.quavivik.ocs.download.OCSDownloadInfo
import o.ApiFactory
import o.ApiResponseTransformer
import o.CCAccountDataManager
import o.AccountSdk as CCAccountSDK
import io.reactivex.disposables.Disposable
import o.DownloadApi
import o.GroupCacheClearer
import o.IoScheduler
import o.Logger3
import o.MineBannerStore
import o.ParamBuilder
import android.arch.lifecycle.MutableLiveData as PostableLiveData
import o.PromotionService
import o.ProxyFactory
import o.ReplayDownloadManager
import io.reactivex.disposables.CompositeDisposable as ResourceReleaser
import o.ResultCallback
import o.RxSchedulers
import o.SdkService
import o.UserService

class MineViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Each stream is a private mutable holder paired with a public LiveData view; postValue is
     * used throughout because results arrive on main, IO and callback threads alike.
     */
    private val badgeCountData = PostableLiveData<Int>()
    val badgeCountLive: LiveData<Int> = badgeCountData

    private val followCountData = PostableLiveData<Int>()
    val followCountLive: LiveData<Int> = followCountData

    private val followedMeCountData = PostableLiveData<Int>()
    val followedMeCountLive: LiveData<Int> = followedMeCountData

    private val videoCountData = PostableLiveData<Int>()
    val videoCountLive: LiveData<Int> = videoCountData

    private val avatarUrlData = PostableLiveData<String>()
    val avatarUrlLive: LiveData<String> = avatarUrlData

    private val userInfoData = PostableLiveData<ComposeUserInfo>()
    val userInfoLive: LiveData<ComposeUserInfo> = userInfoData

    private val promotionSuccessData = PostableLiveData<Boolean>()
    val promotionSuccessLive: LiveData<Boolean> = promotionSuccessData

    private val hasBoundData = PostableLiveData<Boolean>()
    val hasBoundLive: PostableLiveData<Boolean> = hasBoundData

    private val userService: UserService = ApiFactory.create(UserService::class.java)
    private val promotionService: PromotionService = ApiFactory.create(PromotionService::class.java)

    var bannerImgPhone: String = ""
    var bannerImgPad: String = ""
    /**
     * Defaults come from color resources, and the pad values start as copies of the phone values,
     * so a missing pad atmosphere entry leaves the phone colors in use.
     */
    var fontColorPhone = ContextCompat.getColor(application!!, R.color.head_text_strong)
    var fontAlphaPhone = ContextCompat.getColor(application!!, R.color.head_text_alpha_half)
    var fontColorPad = fontColorPhone
    var fontAlphaPad = fontAlphaPhone
    /**
     * Holds every Rx subscription made here; onCleared clears it.
     */
    private val disposables = ResourceReleaser()

    var followedMeCount: Int = 0
    var userInfo: ComposeUserInfo.UserInfo? = null
    var followedFlag = false
    var wechatFollowed = false//是否绑定有微信公众号
    /**
     * meFollowedCount is written by both loadFollowCounts and loadFollowListCount, so it keeps
     * whichever result arrived last.
     */
    var meFollowedCount = 0

    /**
     * Fetches the current user's info on the IO scheduler, unwraps it through
     * ApiResponseTransformer and handles it on the main thread; errors are only logged, and
     * userInfoLive keeps its old value.
     */
    fun loadUserInfo() {
        val userId = CCAccountDataManager.getInstance().getCurrentUserId()
        val disposable: Disposable = userService.getUserInfo(userId)
                .subscribeOn(IoScheduler.io())
                .compose(ApiResponseTransformer())
                .observeOn(RxSchedulers.mainThread())
                .subscribe({ info ->
                    Logger3.i(
                            " result " + info)
                    // Without bind info, wechatFollowed keeps its previous value rather than being
                    // reset.
                    if (info != null && null != info.checkUserBindWeChatInfo) {
                        val checkUserBind = info.checkUserBindWeChatInfo
                        wechatFollowed = checkUserBind.isFollowed
                    }
                    // An empty atmosphere list clears both banner images but leaves the font
                    // colors as they were set before.
                    if (info.teacherAtmosphereInfo == null || info.teacherAtmosphereInfo.isEmpty()) {
                        bannerImgPad = ""
                        bannerImgPhone = ""
                    } else {
                        applyAtmosphere(info.teacherAtmosphereInfo)
                    }
                    // Posted last so the banner and font fields are already updated when observers
                    // react.
                    userInfoData.postValue(info)
                }) { throwable -> Logger3.e("Throwable" + throwable.message) }
        disposables.add(disposable)
    }

    /**
     * Only entries with isPhone are used: isLong entries fill the pad fields and the others fill
     * the phone fields. When several entries match the same slot, the later one overwrites the
     * earlier, and a blank fontColor keeps the current colors.
     */
    private fun applyAtmosphere(list: java.util.ArrayList<ComposeUserInfo.TeacherAtmosphereInfo>?) {
        list?.run {
            forEach {
                if (it.isPhone) {
                    if (it.isLong) {
                        bannerImgPad = it.bannerImg
                        if (!it.fontColor.isNullOrEmpty()) {
                            fontColorPad = Color.parseColor(it.fontColor)
                            fontAlphaPad = Color.parseColor(toAlphaColor(it.fontColor))
                        }
                    } else {
                        bannerImgPhone = it.bannerImg
                        if (!it.fontColor.isNullOrEmpty()) {
                            fontColorPhone = Color.parseColor(it.fontColor)
                            fontAlphaPhone = Color.parseColor(toAlphaColor(it.fontColor))
                        }
                    }
                }
            }
        }
    }

    // Prefixes the color with a 50% alpha channel (0x80).
    private fun toAlphaColor(s: String) = if (s.startsWith("#")) {
        // Works on a six-digit RGB string: "#1A2B3C" and "1A2B3C" both become "#801A2B3C".
        s.replace("#", "#80")
    } else {
        "#80$s"
    }

    /**
     * Loads promotions, stores the mine-page banners per user and reports the outcome on
     * promotionSuccessLive.
     */
    fun loadPromotions() {
        val disposable: Disposable = promotionService.getPromotions()
                .subscribeOn(IoScheduler.io())
                .compose(ApiResponseTransformer())
                .observeOn(RxSchedulers.mainThread())
                .subscribe({ promotionVoList: PromotionListVo? ->
                    if (promotionVoList == null) {
                        // A null or empty result returns without posting, so promotionSuccessLive
                        // reports neither true nor false in that case.
                        return@subscribe
                    }
                    val promotionVos: List<PromotionVo>? = promotionVoList.items
                    if (promotionVos == null || promotionVos.isEmpty()) {
                        return@subscribe
                    }
                    // Each slot holds "bannerImg,linkUrl". An item counts toward only the first
                    // check it passes, in the order light, pad, phone, and the last matching item
                    // of each kind wins; slots with no match are saved as empty strings.
                    var defaultPhone = ""
                    var defaultPad = ""
                    var defaultLight = ""
                    for (`object` in promotionVos) {
                        `object`.apply {
                            if (isMineLight()) {
                                defaultLight = "$bannerImg,$linkUrl"
                            } else if (isMineBannerPad()) {
                                defaultPad = "$bannerImg,$linkUrl"
                            } else if (isMineBannerPhone()) {
                                defaultPhone = "$bannerImg,$linkUrl"
                            }
                        }
                    }
                    // Saved under the SDK user id, which is not the id used by loadUserInfo.
                    MineBannerStore.INSTANCE.save(getApplication(), CCAccountSDK.getInstance().getUserId(), defaultPhone, defaultPad, defaultLight)
                    promotionSuccessData.postValue(true)
                }) { throwable: Throwable ->
                    promotionSuccessData.postValue(false)
                    Logger3.e(
                            "MineFragment get Promotion has wrong " + throwable.message)
                }
        disposables.add(disposable)
    }

    /**
     * Asks the SDK service for the avatar and passes 0 and true as given. On success the URL is
     * both posted and saved through CCAccountDataManager; failures and null results are ignored
     * silently.
     */
    fun loadAvatar() {
        val sdkService: SdkService = ProxyFactory.getInstance().getSdkService()
        sdkService.getUserHeadInfo(CCAccountSDK.getInstance().getUserId(), 0, true,
                object : ResultCallback<UserHeadInfoVo> {
                    override fun onFailure(errno: Int?, message: String?) {
                    }

                    override fun onSuccess(headInfo: UserHeadInfoVo?) {
                        if (headInfo == null) {
                            return
                        }
                        avatarUrlData.postValue(headInfo.avatarUrl)
                        CCAccountDataManager.getInstance().saveAvatarUrl(headInfo.avatarUrl)
                    }
                })
    }

    /**
     * Counts the replay downloads. Status 0 with a null or empty array posts 0 and otherwise posts
     * the array size (five entries post 5); any other status only logs and posts nothing.
     */
    fun loadVideoCount() {
        val callback = object : DownloadApi.QueryCallback<OCSDownloadInfo> {
            override fun onResult(status: Int, res: Array<OCSDownloadInfo>?): Boolean {
                // 拿到回放下载列表
                if (status == 0) {
                    if (null == res || res.isEmpty()) {
                        videoCountData.postValue(0)
                    } else {
                        val count = res.size
                        videoCountData.postValue(count)
                    }
                } else {
                    Logger3.d("获取回顾视频个数失败")
                }
                return true
            }

        }
        ReplayDownloadManager.getInstance().queryDownloadList(callback)
    }

    /**
     * Fetches both follow counts but posts only followedMeCount; meFollowedCount is stored, while
     * followCountLive is fed by loadFollowListCount instead.
     */
    fun loadFollowCounts() {
        val token = CCAccountSDK.getInstance().getUserId()
        ProxyFactory.getInstance().getFollowService()
                .getFollowCount(token, object : ResultCallback<PersonFollowCountVo> {
                    override fun onFailure(integer: Int?, s: String?) {
                    }

                    override fun onSuccess(businessPersonFollowCountVo: PersonFollowCountVo?) {
                        if (businessPersonFollowCountVo == null) {
                            return
                        }
                        meFollowedCount = businessPersonFollowCountVo.meFollowedCount
                        followedMeCount = businessPersonFollowCountVo.followedMeCount
                        followedMeCountData.postValue(followedMeCount)

                    }
                })
    }

    /**
     * Runs on a background executor, so it posts with postValue and writes meFollowedCount off the
     * main thread; a null or empty teacher list gives 0.
     */
    fun loadFollowListCount() {
        IoScheduler.executor().execute {
            val teachers = GroupCacheClearer.getInstance().getFollowedTeachers()
            meFollowedCount = if (teachers == null || teachers.size == 0) 0 else teachers.size
            followCountData.postValue(meFollowedCount)
        }
    }

    /**
     * Posts the raw unread feedback count; a null count or a failure leaves badgeCountLive
     * unchanged.
     */
    fun loadBadgeCount() {
        requestUnreadCount(object : ResultCallback<Int> {

            override fun onSuccess(count: Int?) {
                if (null != count) {
                    badgeCountData.postValue(count.toInt())
                }
            }

            override fun onFailure(code: Int?, msg: String?) {
                Logger3.d("CCFeedback", "me tab set badge failed: code $code, message = $msg")
            }
        })
    }

    /**
     * 设置个人主页的头像上是否有小红点
     */
    fun setBadgeAndThen(afterXfer: (token: String) -> Unit) {
        // Turns the unread count into a parameter string with "badge" true when the count is
        // nonzero (3 gives true, 0 gives false) and hands it to afterXfer. If the request fails or
        // the count is null, afterXfer is never called.
        requestUnreadCount(object : ResultCallback<Int> {
            override fun onSuccess(p0: Int?) {
                p0?.run {
                    val hasMsg = this.toInt() != 0
                    val builder = ParamBuilder.create().put("badge",
                            hasMsg)
                    afterXfer(builder.build())
                    Logger3.d("CCFeedback", "set badge success = $hasMsg， count = $this")
                }
            }

            override fun onFailure(code: Int?, msg: String?) {
                Logger3.d("CCFeedback", "set badge failed: code $code, message = $msg")
            }
        })
    }

    /**
     * Resets only the plain counters; the LiveData streams keep their last posted values.
     */
    fun resetFollowCounts() {
        followedMeCount = 0
        meFollowedCount = 0
    }

    /**
     * Has no subscribeOn or observeOn, so it runs on whatever thread the service call uses;
     * postValue makes that acceptable for the LiveData update.
     */
    fun loadBindState() {
        val params: MutableMap<String, Int> = HashMap()
        params.put("businessType", 3)
        // A missing data or result object counts as not bound, the same as an error.
        val disposable: Disposable = userService.queryBusinessState(CCAccountSDK.getInstance().getUserId(), params).subscribe({ hasBind ->
            hasBoundData.postValue(hasBind?.data?.result ?: false)
        }) { exception ->
            hasBoundData.postValue(false)
            exception.printStackTrace()
        }
        disposables.add(disposable)
    }

    /**
     * The feedback listener holds the callback strongly, so the result reaches it even when the
     * caller keeps no other reference.
     */
    private fun requestUnreadCount(callback: ResultCallback<Int>) {
        // Maps the feedback callback onto ResultCallback. An exception thrown synchronously by the
        // request is reported as onFailure with code -1 and the exception message.
        try {
            FeedbackAPI.getFeedbackUnreadCount(object : IUnreadCountCallback {
                override fun onSuccess(count: Int) {
                    callback.onSuccess(count)
                }

                override fun onError(code: Int, msg: String) {
                    callback.onFailure(code, msg)
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
            callback.onFailure(-1, e.message)
        }
    }

    /**
     * Cancels only the Rx requests in disposables; the avatar, follow, video-count and feedback
     * callbacks can still fire and post after the ViewModel is cleared.
     */
    override fun onCleared() {
        super.onCleared()
        disposables.clear()
    }

}
