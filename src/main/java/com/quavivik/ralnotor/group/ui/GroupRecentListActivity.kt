/*
 * Shows the user's recently visited groups and lets them open a group, remove one group, or clear
 * them all. onCreate builds the adapter with a delete callback and an open callback, starts
 * loadGroups and registers this activity as an observer of the group observable; onDestroy
 * unregisters it. loadGroups wraps the callback-based history load in an RxJava Observable through
 * RecentGroupSource, runs it on IoScheduler and delivers the result on the main thread. The result
 * lands in groupList, which the adapter also holds, so every change to that list is followed by an
 * adapter notify.
 */
package com.quavivik.ralnotor.group.ui

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import com.ralnotor.kernel.support.ModuleSupport
import com.ralnotor.module.UserCoreModuleAsyncCallback
import com.quavivik.ralnotor.common.rxjava.exception.RxException
import com.quavivik.ralnotor.group.R
import com.quavivik.ralnotor.model.business.GroupVo
import com.quavivik.ralnotor.uikit.AbstractActivity
import com.quavivik.ralnotor.widget.LoadingStatusLayout
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.Observable
import java.util.Observer
import o.AccountSdk
import o.AutoDisposeHelper
import o.CenterDialogBuilder
import util.ClickUtils
import o.EventTracker2
import o.GroupRecentListAdapter
import o.GroupRouter
import o.IoScheduler
import o.Logger3
import o.MainThreadDispatcher
import o.ProxyFactory
import o.ResultCallback
import o.ServiceLocator2
import o.ToastUtils

class GroupRecentListActivity : AbstractActivity(), View.OnClickListener, Observer {


    /**
     * The adapter holds this same instance, so it is refilled with clear and addAll and never
     * reassigned.
     */
    private var groupList: MutableList<GroupVo> = mutableListOf()
    private lateinit var loadingStatusLayout: LoadingStatusLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var groupRecentListAdapter: GroupRecentListAdapter
    private lateinit var imageDelete: ImageView
    /**
     * Keeps the clear-all confirmation dialog so that opening it again dismisses the old one; both
     * dialog buttons set it back to null.
     */
    private var dialog: Dialog? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.cc_group_activity_recent_list)
        loadingStatusLayout = findViewById(R.id.loading_layout)
        recyclerView = findViewById(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(this)
        // The first lambda is the per-row delete action and the second is the row click; each one
        // reports a tracking event with the current user id and the row's group id before it acts.
        groupRecentListAdapter = GroupRecentListAdapter(this, groupList, {
            EventTracker2.getInstance()
                    .track(this, "history_group_list_del")
                    .addParam("userid", AccountSdk.getInstance().userId.toString())
                    .addParam("source", "android")
                    .addParam("groupid", it.groupId.toString())
                    .report()
            removeGroup(it)
        }, {
            EventTracker2.getInstance()
                    .track(this, "history_group_lists")
                    .addParam("userid", AccountSdk.getInstance().userId.toString())
                    .addParam("source", "android")
                    .addParam("groupid", it.groupId.toString())
                    .report()
            // getService can return null, and then the click only records the event and opens
            // nothing.
            val router = ServiceLocator2.getInstance().getService(GroupRouter::class.java)
            router?.openGroup(this, it.groupId)
        })
        recyclerView.adapter = groupRecentListAdapter
        loadingStatusLayout.setEmptyImage(R.id.cc_uikit_image_empty,
                R.drawable.cc_pubres_vacant_05)
        // Retry reruns the whole load, which switches the layout back to the loading state first.
        loadingStatusLayout.setOnRetryListener { loadGroups() }
        findViewById<View>(R.id.iv_back).setOnClickListener(this)
        imageDelete = findViewById(R.id.iv_delete)
        imageDelete.setOnClickListener(this)
        loadGroups()

        // The observer is removed in onDestroy so the shared observable does not keep a destroyed
        // activity.
        ProxyFactory.getInstance()
                .uiNotifyProxy
                .groupObservable
                .addObserver(this)
    }

    override fun onDestroy() {
        ProxyFactory.getInstance()
                .uiNotifyProxy
                .groupObservable
                .deleteObserver(this)
        super.onDestroy()
    }


    /***
     * 监听界面通知，刷新列表
     */
    override fun update(o: Observable?, arg: Any?) {
        // update may be called on any thread, so the refresh is posted to the main thread, where
        // adapter notifications must run; it is skipped once the activity is finishing.
        if (isFinishing) {
            return
        }
        MainThreadDispatcher.post {
            groupRecentListAdapter.notifyDataSetChanged()
        }
    }

    private fun loadGroups() {
        loadingStatusLayout.showLoading()
        // Each call starts a new subscription, and AutoDisposeHelper ties it to this activity.
        io.reactivex.Observable.create(RecentGroupSource)
                .subscribeOn(IoScheduler.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // For example, if three groups arrive, the list is refilled, the delete icon
                    // and content are shown, and syncGroupIds sends three ids.
                    groupList.clear()
                    groupList.addAll(it)
                    groupRecentListAdapter.notifyDataSetChanged()
                    if (groupList.isEmpty()) {
                        showEmpty()
                    } else {
                        refreshBottomBar()
                        syncGroupIds()
                    }
                }, {
                    // Any error, including the RxException from RecentGroupCallback.onFailure,
                    // leads to the error state with the delete icon hidden.
                    showError()
                }).apply {
                    AutoDisposeHelper.bind(this, this@GroupRecentListActivity)
                }

    }

    private fun refreshBottomBar() {
        imageDelete.visibility = View.VISIBLE
        loadingStatusLayout.showContent()
    }

    private fun showEmpty() {
        imageDelete.visibility = View.GONE
        loadingStatusLayout.showEmpty()
    }

    private fun showError() {
        imageDelete.visibility = View.GONE
        loadingStatusLayout.showError()
    }

    private fun syncGroupIds() {
        val groupIds = groupList.map {
            // Each groupId is narrowed with toInt before the ids are sent to groupProxy.
            it.groupId.toInt()
        }
        Logger3.d("group size = ${groupIds.size}")
        ProxyFactory.getInstance().groupProxy.syncIds(groupIds)
    }

    private fun removeGroup(group: GroupVo) {
        // indexOf relies on GroupVo equality, and the index is taken before removal so that
        // notifyItemRemoved names the row's old position.
        val index = groupList.indexOf(group)
        if (index < 0) {
            return
        }
        groupList.remove(group)
        groupRecentListAdapter.notifyItemRemoved(index)
        // Rebinds the rows after the removed one. For example, removing index 1 of 4 leaves 3
        // items and refreshes 2 rows starting at position 1.
        groupRecentListAdapter.notifyItemRangeChanged(index, groupList.size - index)
        //删除本地记录
        ProxyFactory.getInstance()
                .historyProxy
                .deleteRecord(group.groupId.toInt(), 2, 2)
        // Switches to the empty state here because nothing reloads the list after a single
        // removal.
        if (groupList.size == 0) {
            showEmpty()
        }
    }

    private fun removeAllRecentGroups() {
        // When userCoreModule is null, no request is made and the list stays as it is.
        ModuleSupport.userCoreModule?.let {
            it.removeAllRecentGuestGroups(object : UserCoreModuleAsyncCallback() {
                // The callback's thread is not fixed, so it checks isFinishing and then posts the
                // UI work. The local list is cleared directly, without a reload.
                override fun onSuccess() {
                    if (isFinishing) {
                        return
                    }
                    MainThreadDispatcher.post {
                        groupList.clear()
                        showEmpty()
                        groupRecentListAdapter.notifyDataSetChanged()
                    }
                }

                // The failure code is not shown; the user sees only a fixed toast.
                override fun onFail(i: Long) {
                    if (isFinishing) {
                        return
                    }
                    MainThreadDispatcher.post {
                        ToastUtils.show(applicationContext, R.string.cc_group_recent_delete_all_record_fail)
                    }
                }
            })
        }
    }

    private fun showDeleteDialog() {
        // The property is copied to a local val so that the null check can smart-cast it.
        val dialog = this.dialog
        if (dialog != null && dialog.isShowing) {
            dialog.dismiss()
            this.dialog = null
        }
        this.dialog = CenterDialogBuilder.Builder()
                .setLeftText(getString(R.string.cc_group_dialog_btn_cancel))
                .setRightText(getString(R.string.cc_group_recent_delete))
                .setRightTextColor(R.color.cc_group_content_empty_hight_light_color)
                .setListener(object : CenterDialogBuilder.Listener {
                    override fun onConfirm(dialog: DialogInterface) {
                        // Removal runs asynchronously, so the dialog closes before its result
                        // arrives.
                        removeAllRecentGroups()
                        dialog.dismiss()
                        this@GroupRecentListActivity.dialog = null
                    }

                    override fun onCancel(dialog: DialogInterface) {
                        dialog.dismiss()
                        this@GroupRecentListActivity.dialog = null
                    }
                })
                .setTitle(getString(R.string.cc_group_recent_delete_all_record))
                .create(this)
        this.dialog?.show()
    }

    override fun onClick(v: View?) {
        // Drops taps that ClickUtils.isFastClick treats as too close together.
        if (ClickUtils.isFastClick()) {
            return
        }
        when (v?.id) {
            R.id.iv_back -> finish()
            R.id.iv_delete -> showDeleteDialog()
        }
    }

    /**
     * A stateless object that turns the history callback into emitter events; each subscribe
     * starts its own loadRecentGroups call with a new callback.
     */
    private object RecentGroupSource : ObservableOnSubscribe<List<GroupVo>> {
        override fun subscribe(emitter: ObservableEmitter<List<GroupVo>>) {
            ProxyFactory.getInstance().historyProxy.loadRecentGroups(RecentGroupCallback(emitter))
        }

        private class RecentGroupCallback(private val emitter: ObservableEmitter<List<GroupVo>>) : ResultCallback<List<GroupVo>> {

            override fun onSuccess(data: List<GroupVo>?) {
                // The isDisposed check stops emission after the activity's subscription has been
                // disposed. Null data becomes an empty list, so the subscriber shows the empty
                // state instead of failing.
                if (!emitter.isDisposed) {
                    emitter.onNext(data ?: listOf())
                    emitter.onComplete()
                }
            }

            override fun onFailure(errCode: Int?, errMsg: String?) {
                if (!emitter.isDisposed) {
                    // A null error code is passed on as -1.
                    emitter.onError(RxException(errCode ?: -1, errMsg))
                }
            }

        }
    }

}
