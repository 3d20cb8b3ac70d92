/*
 * Shows one user's profile page: a collapsing header with avatar, names, follow counts and follow
 * and chat buttons, and below it a paged list of that user's messages. onCreate reads the target
 * id from the intent, binds the views and calls loadUserInfo. When the card loads, loadUserInfo
 * starts loadMessages, which pages by a lastTimeline cursor and may call itself in PATCH mode
 * until it has gathered a full page. Follow, unfollow, delete and card requests run through
 * HomePageApi on an io scheduler, are observed on the main thread, and are bound to the activity
 * with DisposableBinder. Remark and follow-count notifications and account changes are observed
 * from onCreate until onDestroy.
 */
package com.quavivik.ralnotor.personal.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.quavivik.ralnotor.account.notify.ListenerPriority
import com.quavivik.ralnotor.business.person.`object`.PersonFollowCountVo
import com.quavivik.ralnotor.business.tgroup.`object`.UserFollowRelationNotify
import com.quavivik.ralnotor.core.widget.LoadMoreFooterView
import com.quavivik.ralnotor.model.business.MessageVo
import com.quavivik.ralnotor.personal.R
import com.quavivik.ralnotor.personal.ui.adapter.HomePageAdapter
import com.quavivik.ralnotor.personal.vo.AddCancelFollowVO
import com.quavivik.ralnotor.personal.vo.HomePageItem
import com.quavivik.ralnotor.personal.vo.HomePageItemVO
import com.quavivik.ralnotor.personal.vo.UserInfoVO
import com.quavivik.ralnotor.uikit.AbstractActivity
import com.quavivik.ralnotor.widget.BottomItemDialog
import com.quavivik.ralnotor.widget.CircleImageViewV3
import com.quavivik.ralnotor.widget.InterceptSwipeRefreshLayout
import o.AccountListener as AccountChangeListener
import o.AccountListenerHub as AccountNotifier
import o.EventTracker2 as AnalyticsAgent
import o.ImageLoader2 as AvatarLoader
import o.AccountSdk as CCAccountSDK
import o.GroupRouter as CCLiveRouter
import o.CCPersonalRouter
import shared.ConfigManager as ConfigCenter
import o.NumberFormatter as CountFormatter
import o.DensityUtils as DisplayUtils
import o.AutoDisposeHelper as DisposableBinder
import o.FollowCountNotify
import o.FollowNotifier
import o.ApiFactory
import o.HomePageApi
import o.Logger3 as LogUtils
import o.LoginCallback
import o.NetworkUtils
import o.ProxyCallback
import o.ProxyFactory
import o.RemarkNotifier as RemarkNotify
import o.ResponseMapper
import o.ResultConsumer
import o.ServiceLocator2
import o.ShareHelper
import o.StatusBarUtils
import o.ToastUtils
import o.RxSchedulers as UiSchedulers
import o.RxSchedulers as WorkSchedulers
import java.util.Observable
import java.util.Observer

/**
 * Acts as the Observer for the remark and follow-count notify objects and as the single click
 * listener for every header button, which onClick tells apart by view id.
 */
class HomePageActivity : AbstractActivity(), Observer, View.OnClickListener {
    /**
     * Last card that loaded successfully. It is null until the first load succeeds and is set back
     * to null by showUserNotExist, so the share and count handlers check it before acting.
     */
    private var userInfo: UserInfoVO? = null
    private lateinit var fixHeader: Toolbar
    private lateinit var hiddenToolbar: Toolbar
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: HomePageAdapter
    private lateinit var appBarLayout: AppBarLayout
    private lateinit var tvMeFollowedCount: TextView
    private lateinit var tvFollowCount: TextView
    private lateinit var headerName: TextView
    private lateinit var userCard: LinearLayout
    private lateinit var relation: LinearLayout
    private lateinit var userIcon: CircleImageViewV3
    private lateinit var userRemark: TextView
    private lateinit var userName: TextView
    private lateinit var followTxt: TextView
    private lateinit var followImg: ImageView
    private lateinit var userInfoLayout: LinearLayout
    private lateinit var userNotExist: FrameLayout
    //分享
    private lateinit var tvShare: ImageView
    //实际是更多
    private lateinit var tvMore: ImageView
    private lateinit var llMeFollowedCount: LinearLayout
    private lateinit var llFollowCount: LinearLayout
    private lateinit var navigatorBack: ImageView
    private lateinit var chatLayout: LinearLayout
    private lateinit var followLayout: LinearLayout
    //下拉刷新
    private lateinit var swipeRefresh: InterceptSwipeRefreshLayout

    /**
     * Id of the profile on screen, read from the intent and 0 when the extra is missing. Comparing
     * it with currentUserId decides whether the follow and chat row and the follow state are
     * shown.
     */
    private var targetId: Long = 0L
    /**
     * When true, the chat button finishes this page instead of opening another chat.
     */
    private var isFromChat: Boolean = false
    /**
     * Paging cursor sent with each message request. INIT and PULL_REFRESH reset it to 0, and every
     * successful response replaces it with the server's value, or 0 if the server gives none.
     */
    private var lastTimeline:Long = 0
    /**
     * True while a message request is in flight. The scroll listener checks it so that reaching
     * the bottom twice does not start a second LOAD_MORE.
     */
    private var isLoadingMessages = false
    /**
     * Number of messages asked for per request. It is also the threshold that decides whether a
     * response, or a chain of PATCH responses, counts as a full page.
     */
    private val pageSize = 5
    private var homePageApi = ApiFactory.createService(HomePageApi::class.java)

    /**
     * Id of the logged-in user. The click handlers treat 0 as logged out. It is read again after a
     * login succeeds and when the account changes.
     */
    private var currentUserId: Long = CCAccountSDK.getInstance().getUserId()

    /**
     * Looked up on first use. If the service is not found this is null, and the safe calls make
     * the more and follow-list actions do nothing.
     */
    private val personalRouter: CCPersonalRouter? by lazy {
        ServiceLocator2.getInstance().getService(CCPersonalRouter::class.java)
    }

    private val liveRouter: CCLiveRouter? by lazy {
        ServiceLocator2.getInstance().getService(CCLiveRouter::class.java)
    }

    /**
     * Collects the items from a run of short responses so that PATCH requests keep coming until at
     * least pageSize items have arrived. It is cleared when the run ends.
     */
    private var homePageItems: MutableList<HomePageItem> = mutableListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.cc_personal_activity_home_page)
        // A missing extra gives targetId 0, and the chat button then returns early for a logged-in
        // user.
        targetId = intent.getLongExtra(TARGET_ID_KEY, 0)
        isFromChat = intent.getBooleanExtra(IS_FROM_CHAT_KEY, false)
        initViews()
        // Under an immersive status bar the content is drawn beneath it, so both toolbars and the
        // user block grow by statusBarHeight and the fixed toolbar and user block are padded down
        // by the same amount. Example: at density 3 with a 72px status bar, the 44dp toolbar
        // becomes 132 + 72 = 204px.
        if(StatusBarUtils.isImmersive()) {
            var statusBarHeight = StatusBarUtils.getStatusBarHeight(this)

            fixHeader.layoutParams.height = DisplayUtils.dp2px(this, 44f) + statusBarHeight
            fixHeader.setPadding(fixHeader.paddingLeft,
                    fixHeader.paddingTop + statusBarHeight,
                    fixHeader.paddingRight,
                    fixHeader.paddingBottom)

            hiddenToolbar.layoutParams.height = DisplayUtils.dp2px(this, 44f) + statusBarHeight

            //为自己则没有关注状态
            if (currentUserId == targetId) {
                // Other users' cards are 44dp taller (250 against 206) to make room for the
                // relation row, which initViews hides on one's own profile.
                userInfoLayout.layoutParams.height = DisplayUtils.dp2px(this, 206f) + statusBarHeight
            } else {
                userInfoLayout.layoutParams.height = DisplayUtils.dp2px(this, 250f) + statusBarHeight
            }
            userInfoLayout.setPadding(userInfoLayout.paddingLeft,
                    userInfoLayout.paddingTop + statusBarHeight,
                    userInfoLayout.paddingRight,
                    userInfoLayout.paddingBottom)
            // On notch screens the refresh spinner's end position is set to 100dp instead of its
            // default.
            if(StatusBarUtils.isNotchScreen(this)) {
                swipeRefresh.setProgressViewEndTarget(false, DisplayUtils.dp2px(this, 100f))
            }
        }

        // false marks this as the first load, so a failure shows the user-not-exist view rather
        // than a failed list.
        loadUserInfo(false)
        navigatorBack.setOnClickListener(this)
        tvShare.setOnClickListener(this)
        tvMore.setOnClickListener(this)
        llMeFollowedCount.setOnClickListener(this)
        llFollowCount.setOnClickListener(this)
        chatLayout.setOnClickListener(this)
        followLayout.setOnClickListener(this)
        // These observers and the account listener are removed in onDestroy. Their callbacks
        // arrive in update() and accountListener.
        ProxyFactory.getInstance().uiNotifyProxy.getRemarkNotify().addObserver(this)
        ProxyFactory.getInstance().uiNotifyProxy.getFollowCountNotify().addObserver(this)
        AccountNotifier.getInstance().register(accountListener)
    }

    /**
     * Must run before any other use of the lateinit views, which onCreate ensures by calling it
     * right after setContentView. It binds the views, hides the relation row on one's own profile,
     * sets up the list and pull-to-refresh, and links the header fade to the app bar offset.
     */
    private fun initViews() {
        swipeRefresh = findViewById(R.id.swipe_refresh)
        userNotExist = findViewById(R.id.userNotExist)
        fixHeader = findViewById(R.id.fixHeader)
        hiddenToolbar = findViewById(R.id.hiddenToolbar)
        recyclerView = findViewById(R.id.recyclerview)
        appBarLayout = findViewById(R.id.appbar_layout)
        headerName = findViewById(R.id.header_name)
        tvShare = findViewById(R.id.tv_share)
        tvMore = findViewById(R.id.tv_more)
        navigatorBack = findViewById(R.id.navigator_back)
        chatLayout = findViewById(R.id.chat_layout)
        followLayout = findViewById(R.id.follow_layout)
        userCard = findViewById(R.id.user_card)
        relation = findViewById(R.id.relation)
        userIcon = findViewById(R.id.user_icon)
        // Gives the avatar a 2dp border in the personal border color.
        userIcon.setBorderWidth(DisplayUtils.dp2px(this, 2f))
        userIcon.setBorderColor(resources.getColor(R.color.cc_personal_border_color))
        userRemark = findViewById(R.id.user_remark)
        userName = findViewById(R.id.user_name)
        llMeFollowedCount = findViewById(R.id.ll_meFollowedCount)
        tvMeFollowedCount = findViewById(R.id.tv_meFollowedCount)
        llFollowCount = findViewById(R.id.ll_followCount)
        tvFollowCount = findViewById(R.id.tv_followCount)
        followTxt = findViewById(R.id.follow_txt)
        followImg = findViewById(R.id.follow_img)
        userInfoLayout = findViewById(R.id.userInfo)
        // The follow and chat row exists only when someone else's profile is shown.
        relation.visibility = if (currentUserId != targetId) View.VISIBLE else View.GONE

        initRecyclerView()

        val color = this.resources.getColor(R.color.cc_personal_swipe_refresh)
        swipeRefresh.setColorSchemeColors(color, color)
        // Starts with intercept off because the app bar starts expanded. The offset listener below
        // switches it on as soon as the bar moves.
        swipeRefresh.setIntercept(false)
        swipeRefresh.setOnRefreshListener {
            // Pull-to-refresh reloads the card, and on success reloads the messages with
            // PULL_REFRESH.
            loadUserInfo(true)
        }

        //在滚动的位置通过AppBarLayout监听
        appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, i ->
            if (i == 0) {
                // An offset of 0 means fully expanded: the card is fully opaque, the toolbar title
                // is hidden, and refresh is not intercepted.
                headerName.alpha = 0f
                relation.alpha = 1f
                userCard.alpha = 1f
                swipeRefresh.setIntercept(false)
            } else if (Math.abs(i) >= appBarLayout.totalScrollRange) {
                headerName.alpha = 1f
                relation.alpha = 0f
                userCard.alpha = 0f
                swipeRefresh.setIntercept(true)
            } else {
                // The card and the relation row fade in step with the offset. With a range of 600
                // and an offset of -150, alpha is 1 - 150/600 = 0.75.
                relation.alpha = 1f - Math.abs(i) * 1f / appBarLayout.totalScrollRange
                userCard.alpha = 1f - Math.abs(i) * 1f / appBarLayout.totalScrollRange
                swipeRefresh.setIntercept(true)
                // The toolbar title stays hidden for the first half of the scroll and fades in
                // over the second half. With a range of 600 and an offset of -450, alpha is (450 -
                // 300) * 2 / 600 = 0.5.
                if (Math.abs(i) <= appBarLayout.totalScrollRange / 2) {
                    headerName.alpha = 0f
                } else {
                    headerName.alpha = (Math.abs(i) - appBarLayout.totalScrollRange / 2) * 2f / appBarLayout.totalScrollRange
                }
            }
        })
    }

    /**
     * Dispatches every header click by view id. The chat and follow branches first send logged-out
     * users to login(), and the count and share branches do nothing until a card has loaded.
     */
    override fun onClick(v: View) {
        when(v.id) {
            R.id.navigator_back -> {
                finish()
            }
            R.id.tv_share -> {
                // Copied to a local so the null check allows smart casting inside the share call.
                val info = userInfo
                if (info != null) {
                    val str = getString(R.string.cc_personal_homepage_title)
                    // The share title uses the nickname, or the user name when the nickname is
                    // null or empty, the same rule used elsewhere for display names.
                    val title = getString(R.string.cc_personal_homepage_share_title, if (info.getNickName().isNullOrEmpty()) {
                        info.getUserName()
                    } else {
                        info.getNickName()
                    })
                    val extra = getString(R.string.cc_personal_homepage_share_message)
                    // The link is the configured base string with "u/<targetId>" appended
                    // directly. For example, targetId 42 adds the suffix u/42.
                    val share_url = ConfigCenter.getInstance().getString("ct_web_browser_url_v6")
                    val user_url = String.format("u/%s", targetId)
                    val url = share_url + user_url
                    // A share result is shown as a toast with the callback's message. A cancel
                    // does nothing.
                    ShareHelper.share(this, str, title, extra, url, info.getAvatar(), object : ShareHelper.Callback {
                        override fun onResult(platform: String?, message: String?) {
                            ToastUtils.show(this@HomePageActivity, message)
                        }

                        override fun onCancel(platform: String?) {
                        }
                    })
                }
            }
            R.id.tv_more -> {
                // Opens the router's more menu for the target, then records a card3point analytics
                // event with both user ids.
                personalRouter?.showMore(this@HomePageActivity, targetId.toInt(), 0)
                AnalyticsAgent.getInstance().event(this, "card3point")
                        .put("userid", currentUserId)
                        .put("ouserid", targetId)
                        .put("position", "p")
                        .put("source", "android")
                        .commit()
            }
            R.id.ll_meFollowedCount -> {
                // Opens the router's follow list with type 1 and the loaded meFollowedCount, which
                // falls back to 0 when null.
                if (userInfo == null) return
                personalRouter?.openFollowList(this@HomePageActivity,
                        1,
                        targetId.toInt(),
                        userInfo?.getMeFollowedCount() ?: 0)
            }
            R.id.ll_followCount -> {
                // Same as the branch above, but with list type 2 and followedMeCount.
                if (userInfo == null) return
                personalRouter?.openFollowList(this@HomePageActivity,
                        2,
                        targetId.toInt(),
                        userInfo?.getFollowedMeCount() ?: 0)
            }
            R.id.chat_layout -> {
                // A logged-out user is sent to login(). A successful login reloads the card, so
                // the user has to tap again to chat.
                if (currentUserId == 0L) {
                    login()
                } else {
                    if (targetId == 0L) return
                    // Opened from a chat: finishing returns to that chat instead of stacking
                    // another one on top.
                    if (!isFromChat) {
                        liveRouter?.openChat(this@HomePageActivity, targetId, MessageVo.DOMAIN.User.value, MessageVo.CATEGORY.Chat.value)
                        var condition: String = ""
                        // Maps the relation status (1, 2 or 3, as described on updateFollowButton)
                        // to the analytics condition. A null card or any other value counts as
                        // stranger.
                        when (userInfo?.getRelationStatus()) {
                            1 -> condition = "following"
                            2 -> condition = "follower"
                            3 -> condition = "B_concern"
                            else -> condition = "stranger"
                        }
                        AnalyticsAgent.getInstance().event(this, "ralnotor_user_profile_send_message")
                                .put("userid", targetId)
                                .put("senderid", currentUserId)
                                .put("condition", condition)
                                .put("type", "page")
                                .put("source", "android")
                                .commit()
                    } else {
                        finish()
                    }
                }
            }
            R.id.follow_layout -> {
                var action: String = ""
                if (currentUserId == 0L) {
                    login()
                } else {
                    // Status 1 or 3 means the current user already follows the target, so the tap
                    // unfollows. Any other status, including a null card, follows. The analytics
                    // action is sent when the request is started, even if the unfollow dialog is
                    // later dismissed.
                    when (userInfo?.getRelationStatus()) {
                        1, 3 -> {
                            cancelFollow()
                            action = "unfollow"
                        }
                        else -> {
                            addFollow()
                            action = "follow"
                        }
                    }
                    AnalyticsAgent.getInstance().event(this, "ralnotor_user_profile_follow_action")
                            .put("channel", "")
                            .put("userid", currentUserId)
                            .put("followerid", targetId)
                            .put("action", action)
                            .put("type", "page")
                            .put("source", "android")
                            .commit()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        ProxyFactory.getInstance().uiNotifyProxy.getRemarkNotify().deleteObserver(this);
        ProxyFactory.getInstance().uiNotifyProxy.getFollowCountNotify().deleteObserver(this)
        AccountNotifier.getInstance().unregister(accountListener)
    }

    /**
     * Created with the activity, so the same instance is registered in onCreate and unregistered
     * in onDestroy.
     */
    private val accountListener = object : AccountChangeListener(ListenerPriority.LOWEST) {
        override fun onAccountChanged() {
            super.onAccountChanged()
            //如果更改了登录状态
            currentUserId = CCAccountSDK.getInstance().getUserId()
            runOnUiThread { loadUserInfo(true) }
        }
    }

    /**
     * 关注事件
     */
    private fun addFollow() {
        // When offline, shows a toast and returns without sending a request.
        if (!NetworkUtils.isConnected(this)) {
            ToastUtils.show(this, getString(R.string.cc_personal_network_error))
            return
        }
        // The request body carries the target under toUserId.
        val params = mutableMapOf<String, Long>()
        params["toUserId"] = targetId
        val disposable = homePageApi.addFollow(params)
                .subscribeOn(WorkSchedulers.io()).map(ResponseMapper()).observeOn(UiSchedulers.mainThread())
                .subscribe(
                        ResultConsumer {
                            // A null or unsuccessful response returns silently, leaving both the
                            // status and the counts unchanged.
                            val response = it as AddCancelFollowVO?
                            if (response == null || !response.isSuccess()) {
                                //如果是错误的话或者不是我们期望的code的话就退出
                                return@ResultConsumer
                            }
                            //成功关注
                            userInfo?.setRelationStatus(response.getRelationStatus())
                            val model = UserFollowRelationNotify()
                            model.setUserId(targetId.toInt())
                            model.setRelationState(response.getRelationStatus() ?: 0)
                            FollowNotifier.getInstance().notifyFollowed(targetId.toInt())
                            // The follower count is bumped locally instead of being fetched again.
                            // For example, 99 becomes 100 and is shown through CountFormatter. If
                            // the card has no count, nothing changes.
                            val followedCount = userInfo?.getFollowedMeCount()
                            if (followedCount != null) {
                                userInfo?.setFollowedMeCount(followedCount + 1)
                                tvFollowCount.text = CountFormatter.format(this, followedCount + 1)
                            }

                            // The button is redrawn from the server's new status, with null
                            // treated as 0, which shows the follow state.
                            updateFollowButton(response.getRelationStatus() ?: 0)
                        },
                        ResultConsumer {
                            // A request error only shows a retry toast. No state is changed.
                            ToastUtils.show(this@HomePageActivity, getString(R.string.cc_pubres_network_retry_tip))
                        })
        // Binds the subscription to this activity's lifecycle, as every request here does.
        DisposableBinder.bind(disposable, this)
    }

    /**
     * 取消关注
     */
    private fun cancelFollow() {
        // When offline, the toast is shown before the dialog, so no confirmation appears.
        if (!NetworkUtils.isConnected(this)) {
            ToastUtils.show(this, getString(R.string.cc_personal_network_error))
            return
        }
        // Unfollowing needs a confirmation: the request goes out only when dialog item 0 is
        // chosen. Other item ids do nothing here.
        BottomItemDialog.Builder()
                .setContext(this)
                .setTitle(getString(R.string.cc_personal_card_unfollow_tip))
                .setItems(resources.getStringArray(R.array.cc_personal_card_unfollow_confirm))
                .setLineHeight(5)
                .setOnItemClickListener(object : BottomItemDialog.OnItemClickListener {
                    override fun onItemClick(viewId: Int) {
                        when (viewId) {
                            // "取消关注"
                            0 -> {
                                val params = mutableMapOf<String, Long>()
                                params["toUserId"] = targetId
                                val disposable = homePageApi.cancelFollow(params)
                                        .subscribeOn(WorkSchedulers.io())
                                        .map(ResponseMapper())
                                        .observeOn(UiSchedulers.mainThread())
                                        .subscribe(
                                                ResultConsumer {
                                                    // Handles a null or failed response the same way
                                                    // addFollow does, with a silent return.
                                                    val response = it as AddCancelFollowVO?
                                                    if (response == null || !response.isSuccess()) {
                                                        //如果是错误的话或者不是我们期望的code的话就退出
                                                        return@ResultConsumer
                                                    }
                                                    //成功取消关注
                                                    userInfo?.setRelationStatus(response.getRelationStatus())
                                                    val model = UserFollowRelationNotify()
                                                    model.setUserId(targetId.toInt())
                                                    model.setRelationState((userInfo?.getRelationStatus() ?: 0))
                                                    FollowNotifier.getInstance().notifyUnfollowed(targetId.toInt())
                                                    updateFollowButton(response.getRelationStatus() ?: 0)
                                                    // Mirrors addFollow: the follower count shown drops
                                                    // by one locally. For example, 100 becomes 99.
                                                    val followedCount = userInfo?.getFollowedMeCount()
                                                    if (null != followedCount) {
                                                        userInfo?.setFollowedMeCount(followedCount - 1)
                                                        tvFollowCount.text = CountFormatter.format(this@HomePageActivity, followedCount - 1)
                                                    }
                                                },
                                                ResultConsumer {
                                                    ToastUtils.show(this@HomePageActivity, resources.getString(R.string.cc_pubres_network_retry_tip))
                                                })
                                DisposableBinder.bind(disposable, this@HomePageActivity)
                            }
                        }
                    }
                })
                .build()
                .show()
    }

    /**
     * 未登录时触发
     */
    private fun login() {
        // onIntercept lets the login flow continue at once. Only onLoginSuccess acts: it re-reads
        // the user id and reloads with isRefresh true. Cancel and failure leave the page as it is.
        CCAccountSDK.getInstance().login(this, false, object : LoginCallback {
            override fun onCancel() {
            }

            override fun onStart() {
            }

            override fun onIntercept(handler: LoginCallback.Handler?) {
                handler?.proceed()
            }

            override fun onLoginSuccess() {
                currentUserId = CCAccountSDK.getInstance().getUserId()
                loadUserInfo(true)
            }

            override fun onLoginFailed(code: Int, message: String?) {
            }
        })
    }

    /**
     * isRefresh tells reloads (pull, account change, login) apart from the first load. On success
     * it stores and binds the card, then loads messages. On a null result or an error, a reload
     * empties the list and shows LOAD_FAIL, while the first load shows the not-exist view.
     */
    private fun loadUserInfo(isRefresh: Boolean) {
        val disposable = homePageApi.getPersonCard(targetId)
                .subscribeOn(WorkSchedulers.io())
                .map(ResponseMapper())
                .observeOn(UiSchedulers.mainThread())
                .subscribe(
                        ResultConsumer { result ->
                            val userInfoVO = result as UserInfoVO?
                            swipeRefresh.setRefreshing(false)
                            // A null result is handled exactly like a request error in the
                            // consumer below.
                            if (userInfoVO == null) {
                                if (isRefresh) {
                                    adapter.getItems().clear()
                                    adapter.setPageStatus(HomePageAdapter.LoadStatus.LOAD_FAIL)
                                    adapter.notifyDataSetChanged()
                                } else {
                                    showUserNotExist()
                                }
                            } else {
                                userInfo = userInfoVO
                                // Undoes an earlier showUserNotExist by hiding the empty view and
                                // showing the list again.
                                userNotExist.visibility = View.GONE
                                swipeRefresh.visibility = View.VISIBLE
                                bindUserInfo()
                                if (isRefresh) {
                                    // A refresh keeps the current list on screen until the new
                                    // messages arrive.
                                    loadMessages(RefreshStatus.PULL_REFRESH)
                                } else {
                                    // The first load shows the adapter's LOADING page state while
                                    // the message request runs.
                                    adapter.setPageStatus(HomePageAdapter.LoadStatus.LOADING)
                                    adapter.notifyDataSetChanged()
                                    loadMessages(RefreshStatus.INIT)
                                }
                            }
                        },
                        ResultConsumer {
                            // Stops the spinner on error too, so a failed pull does not leave it
                            // running.
                            swipeRefresh.setRefreshing(false)
                            if (isRefresh) {
                                adapter.getItems().clear()
                                adapter.setPageStatus(HomePageAdapter.LoadStatus.LOAD_FAIL)
                                adapter.notifyDataSetChanged()
                            } else {
                                showUserNotExist()
                            }
                        })
        DisposableBinder.bind(disposable, this)
    }

    /**
     * 页面不存在
     */
    private fun showUserNotExist() {
        // Clears userInfo so the share and count taps stop acting, swaps the list for the
        // not-exist view, gives the header a solid color and a generic title, and hides share and
        // more.
        userInfo = null
        userNotExist.visibility = View.VISIBLE
        swipeRefresh.visibility = View.GONE
        fixHeader.setBackgroundColor(resources.getColor(R.color.cc_personal_swipe_refresh))
        headerName.text = getString(R.string.cc_personal_home_page)
        // INVISIBLE rather than GONE keeps the toolbar's layout unchanged.
        tvShare.visibility = View.INVISIBLE
        tvMore.visibility = View.INVISIBLE
    }

    /**
     * 修改关注状态
     * @param relationStatus 我关注别人:1 别人关注我:2 互相关注:3
     */
    private fun updateFollowButton(relationStatus: Int?) {
        // Status 1 or 3 shows the cancel-follow label with its own icon. Status 2, null and any
        // other value show the follow label.
        when(relationStatus) {
            1 -> {
                //关注了
                followTxt.text = resources.getString(R.string.cc_personal_card_btn_cancel_follow)
                followImg.setBackgroundResource(R.drawable.cc_icon_followed)
            }
            3 -> {
                //互相关注
                followTxt.text = resources.getString(R.string.cc_personal_card_btn_cancel_follow)
                followImg.setBackgroundResource(R.drawable.cc_icon_followed_each_other)
            }
            else -> {
                //未关注
                followTxt.text = resources.getString(R.string.cc_personal_card_btn_follow)
                followImg.setBackgroundResource(R.drawable.cc_icon_unfollowed)
            }
        }
    }

    /**
     * Display name rule: the nickname, or the user name when the nickname is null or empty. With a
     * remark, the remark is the large text and the display name sits below it. Without one, the
     * display name goes in the remark view and userName is hidden. update() repeats this rule when
     * a remark changes.
     */
    private fun bindUserInfo() {
        userInfo?.let {
            AvatarLoader.load(userIcon, it.getAvatar())
            if (it.getRemark().isNullOrEmpty()) {
                userRemark.text = if (it.getNickName().isNullOrEmpty()) {
                    it.getUserName()
                } else {
                    it.getNickName()
                }
                userName.visibility = View.GONE
            } else {
                userRemark.text = it.getRemark()
                userName.visibility = View.VISIBLE
                userName.text = if (it.getNickName().isNullOrEmpty()) {
                    it.getUserName()
                } else {
                    it.getNickName()
                }
            }

            headerName.text = if (it.getNickName().isNullOrEmpty()) {
                it.getUserName()
            } else {
                it.getNickName()
            }

            // Null counts are shown as 0.
            tvMeFollowedCount.text = CountFormatter.format(this, it.getMeFollowedCount() ?: 0)
            tvFollowCount.text = CountFormatter.format(this, it.getFollowedMeCount() ?: 0)

            // A logged-out viewer always sees the follow state. On one's own profile the button is
            // left alone, since the relation row is hidden.
            if (currentUserId == 0L) {
                followTxt.text = resources.getString(R.string.cc_personal_card_btn_follow)
                followImg.setBackgroundResource(R.drawable.cc_icon_unfollowed)
            } else if (currentUserId != targetId) {
                updateFollowButton(it.getRelationStatus())
            }
        }
    }

    private fun initRecyclerView() {
        // Vertical list whose items live in the adapter's own list, which loadMessages fills.
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.layoutManager = layoutManager
        var list: MutableList<HomePageItem> = mutableListOf()
        // The lambda is the adapter's delete callback. It sends the message id, and on success
        // removes that item locally without reloading.
        adapter = HomePageAdapter(list,
                { item ->
                    if (!NetworkUtils.isConnected(this)) {
                        ToastUtils.show(this, resources.getString(R.string.cc_personal_network_error))
                        return@HomePageAdapter
                    }
                    val params = mutableMapOf<String, String>()
                    // A missing message id is sent as an empty string.
                    params["MsgId"] = item.getMessageInfo()?.getMsgId() ?: ""
                    val disposable = homePageApi.deleteVideo(params)
                            .subscribeOn(WorkSchedulers.io()).map(ResponseMapper()).observeOn(UiSchedulers.mainThread())
                            .subscribe(ResultConsumer {
                                // Only the success path removes the item. On error the list stays
                                // and a retry toast is shown.
                                adapter.getItems().remove(item)
                                adapter.notifyDataSetChanged()
                            },
                                    ResultConsumer {
                                        ToastUtils.show(this@HomePageActivity, resources.getString(R.string.cc_pubres_network_retry_tip))
                                    })
                    DisposableBinder.bind(disposable, this)
                })

        recyclerView.adapter = adapter
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Once scrolling stops: if the last item is visible, the footer is in LOADING
                // (more pages exist) and no request is running, the next page is loaded.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val manager = recyclerView.layoutManager as LinearLayoutManager
                    if (layoutManager.findLastVisibleItemPosition() == manager.itemCount - 1
                            && adapter.getLoadMoreStatus() == HomePageAdapter.LoadStatus.LOADING
                            && !isLoadingMessages) {
                        loadMessages(RefreshStatus.LOAD_MORE)
                    }

                    //说明出现了完全露出的第一个是第一个
                    if (manager.findFirstCompletelyVisibleItemPosition() == 0) {
                        // When the first item is fully visible, the app bar is expanded so the
                        // header returns together with the top of the list.
                        appBarLayout.setExpanded(true, true)
                    }
                }
            }
        })

        // Retry: an empty list whose page state is LOADING repeats the first load, and a non-empty
        // list whose footer is LOADING repeats the next page. Other states ignore the tap.
        adapter.setLoadMoreListener(LoadMoreFooterView.RetryListener {
            //点击重试
            if (adapter.getItems().size == 0
                    && adapter.getPageStatus() == HomePageAdapter.LoadStatus.LOADING) {
                loadMessages(RefreshStatus.INIT)
            } else if (adapter.getItems().size > 0 && adapter.getLoadMoreStatus() == HomePageAdapter.LoadStatus.LOADING) {
                loadMessages(RefreshStatus.LOAD_MORE)
            }
        })
    }

    /**
     * Fetches one page after lastTimeline. remainCount 0 ends paging. A short page with more
     * remaining starts a PATCH chain that keeps fetching and adding items until homePageItems
     * reaches pageSize. Example with pageSize 5: INIT gets 2 items with remainCount 4, so the list
     * holds 2 and PATCH runs; PATCH gets 3 items with more remaining, so the total reaches 5,
     * homePageItems is cleared and the footer goes to LOADING.
     */
    private fun loadMessages(refreshStatus: RefreshStatus) {
        // Initial and pull loads restart from the newest messages by resetting the cursor to 0.
        if (refreshStatus == RefreshStatus.INIT
                || refreshStatus == RefreshStatus.PULL_REFRESH) {
            //下拉刷新
            lastTimeline = 0
        }

        // Cleared by both consumers, so the scroll listener can page again once a response
        // arrives.
        isLoadingMessages = true
        val params = mutableMapOf<String, Any>()
        // Sends pageSize and the current cursor as query parameters.
        params["pageSize"] = pageSize
        params["lastTimeline"] = lastTimeline
        val disposable = homePageApi.getMessageList(targetId, params)
                .subscribeOn(WorkSchedulers.io())
                .map(ResponseMapper())
                .map { it as HomePageItemVO }
                .observeOn(UiSchedulers.mainThread())
                .subscribe(ResultConsumer {
                    isLoadingMessages = false
                    // A null page only clears the loading flag. The list and the footer stay as
                    // they were.
                    it ?: return@ResultConsumer
                    lastTimeline = it.getLastTimeline() ?: 0
                    // This is the adapter's backing list, so the changes below appear once
                    // notifyDataSetChanged runs.
                    var list = adapter.getItems()
                    var tempList = it.getUserMessageList()
                    when(refreshStatus) {
                        RefreshStatus.INIT,
                        RefreshStatus.PULL_REFRESH -> {
                            //清空数据刷新
                            if (it.getRemainCount() == 0) {
                                if (tempList.isNullOrEmpty()) {
                                    list.clear()
                                    adapter.setPageStatus(HomePageAdapter.LoadStatus.LOAD_EMPTY)
                                    adapter.notifyDataSetChanged()
                                } else {
                                    list.clear()
                                    list.addAll(tempList)
                                    adapter.setLoadMoreStatus(HomePageAdapter.LoadStatus.LOAD_NO_MORE)
                                    adapter.notifyDataSetChanged()
                                }
                            } else if (tempList.isNullOrEmpty() || tempList.size < pageSize) {
                                list.clear()
                                list.addAll(tempList ?: mutableListOf())
                                homePageItems.addAll(tempList ?: mutableListOf())
                                //获取新的的消息
                                loadMessages(RefreshStatus.PATCH)
                            } else {
                                // A full page replaces the list, and the footer stays at LOADING
                                // so scrolling can fetch more.
                                list.clear()
                                list.addAll(tempList)
                                adapter.setLoadMoreStatus(HomePageAdapter.LoadStatus.LOADING)
                                adapter.notifyDataSetChanged()
                            }
                        }
                        RefreshStatus.LOAD_MORE -> {
                            // The last page is appended, the footer goes to LOAD_NO_MORE, and any
                            // partial-page tally is dropped.
                            if (it.getRemainCount() == 0) {
                                homePageItems.clear()
                                adapter.setLoadMoreStatus(HomePageAdapter.LoadStatus.LOAD_NO_MORE)
                                list.addAll(tempList ?: mutableListOf())
                                adapter.notifyDataSetChanged()
                            } else if (tempList.isNullOrEmpty() || tempList.size < pageSize) {
                                list.addAll(tempList ?: mutableListOf())
                                homePageItems.addAll(tempList ?: mutableListOf())
                                //获取新的的消息
                                loadMessages(RefreshStatus.PATCH)
                            } else {
                                // A full next page is appended, and paging continues.
                                list.addAll(tempList)
                                adapter.setLoadMoreStatus(HomePageAdapter.LoadStatus.LOADING)
                                adapter.notifyDataSetChanged()
                            }
                        }
                        RefreshStatus.PATCH -> {
                            // Paging is over: LOAD_EMPTY when the list is still empty, otherwise
                            // LOAD_NO_MORE, with any final items appended first.
                            if (it.getRemainCount() == 0) {
                                homePageItems.clear()
                                if (tempList.isNullOrEmpty()) {
                                    if (adapter.getItems().size == 0) {
                                        adapter.setPageStatus(HomePageAdapter.LoadStatus.LOAD_EMPTY)
                                    } else {
                                        adapter.setLoadMoreStatus(HomePageAdapter.LoadStatus.LOAD_NO_MORE)
                                    }
                                    adapter.notifyDataSetChanged()
                                } else {
                                    list.addAll(tempList)
                                    adapter.setLoadMoreStatus(HomePageAdapter.LoadStatus.LOAD_NO_MORE)
                                    adapter.notifyDataSetChanged()
                                }
                            } else if (tempList != null) {
                                list.addAll(tempList)
                                homePageItems.addAll(tempList)
                                if (homePageItems.size < pageSize) {
                                    //获取新的的消息
                                    loadMessages(RefreshStatus.PATCH)
                                } else {
                                    homePageItems.clear()
                                    adapter.setLoadMoreStatus(HomePageAdapter.LoadStatus.LOADING)
                                    adapter.notifyDataSetChanged()
                                }
                            } else {
                                //没有取到则再次拉取消息
                                loadMessages(RefreshStatus.PATCH)
                            }
                        }
                    }
                },
                        ResultConsumer {
                            // A failed initial or pull load marks the whole page LOAD_FAIL. A
                            // failed LOAD_MORE or PATCH marks only the footer, so the items
                            // already loaded stay.
                            isLoadingMessages = false
                            when(refreshStatus) {
                                RefreshStatus.INIT,
                                RefreshStatus.PULL_REFRESH -> {
                                    adapter.setPageStatus(HomePageAdapter.LoadStatus.LOAD_FAIL)
                                    adapter.notifyDataSetChanged()
                                }
                                RefreshStatus.LOAD_MORE,
                                RefreshStatus.PATCH -> {
                                    adapter.setLoadMoreStatus(HomePageAdapter.LoadStatus.LOAD_FAIL)
                                    adapter.notifyDataSetChanged()
                                }
                            }
                        })
        DisposableBinder.bind(disposable, this)
    }

    companion object {
        /**
         * Intent extra keys. start() and onCreate share TARGET_ID_KEY and IS_FROM_CHAT_KEY.
         */
        private const val TARGET_ID_KEY = "targetId"
        private const val REMARK_KEY = "remark"
        private const val TO_USER_ID_KEY = "toUserId"
        private const val PAGE_SIZE_KEY = "pageSize"
        private const val IS_FROM_CHAT_KEY = "isFromChat"
        private const val LAST_TIMELINE_KEY = "lastTimeline"
        private const val MSG_ID_KEY = "MsgId"

        /**
         * Opens a profile. A null or empty remark is put in the intent as an empty string.
         */
        fun start(context: Context, targetId: Long, remark: String? = null, isFromChat: Boolean) {
            val intent = Intent(context, HomePageActivity::class.java)
            intent.putExtra(TARGET_ID_KEY, targetId)
            intent.putExtra(REMARK_KEY, if (remark.isNullOrEmpty()) "" else remark)
            intent.putExtra(IS_FROM_CHAT_KEY, isFromChat)
            context.startActivity(intent)
        }

        /**
         * INIT is the first message load, PULL_REFRESH comes from swiping down, LOAD_MORE from
         * scrolling to the end, and PATCH covers the follow-up requests made while a page is still
         * short.
         */
        enum class RefreshStatus {
            INIT,
            PULL_REFRESH,
            LOAD_MORE,
            PATCH
        }
    }

    override fun update(observable: Observable?, arg: Any?) {
        // A remark change, signalled with an Int argument, re-reads the remark for the shown user
        // and redraws the names on the UI thread with the same rule as bindUserInfo.
        if (observable is RemarkNotify) {
            if (arg != null && arg is Int) {
                val remark = ProxyFactory.getInstance()
                        .getRemarkProxy()
                        .getRemark(if (userInfo?.getUserId() == null) {
                            0
                        } else {
                            userInfo?.getUserId()?.toInt()!!
                        })
                runOnUiThread {
                    userInfo?.let {
                        if (remark.isNullOrEmpty()) {
                            userRemark.text = if (it.getNickName().isNullOrEmpty()) {
                                it.getUserName()
                            } else {
                                it.getNickName()
                            }
                            userName.visibility = View.GONE
                        } else {
                            userRemark.text = remark
                            userName.visibility = View.VISIBLE
                            userName.text = if (it.getNickName().isNullOrEmpty()) {
                                it.getUserName()
                            } else {
                                it.getNickName()
                            }
                        }
                    }
                }
            }
        } else if (observable is FollowCountNotify) {
            // 关注或者被关注后  粉丝或关注数修改
            runOnUiThread {
                ProxyFactory.getInstance().getPersonProxy().getFollowCount(targetId.toInt(),
                        object : ProxyCallback {
                            override fun onSuccess(result: Any?) {
                                val personFollowCountVo = result as PersonFollowCountVo?
                                if (personFollowCountVo == null) {
                                    return
                                }
                                tvFollowCount.text = CountFormatter.format(this@HomePageActivity,
                                        personFollowCountVo.getFollowedMeCount())
                                tvMeFollowedCount.text = CountFormatter.format(this@HomePageActivity,
                                        personFollowCountVo.getMeFollowedCount())
                            }

                            override fun onFailure(error: Int?, status: String?) {
                                // A failure is only logged. The counts on screen stay as they
                                // were.
                                LogUtils.e("onFailure", "onFailure")
                            }
                        })
            }
        }
    }

    /**
     * Returns false for this AbstractActivity hook. The immersive header spacing is applied in
     * onCreate instead.
     */
    override fun shouldSetStatusBar(): Boolean {
        return false
    }

    /**
     * Returns false for this AbstractActivity layout-mode hook.
     */
    override fun shouldApplyLayoutMode(): Boolean {
        return false
    }
}
