/*
 * Shows the discussions of one group, whose id arrives as an intent extra and is kept in the view
 * model's discussId. onCreate binds views first, then subscribes to the view model's LiveData,
 * then registers with the discuss and group observables and the account hub, and fetches only when
 * the network is up. The account listener drops the view model's listeners when the connection
 * breaks and restores them and refetches after login. Observable events and discussIdLiveData can
 * close the screen, and onDestroy undoes the registrations.
 */
package com.quavivik.ralnotor.module.discuss.ui

import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import com.quavivik.ralnotor.account.notify.ListenerPriority
import com.quavivik.ralnotor.live.R
import com.quavivik.ralnotor.module.discuss.viewmodel.DiscussListViewModel
import com.quavivik.ralnotor.uikit.AbstractActivity
import com.quavivik.ralnotor.widget.LoadingStatusLayout
import o.AccountListener
import o.AccountListenerHub
import o.AccountSdk
import o.ContentUtils
import common.DiscussItem
import common.DiscussListAdapter
import o.GroupMembership
import common.LiveEvent2
import o.ProxyFactory
import java.util.Observable
import java.util.Observer

class DiscussListActivity : AbstractActivity(), DiscussListAdapter.OnItemClickListener, Observer {
    companion object {
        private const val TAG = "DiscussListActivity"

        private const val EXTRA_GROUP_ID = "GROUP_ID"

        /**
         * The extra is read back in onCreate with 0 as the default, so a missing id becomes group
         * 0.
         */
        fun start(context: Context, groupId: Long) {
            context.startActivity(Intent(context, DiscussListActivity::class.java).apply {
                putExtra(EXTRA_GROUP_ID, groupId)
            })
        }
    }

    private val adapter = DiscussListAdapter()
    private lateinit var viewModel: DiscussListViewModel

    private lateinit var backButton: ImageView
    private lateinit var statusView: LoadingStatusLayout
    private lateinit var recyclerView: RecyclerView

    /**
     * Both callbacks touch viewModel and statusView, which is why it is added to the hub only
     * after onCreate has set both. Breaking the connection unregisters the view model's listeners.
     * Logging in again registers them and fetches before the list reloads.
     */
    private val networkListener = object : AccountListener(ListenerPriority.LOWEST) {
        override fun onConnectBroken() {
            super.onConnectBroken()
            viewModel.unregisterListeners()
            statusView.showError()
        }

        override fun onLoginSuccess() {
            super.onLoginSuccess()
            statusView.showContent()
            viewModel.registerListeners()
            viewModel.fetchDiscussData()
        }
    }

    private var entranceDialog: DiscussEntranceConfirmDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.live_activity_discuss_list)
        ViewModelProviders.of(this)
                .get(DiscussListViewModel::class.java)
                .let {
                    viewModel = it
                }
        // The rest of the class passes this value wherever a group id is needed: to the role
        // lookup, to the dialog's withGroupId and as the third argument of DiscussActivity.launch.
        viewModel.discussId = intent.getLongExtra(EXTRA_GROUP_ID, 0L)
        // Must run before anything touching statusView, since runIfNetworkAvailable and the retry
        // listener use it.
        refreshBottomBar()
        observeViewModel()
        registerObservers()

        statusView.setOnRetryListener {
            runIfNetworkAvailable {
                viewModel.fetchDiscussData()
            }
        }

        runIfNetworkAvailable {
            viewModel.registerListeners()
            viewModel.fetchDiscussData()
        }
    }

    /**
     * Binds the three views, wires the adapter's click callback back to this activity, and starts
     * in the content state.
     */
    private fun refreshBottomBar() {
        backButton = findViewById(R.id.live_iv_discuss_list_back)
        statusView = findViewById(R.id.live_ldl_discuss_list)
        recyclerView = findViewById(R.id.live_rv_discuss_list)

        backButton.setOnClickListener {
            finish()
        }

        adapter.run {
            setOnItemClickListener(this@DiscussListActivity)
        }

        recyclerView.adapter = adapter

        statusView.showContent()
    }

    private fun observeViewModel() {
        // Null emissions are skipped. An empty list still reaches the adapter, so old rows are
        // cleared before the empty view appears.
        viewModel.discussList.observe(this) { list ->
            if (list == null) {
                return@observe
            }

            adapter.setData(list)

            if (list.isEmpty()) {
                statusView.showEmpty()
            } else {
                statusView.showContent()
            }
        }

        // The emitted value is ignored; any emission closes the screen.
        viewModel.discussIdLiveData.observe(this) {
            finish()
        }

        viewModel.loading.observe(this) {
            it?.let {
                when (it) {
                    true -> statusView.showLoading()
                    false -> statusView.showContent()
                }
            }
        }

        viewModel.error.observe(this) {
            if (it == null) {
                return@observe
            }

            // Codes other than the two constants leave the status view unchanged.
            when (it) {
                DiscussListViewModel.getEmptyListErrorCode() -> {
                    statusView.showEmpty()
                }
                DiscussListViewModel.getDefaultErrorCode() -> {
                    statusView.setErrorText(getString(R.string.live_discuss_error_request_discuss_list_timeout))
                    statusView.showError()
                }
            }
        }
    }

    override fun onItemClick(position: Int, clickItemInfo: DiscussItem) {

        // For example, an item needing confirmation with role 4 opens the dialog. The same item
        // with role 1, or any item not needing confirmation, opens DiscussActivity directly.
        if (clickItemInfo.needConfirm() && isGroupMember()) {
            showEntranceDialog(clickItemInfo)
        } else {
            DiscussActivity.launch(
                    this,
                    clickItemInfo.getDiscussId(),
                    viewModel.discussId,
                    clickItemInfo.getDiscussName())
        }

    }

    // Roles 0 and 4 have to confirm before entering a discussion.
    private fun isGroupMember(): Boolean {
        // Looks up the current user's role in the group held by discussId.
        return GroupMembership.membership.getRole(viewModel.discussId, AccountSdk.getInstance().getUserId()).let {
            it == 0 || it == 4
        }
    }

    private fun showEntranceDialog(clickItemInfo: DiscussItem) {
        // Drops any earlier dialog so at most one is shown and the field holds the newest.
        entranceDialog?.dismiss()
        entranceDialog = null

        entranceDialog = DiscussEntranceConfirmDialog(this)
                .withGroupId(viewModel.discussId)
                .withDiscussId(clickItemInfo.getDiscussId())
                .withListener(object : DiscussEntranceConfirmDialog.Listener {
                    // Both outcomes open the same discussion, with the item's id and name captured
                    // from the click.
                    override fun onSuccess() {
                        DiscussActivity.launch(
                                this@DiscussListActivity,
                                clickItemInfo.getDiscussId(),
                                viewModel.discussId,
                                clickItemInfo.getDiscussName()
                        )
                    }

                    override fun onAlreadyMember() {
                        DiscussActivity.launch(
                                this@DiscussListActivity,
                                clickItemInfo.getDiscussId(),
                                viewModel.discussId,
                                clickItemInfo.getDiscussName()
                        )
                    }

                })

        entranceDialog?.run {
            // Creates the dialog before showing it.
            create()
            show()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Mirrors registerObservers. Without it, the observables and account hub would keep
        // calling into a destroyed activity.
        unregisterObservers()
        entranceDialog?.dismiss()
        entranceDialog = null
    }

    private fun registerObservers() {
        ProxyFactory.getInstance().getDiscussProxy().getDiscussObservable().addObserver(this)
        ProxyFactory.getInstance().getDiscussProxy().getGroupObservable().addObserver(this)
        AccountListenerHub.getInstance().addAccountListener(networkListener)
    }

    private fun unregisterObservers() {
        ProxyFactory.getInstance().getDiscussProxy().getDiscussObservable().deleteObserver(this)
        ProxyFactory.getInstance().getDiscussProxy().getGroupObservable().deleteObserver(this)
        AccountListenerHub.getInstance().removeAccountListener(networkListener)
    }

    /**
     * Without a connection the block is skipped and the error view is shown, so both the first
     * load and each retry are gated the same way.
     */
    private fun runIfNetworkAvailable(block: () -> Unit) {
        if (ContentUtils.isNetworkAvailable(this)) {
            block()
        } else {
            statusView.showError()
        }
    }

    // Event 27 closes the list on a true flag, event 28 when it carries this group's id.
    override fun update(o: Observable?, arg: Any?) {
        // Only LiveEvent2 sources are handled. An argument of the wrong type, or any other event
        // type, is ignored. For event 28, an arg of 5 closes the list only when discussId is 5.
        when {
            o is LiveEvent2 -> {
                when {
                    o.getEventType() == 27 -> {
                        when {
                            arg is Boolean -> {
                                if (arg) {
                                    finish()
                                }
                            }
                        }
                    }
                    o.getEventType() == 28 -> {
                        when {
                            arg is Long -> {
                                if (arg == viewModel.discussId) {
                                    finish()
                                }
                            }
                        }
                    }
                }
            }
        }
    }

}
