/*
 * Holds the topic list for one discussId and exposes it as LiveData, along with a loading flag, an
 * error code and a pushed discussId. fetchDiscussData zips the cached topic list with per-topic
 * interaction info, rebuilds discussItems from both, and posts the result. The four registered
 * observers then patch that same list in place when a topic's type, content or user count changes,
 * and post it again. discussId must be set before registerListeners and fetchDiscussData, since
 * both read it at call time. onCleared disposes pending fetches and unregisters the observers.
 */
package com.quavivik.ralnotor.module.discuss.viewmodel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.LiveData
import android.util.Pair
import android.arch.lifecycle.Observer as Callback
import common.DiscussChangeVo
import common.DiscussItem
import common.DiscussTypeVo
import o.GroupCacheManager
import o.Logger3 as LogUtils
import o.ProxyFactory
import com.ralnotor.module.group.DiscussListCallback
import com.ralnotor.module.group.GroupDiscussListItem
import com.ralnotor.module.group.GroupInteractiveDiscussInfo
import com.ralnotor.module.group.InteractiveDiscussListCallback
import com.quavivik.ralnotor.common.rxjava.exception.RxException
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import android.arch.lifecycle.MutableLiveData
import io.reactivex.schedulers.Schedulers

class DiscussListViewModel(application : Application) : AndroidViewModel(application) {

    private val tag: kotlin.String = "DiscussListViewModel"

    private val mutableDiscussList : MutableLiveData<List<DiscussItem>> = MutableLiveData()

    val discussList : LiveData<List<DiscussItem>> = mutableDiscussList

    private val mutableDiscussId : MutableLiveData<Long> = MutableLiveData()

    val discussIdLiveData : LiveData<Long> = mutableDiscussId

    private val mutableLoading : MutableLiveData<Boolean> = MutableLiveData()

    val loading : LiveData<Boolean> = mutableLoading

    private val mutableError : MutableLiveData<Int> = MutableLiveData()

    val error : LiveData<Int> = mutableError

    /**
     * Read on each register, unregister and fetch call; changing it between registerListeners and
     * unregisterListeners makes three of the unregister calls target the new id instead of the
     * registered one.
     */
    var discussId : Long = 0

    /**
     * The single list shared by the fetch and every observer; the same instance is posted to
     * discussList each time, so a value already delivered is the object that later updates mutate.
     */
    private val discussItems: ArrayList<DiscussItem> = ArrayList()

    private val disposables = CompositeDisposable()

    /**
     * 注册监听
     */
    fun registerListeners() {

        // Each registration is keyed by the current discussId.
        ProxyFactory.getInstance().getDiscussProxy().registerDiscussIdObserver(discussId, discussIdObserver)

        ProxyFactory.getInstance().getDiscussProxy().registerDiscussTypeObserver(discussId,discussTypeObserver)

        ProxyFactory.getInstance().getDiscussProxy().registerDiscussChangeObserver(discussId, discussChangeObserver)

        ProxyFactory.getInstance().getDiscussProxy().registerUserCountObserver(discussId,userCountObserver)
    }

    /**
     * 取消监听
     */
    fun unregisterListeners() {

        // The id observer is removed by instance, while the other three are removed by discussId.
        ProxyFactory.getInstance().getDiscussProxy().unregisterDiscussIdObserver(discussIdObserver)

        ProxyFactory.getInstance().getDiscussProxy().unregisterDiscussTypeObserver(discussId)

        ProxyFactory.getInstance().getDiscussProxy().unregisterDiscussChangeObserver(discussId)

        ProxyFactory.getInstance().getDiscussProxy().unregisterUserCountObserver(discussId)
    }

    /**
     * 获取论题列表
     */
    fun fetchDiscussData(){
        LogUtils.d(tag, "to fetchAddDiscuss $discussId")

        // Uses setValue, so this method has to be called on the main thread.
        mutableLoading.value = true
        // zip emits only when both sources have produced a value, and an error from either one
        // fails the whole fetch; an empty topic list therefore ends in onError even when the
        // interaction request succeeds.
        val disposable =  Observable.zip(createDiscussListObservable(), createInteractiveListObservable()
                , object : BiFunction<ArrayList<GroupDiscussListItem>, ArrayList<GroupInteractiveDiscussInfo>, List<DiscussItem>> {
            override fun apply(discussListItems: ArrayList<GroupDiscussListItem>,
                               interactiveDiscussInfos: ArrayList<GroupInteractiveDiscussInfo>): List<DiscussItem> {
                // Order matters: interaction info is matched against the freshly rebuilt items,
                // and swapping these calls would tag the old list, which replaceDiscussItems then
                // discards.
                replaceDiscussItems(discussListItems)
                updateInteractiveInfo(interactiveDiscussInfos)
                return discussItems
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer<List<DiscussItem>> { discussItems->
            mutableLoading.setValue(false)

            // Posts the field rather than the lambda parameter; both are the same instance,
            // because apply returns discussItems.
            mutableDiscussList.postValue(this.discussItems)
        }, Consumer<Throwable> { e->
            e.printStackTrace()
            mutableLoading.setValue(false)

            // An RxException, such as emptyListErrorCode (-102) from an empty topic list, reports
            // only its code and leaves the previous list showing; any other throwable clears the
            // list and posts it empty.
            if (e is RxException) {
                mutableError.postValue(e.result)
            } else {
                discussItems.clear()
                mutableDiscussList.postValue(discussItems)
            }

            LogUtils.d(tag, e.message)
        })

        // Tracked so that onCleared can dispose a fetch still in flight.
        disposables.add(disposable)
    }

    private fun createDiscussListObservable(): Observable<ArrayList<GroupDiscussListItem>> {
        return Observable.create(object : ObservableOnSubscribe<ArrayList<GroupDiscussListItem>> {
            override fun subscribe(emitter: ObservableEmitter<ArrayList<GroupDiscussListItem>>) {
                // Results come through a callback, so each one is bridged into a single emission
                // or error.
                GroupCacheManager.instance.getDiscussList(discussId, object : DiscussListCallback {
                    override fun invoke(errorCode: Int, retCode: Long, list: ArrayList<GroupDiscussListItem>?) {
                        LogUtils.d(tag, "errorCode $errorCode retCode $retCode list size ${list?.size}")
                        // Once the subscriber has been disposed, a late callback is dropped rather
                        // than emitted.
                        if (emitter.isDisposed) {
                            return
                        }
                        // Success depends only on retCode; errorCode is used only as the exception
                        // code. Example: retCode 0 with a null list gives RxException(-102), while
                        // retCode 5 with errorCode 7 gives RxException(7).
                        if (retCode == 0L) {
                            if (list == null || list.isEmpty()) {
                                emitter.onError(RxException(emptyListErrorCode,
                                        "discuss lis is null or empty, errorCode $errorCode retCode $retCode"))
                            }else{
                                emitter.onNext(list)
                                emitter.onComplete()
                            }
                        } else {
                            emitter.onError(RxException(errorCode,
                                    "request discuss list has wrong errorCode $errorCode retCode $retCode"))
                        }
                    }
                })
            }
        })

    }

    private fun createInteractiveListObservable(): Observable<ArrayList<GroupInteractiveDiscussInfo>> {
        return Observable.create(object : ObservableOnSubscribe<ArrayList<GroupInteractiveDiscussInfo>> {
            override fun subscribe(emitter: ObservableEmitter<ArrayList<GroupInteractiveDiscussInfo>>) {
                GroupCacheManager.instance.getInteractiveDiscussList(discussId, object : InteractiveDiscussListCallback {
                    override fun invoke(errorCode: Int, retCode: Long, list: ArrayList<GroupInteractiveDiscussInfo>?) {
                        LogUtils.d(tag, "errorCode $errorCode retCode $retCode list size ${list?.size}")
                        if (emitter.isDisposed) {
                            return
                        }
                        // Unlike the topic list, a null or empty interaction list counts as a
                        // valid empty result, so the zip can still complete.
                        if (retCode == 0L) {
                            if (list == null || list.isEmpty()) {
                                emitter.onNext(ArrayList<GroupInteractiveDiscussInfo>())
                            }else{
                                emitter.onNext(list)
                            }
                            // onComplete follows both branches of the retCode 0 case, so this
                            // source emits exactly one value.
                            emitter.onComplete()
                        } else {
                            emitter.onError(RxException(errorCode,
                                    "request interactive list has wrong errorCode $errorCode retCode $retCode"))
                        }
                    }
                })
            }
        })

    }

    /**
     * 更新论题的互动信息
     */
    private fun updateInteractiveInfo(list : java.util.ArrayList<GroupInteractiveDiscussInfo>?){
        // With no interaction info, every item keeps its current activeType.
        if(list ==null || list.isEmpty()){
            return
        }
        // Keyed by the string form of discussId; if ids repeat, the last entry wins.
        val map = LinkedHashMap<String, GroupInteractiveDiscussInfo>()
        for (discussInfo:GroupInteractiveDiscussInfo in list.iterator()){
            map.put(discussInfo.discussId.toString(),discussInfo)
        }

        for (item : DiscussItem in discussItems.iterator()){
            val interactiveInfo = map.get(item.getDiscussId().toString())
            // Items with no matching entry keep their existing activeType.
            if(interactiveInfo !=null){
                item.setActiveType(interactiveInfo.activeType)
            }
        }


    }

    private fun replaceDiscussItems(list : java.util.ArrayList<GroupDiscussListItem>?){
        // A null or empty list keeps the old items; the zip never passes one here, because
        // createDiscussListObservable errors on that case.
        if(list ==null || list.isEmpty()){
            return
        }
        discussItems.clear()
        for (item : GroupDiscussListItem in list.iterator()){
            // Only verifyType 2 marks the item as needing a password; every other value does not.
            val isSecret = if(item.verifyType == 2)true else false
            val temp = DiscussItem(item.name,isSecret,item.password)
            temp.setDiscussId(item.discussId)
            discussItems.add(temp)
        }
    }

    private fun updateDiscussType(vo: DiscussTypeVo) {
        LogUtils.d(tag, "update discuss type ${vo.getType()}")
        // Stops at the first matching id; the list is posted even when no id matched.
        for (item : DiscussItem in discussItems.iterator()){
            if(item.getDiscussId() == vo.getDiscussId()){
                item.setActiveType(vo.getType())
                break
            }
        }
        mutableDiscussList.postValue(discussItems)
    }

    /**
     * 处理论题的删除、新增和修改
     */
    private fun applyDiscussChange(vo: DiscussChangeVo) {
        var position = -1
        // No break, so if ids repeat, position ends on the last match.
        for ((index,item) in discussItems.withIndex()){
            if(item.getDiscussId() == vo.getDiscussId()){
                position = index
            }
        }

        // Deleted and found removes the item; deleted and not found changes nothing; not deleted
        // and not found appends a new item at the end; found updates name, password flag and
        // password in place. The list is posted in every case.
        if(vo.isDeleted()){
            if(position != -1){
                discussItems.removeAt(position)
            }
        }else{
            if(position == -1){
                // Uses the same verifyType 2 rule as replaceDiscussItems.
                val temp = DiscussItem(vo.getName(), vo.getVerifyType() == 2
                        , vo.getPassword())
                temp.setDiscussId(vo.getDiscussId())
                discussItems.add(temp)
            }else{
                val temp = discussItems[position]
                temp.setName(vo.getName())
                temp.setNeedPassword(vo.getVerifyType() == 2)
                temp.setPassword(vo.getPassword())
            }
        }
        mutableDiscussList.postValue(discussItems)
    }

    /**
     * 根据人数更新论题状态，人数为0时标记为-1
     */
    private fun updateUserCount(pair: Pair<Long, Int>) {
        // Example: a count of 0 sets activeType to -1; a count of 5 with activeType -1 resets it
        // to 0; a count of 5 with activeType 3 leaves it unchanged.
        for (item in discussItems){
            if(item.getDiscussId() == pair.first){
                if(pair.second == 0){
                    item.setActiveType(-1)
                }else{
                    if(item.getActiveType() == -1){
                        item.setActiveType(0)
                    }
                }
                break
            }
        }
        mutableDiscussList.postValue(discussItems)
    }


    public override fun onCleared() {
        super.onCleared()
        // Disposes the fetch first, so a late callback cannot emit, and then detaches the proxy
        // observers.
        disposables.clear()
        unregisterListeners()
    }

    /**
     * Callback is the lifecycle Observer under an alias; every observer below ignores null values.
     */
    private val discussIdObserver = object : Callback<Long> {
        override fun onChanged(discussId : Long?) {
            if(discussId !=null){
                // postValue allows the proxy to deliver ids from any thread.
                mutableDiscussId.postValue(discussId)
            }
        }
    }

    private val discussTypeObserver = object : Callback<DiscussTypeVo> {
        override fun onChanged(vo : DiscussTypeVo?) {
            if(vo !=null){
                updateDiscussType(vo)
            }
        }
    }

    private val discussChangeObserver = object : Callback<DiscussChangeVo> {
        override fun onChanged(vo : DiscussChangeVo?) {
            if(vo !=null){
                applyDiscussChange(vo)
            }
        }
    }

    private val userCountObserver = object : Callback<Pair<Long,Int>> {
        override fun onChanged(vo : Pair<Long,Int>?) {
            if(vo !=null){
                updateUserCount(vo)
            }
        }
    }

    companion object{
        private val defaultErrorCode = -1
        /**
         * Error code for a request that succeeds (retCode 0) but returns no topics.
         */
        private val emptyListErrorCode = -102

        fun getDefaultErrorCode():Int{
            return defaultErrorCode
        }

        fun getEmptyListErrorCode():Int{
            return emptyListErrorCode
        }
    }
}
