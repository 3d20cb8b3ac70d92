/*
 * Runs the server check that decides whether a user's info page may be opened, and publishes the
 * outcome to observers as LiveData. init builds the RatingApi client from a configured base URL
 * and a shared header interceptor. checkUserInfoAccess subscribes to the transformed request: a
 * success writes a (success flag, userId) pair, and an error writes its message. Every
 * subscription is kept in compositeDisposable, which is disposed in onCleared.
 */
package com.quavivik.ralnotor.group.space.ui.homework

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

import com.quavivik.ralnotor.group.space.remote.model.vo.AssignmentPostPrivacyLinkVo

import o.ApiFactory
import shared.ConfigManager
import o.ErrorCallback
import o.Logger3 as Logger
import common.RatingApi
import o.RequestTransformer
import o.ApiHeaderProvider as RetrofitConfig

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer

class HomeWorkPostViewModel : ViewModel() {
    private val tag: String = "HomeWorkPostViewModel"
    private val articleRxApi: RatingApi
    private val compositeDisposable: CompositeDisposable = CompositeDisposable()
    private val mutableLinkCheckResult: MutableLiveData<Pair<Boolean?, Int?>?> =
        MutableLiveData<Pair<Boolean?, Int?>?>()

    /**
     * Returns the mutable holder itself, so callers can write to it as well as observe it.
     */
    fun getLinkCheckResult(): MutableLiveData<Pair<Boolean?, Int?>?> {
        return mutableLinkCheckResult
    }

    private val mutableErrorMessage: MutableLiveData<String?> = MutableLiveData<String?>()

    val errorMessage: MutableLiveData<String?>
        get() = mutableErrorMessage

    init {
        articleRxApi = ApiFactory.create(
            RatingApi::class.java,
            ConfigManager.getInstance().getString("rating_base_url"),
            RetrofitConfig.getRetrofitConfig().getInterceptor()
        )
    }

    /**
     * Converts the id with toInt and delegates, so both entry points share one request path.
     */
    fun checkUserInfoAccessByLongId(groupId: String, userId: Long, businessType: Int) {
        checkUserInfoAccess(groupId, userId.toInt(), businessType)
    }

    fun checkUserInfoAccess(groupId: String, userId: Int, businessType: Int) {
        // The userId is sent as its decimal string, built with "" + userId.
        val disposable =
            RequestTransformer.transform(articleRxApi.isLinkUserInfo(groupId, "" + userId, businessType))
                .subscribe(Consumer<AssignmentPostPrivacyLinkVo> {
                    Logger.d(
                        tag, "检查是否可进入用户信息页面：groupId:" + groupId
                                + " userId: " + userId
                    )
                    // Each success creates a new Pair. This is what lets the activity's identity
                    // check tell a fresh answer apart from one held earlier.
                    mutableLinkCheckResult.value =
                        Pair<Boolean?, Int?>(it.isSuccess(), userId)
                }, object : ErrorCallback() {
                    override fun onError(errorCode: Int, message: String?) {
                        // Errors with a null message publish nothing, so no toast follows them.
                        if (message != null) mutableErrorMessage.postValue(message)
                    }
                })
        compositeDisposable.add(disposable)
    }

    public override fun onCleared() {
        super.onCleared()
        // Disposing cancels any check still running, so no result or error is written after the
        // view model is cleared.
        compositeDisposable.dispose()
    }
}
