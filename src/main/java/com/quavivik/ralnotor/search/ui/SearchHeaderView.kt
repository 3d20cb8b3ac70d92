/*
 * Builds the header shown above search results. It inflates one layout that holds a search-history
 * list, group and user recommendation lists, and a public-account list, and refreshes them from
 * each auto-complete result passed to updateSearchResult. Clicks leave the view in three ways:
 * history clicks go to the search listener, group, user and public-account clicks go to navigators
 * fetched from ServiceLocator2, and follow and unfollow go to the person proxy. Most clicks and
 * shows also send tracking events tagged with searchKey, the source name set through setFrom, and
 * a request id shared through the search status manager. Group joins run as Rx subscriptions held
 * in disposables until release() clears them.
 */
package com.quavivik.ralnotor.search.ui

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ListView

import com.quavivik.ralnotor.business.person.`object`.PersonFollowResVo
import com.quavivik.ralnotor.business.tgroup.`object`.UserFollowRelationNotify
import com.quavivik.ralnotor.common.rxjava.exception.RxException
import com.quavivik.ralnotor.model.business.MessageVo
import com.quavivik.ralnotor.model.business.SearchHistoryVo
import com.quavivik.ralnotor.model.search.AutoCompleteData
import com.quavivik.ralnotor.model.search.GroupPropertyVo
import com.quavivik.ralnotor.model.search.PublicAccountVo
import com.quavivik.ralnotor.model.search.UserInfoVo
import com.quavivik.ralnotor.search.R
import com.quavivik.ralnotor.search.SearchRequestIdVo
import com.quavivik.ralnotor.widget.BottomItemDialog

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import o.SearchStatusManager as CCSearchStatusManager
import o.SearchHistoryAdapter
import o.PublicAccountAdapter
import o.RecommendGroupAdapter
import o.RecommendUserAdapter
import o.SearchRequestIdGenerator
import o.ResultCallback
import o.UserProfileNavigator
import o.CallbackWrapperFactory
import o.EventTracker2
import o.ConfigStrings as CCAccountDataManager
import o.AccountSdk as CCAccountSDK
import o.DeviceUtils
import util.ClickUtils
import o.ToastUtils
import o.ProxyFactory
import o.ServiceLocator2
import o.GroupOpenNavigator
import o.GroupRouter
import o.GroupExitNavigator

class SearchHeaderView @JvmOverloads constructor(
        context: Context,
        attrs: android.util.AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Because the layout is inflated with attachToRoot set to true, inflate returns the root it
     * was given, so this field refers to this FrameLayout itself and not to a child.
     */
    private val rootView: View

    /**
     * Source code read by getFromName for tracking. It stays 0 until setFrom is called, and 0
     * reports as "find".
     */
    private var from = 0

    /**
     * Receives the clicked history row's position and its content text.
     */
    private var searchListener: ((Int, String) -> Unit)? = null

    private lateinit var historyListView: HJListView
    private lateinit var userRecommendView: View
    private lateinit var userRecyclerView: RecyclerView
    private lateinit var groupRecommendView: View
    private lateinit var groupRecyclerView: RecyclerView
    private lateinit var publicAccountListView: ListView
    private var historyAdapter: SearchHistoryAdapter? = null
    private var groupAdapter: RecommendGroupAdapter? = null
    private var userAdapter: RecommendUserAdapter? = null
    private var publicAccountAdapter: PublicAccountAdapter? = null
    /**
     * These lists are handed to the adapters once at construction. The update methods then change
     * them in place, with clear followed by addAll, and call a notify method afterwards, so the
     * list instances are never swapped out.
     */
    private val users: ArrayList<UserInfoVo> = arrayListOf()
    private val groups: ArrayList<GroupPropertyVo> = arrayListOf()
    private val searchHistory: ArrayList<SearchHistoryVo> = arrayListOf()
    private val publicAccounts: ArrayList<PublicAccountVo> = arrayListOf()
    /**
     * Holds the subscriptions created by openGroup so that release() can dispose any join request
     * still in flight.
     */
    private val disposables: CompositeDisposable = CompositeDisposable()

    /**
     * Last keyword passed to updateSearchResult, used to tag tracking events. It starts empty, so
     * the first non-empty key counts as a change.
     */
    private var searchKey: String = ""

    /**
     * 搜索结果回调
     */
    fun setMOnSearchListener(listener: ((Int, String) -> Unit)?) {
        searchListener = listener
    }

    fun getMOnSearchListener() = searchListener

    init {
        rootView = LayoutInflater.from(context).inflate(R.layout.cc_search_header, this, true)

        // initView assigns every lateinit view, so it must run in init before any public method
        // touches those fields.
        initView(rootView)
    }

    /**
     * 初始化
     */
    private fun initView(view: View) {
        historyAdapter = SearchHistoryAdapter(context, searchHistory)
        historyListView = view.findViewById(R.id.lv_history)
        historyListView.adapter = historyAdapter
        historyListView.setOnItemClickListener { _, _, position, _ ->
            if (position in 0 until searchHistory.size) {
                searchListener?.invoke(position, searchHistory[position].content)
            }
        }

        groupRecommendView = view.findViewById(R.id.rl_group_recommend)
        groupRecyclerView = view.findViewById(R.id.rv_group_list)
        var layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        groupRecyclerView.layoutManager = layoutManager
        groupAdapter = RecommendGroupAdapter(groups)
        // Opening the group and recording the click happen together, and the click is recorded
        // with the keyword that is current at click time.
        groupAdapter?.setOnGroupClick { group ->
            openGroup(group.groupId)

            // 数据埋点
            trackGroupClick(searchKey, group.groupId, Integer.valueOf(group.dataSource))
        }
        groupAdapter?.setOnGroupShow { group ->
            // 数据埋点
            trackGroupShow(searchKey, group.groupId, Integer.valueOf(group.dataSource))
        }
        groupRecyclerView.adapter = groupAdapter

        userRecommendView = view.findViewById(R.id.rl_user_recommend)
        userRecyclerView = view.findViewById(R.id.rv_user_list)
        layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        userRecyclerView.layoutManager = layoutManager
        userAdapter = RecommendUserAdapter(users)
        // The adapter position is passed along so that follow and unfollow can later refresh just
        // that row.
        userAdapter?.setOnFollowClick { position, user ->
            handleFollowClick(user.userId, user.relationStatus, position)
        }
        userAdapter?.setOnUserClick { user ->
            if (DeviceUtils.isNetworkAvailable(context)) {
                if (!ClickUtils.isFastClick()) {
                    val nav = ServiceLocator2.getInstance().getService(UserProfileNavigator::class.java)
                    // If no UserProfileNavigator is registered, nothing opens, but the click is
                    // still tracked.
                    nav?.openUserProfile(context, user.userId, 23, false)

                    // 数据埋点
                    trackPeopleClick(searchKey, user.userId, Integer.valueOf(user.dataSource))
                }
            } else {
                ToastUtils.makeText(context, context.resources.getString(R.string.cc_search_load_net_error), 0).show()
            }
        }
        userAdapter?.setOnUserShow { user ->
            // 数据埋点
            trackPeopleShow(searchKey, user.userId, Integer.valueOf(user.dataSource))
        }
        userRecyclerView.adapter = userAdapter

        publicAccountListView = view.findViewById(R.id.lv_public_account)
        publicAccountAdapter = PublicAccountAdapter(context, publicAccounts)
        publicAccountListView.adapter = publicAccountAdapter
        publicAccountListView.setOnItemClickListener { _, _, position, _ ->
            if (position in 0 until publicAccounts.size) {
                // Opens a chat in the Study domain and category using the tapped account's id. The
                // same range check as the history list guards the index.
                val nav = ServiceLocator2.getInstance().getService(GroupExitNavigator::class.java)
                nav?.openChat(context, MessageVo.DOMAIN.Study.value, MessageVo.CATEGORY.Study.value, publicAccounts[position].accountId)

                // 数据埋点
                trackTongzhijunClick(searchKey)
            }
        }
    }

    fun setFrom(from: Int) {
        this.from = from
    }

    /**
     * 释放占用的资源
     */
    fun release() {
        // clear() disposes pending join requests but leaves the container usable, so openGroup can
        // still add new ones afterwards.
        disposables.clear()

        historyListView.setOnItemClickListener(null)
        groupRecommendView.setOnClickListener(null)
        userRecommendView.setOnClickListener(null)
    }

    fun setVisible(visible: Boolean) {
        // Because rootView is this view, this shows or hides the whole header.
        rootView.visibility = if (visible) {
            VISIBLE
        } else {
            GONE
        }
    }

    /**
     * 更新自动搜索结果
     */
    fun updateSearchResult(key: String, result: AutoCompleteData?,
                           history: List<SearchHistoryVo>) {
        // On a new keyword, old groups and users are emptied and their sections hidden first.
        // Without this, a null result (which makes updateGroups and updateUsers return early)
        // would leave the previous keyword's recommendations on screen.
        if (searchKey != key) {
            // 清空原先的搜索内容
            groups.clear()
            users.clear()
            groupAdapter?.notifyDataSetChanged()
            userAdapter?.notifyDataSetChanged()

            // 隐藏原先的搜索结果区域
            groupRecommendView.visibility = View.GONE
            userRecommendView.visibility = View.GONE
        }

        searchKey = key
        // Groups and users keep their current state when result is null. History is always
        // replaced. Public accounts are hidden when result is null.
        updateGroups(key, result)
        updateUsers(key, result)
        updateSearchHistory(history)
        updatePublicAccounts(result)
    }

    /**
     * 更新搜索关键字历史记录
     */
    private fun updateSearchHistory(history: List<SearchHistoryVo>) {
        searchHistory.clear()
        searchHistory.addAll(history)

        historyAdapter?.notifyDataSetChanged()
    }

    /**
     * 更新订阅号搜索结果
     */
    private fun updatePublicAccounts(result: AutoCompleteData?) {
        // When there are no accounts, the list is only hidden; its backing data is kept until a
        // later non-empty result replaces it.
        val publicAccounts = result?.publicAccounts
        if (publicAccounts != null && publicAccounts.isNotEmpty()) {
            this.publicAccounts.clear()
            this.publicAccounts.addAll(publicAccounts)

            publicAccountAdapter?.notifyDataSetChanged()
            publicAccountListView.visibility = View.VISIBLE
        } else {
            publicAccountListView.visibility = View.GONE
        }
    }

    /**
     * 更新群组搜索结果
     */
    private fun updateGroups(key: String, result: AutoCompleteData?) {
        // Returns without touching visibility, so with a null result the section keeps whatever
        // state updateSearchResult left it in.
        result ?: return

        val groups = result.groups
        if (groups != null && groups.isNotEmpty()) {
            this.groups.clear()
            this.groups.addAll(groups)
            // The keyword is set before notifyDataSetChanged so that rows bound by that refresh
            // see the new keyword.
            groupAdapter?.setKeyword(key)
            groupAdapter?.notifyDataSetChanged()

            groupRecommendView.visibility = View.VISIBLE
        } else {
            groupRecommendView.visibility = View.GONE
        }
    }

    /**
     * 更新用户搜索结果
     */
    private fun updateUsers(key: String, result: AutoCompleteData?) {
        result ?: return

        val users = result.users
        if (users != null && users.isNotEmpty()) {
            this.users.clear()
            this.users.addAll(users)
            userAdapter?.setKeyword(key)
            userAdapter?.notifyDataSetChanged()

            userRecommendView.visibility = View.VISIBLE
        } else {
            userRecommendView.visibility = View.GONE
        }
    }

    /**
     * 是否显示了推荐的用户或群组
     */
    fun hasRecommendations(): Boolean {
        // Returns true when at least one of the user or group sections is VISIBLE. For example,
        // hidden users and a visible groups section give true.
        if (userRecommendView.visibility != View.VISIBLE && groupRecommendView.visibility != View.VISIBLE) {
            return false
        }

        return true
    }

    /**
     * 处理用户关注点击
     */
    private fun handleFollowClick(userId: Int, relation: Int, position: Int) {
        // A logged-out user is sent to login, and neither the follow action nor the tracking event
        // runs.
        if (!CCAccountSDK.getInstance().isLogin()) {
            startLogin()
            return
        }

        // Relation 1 or 3 asks for confirmation before unfollowing. Any other value follows
        // straight away and is tracked, while the unfollow path sends no event.
        if (relation == 1 || relation == 3) {
            // 已经关注
            showUnfollowDialog(userId, position)
        } else {
            followUser(userId, position)

            // 数据埋点
            trackFollowPeopleClick(searchKey, userId)
        }
    }

    /**
     * 显示取消关注提示框
     */
    private fun showUnfollowDialog(userId: Int, position: Int) {
        val builder = BottomItemDialog.Builder()
        builder.setContext(context)
                .setTitle(context.resources.getString(R.string.cc_search_unfollow_tip))
                .setItems(resources.getStringArray(R.array.cc_search_unfollow_confirm))
                .setLineHeight(5)
                .setOnItemClickListener(object : BottomItemDialog.OnItemClickListener {
                    override fun onItemClick(i: Int) {
                        // Only the item at index 0 of the confirm array triggers the unfollow. Any
                        // other item just dismisses the dialog without a request.
                        if (i == 0) {
                            unfollowUser(userId, position)
                        }
                    }
                })
        builder.build().show()
    }

    /**
     * 关注用户
     */
    private fun followUser(userId: Int, position: Int) {
        // Sends the account token when logged in, and an empty string otherwise.
        val token = if (CCAccountSDK.getInstance().isLogin()) {
            CCAccountDataManager.getInstance().getToken()
        } else {
            ""
        }
        ProxyFactory.getInstance().getPersonProxy().followUser(token, userId, CallbackWrapperFactory.wrap(object : ResultCallback<PersonFollowResVo> {
            override fun onSuccess(data: PersonFollowResVo?) {
                val followData = data
                if (followData != null) {
                    // The user is matched by id rather than by position, so the stored relation
                    // updates even if the list order differs from the clicked position. Only the
                    // first match changes.
                    for (user in users) {
                        if (user.userId == userId) {
                            user.relationStatus = followData.relationState

                            break
                        }
                    }
                    // Refreshes only the clicked row, passing true as the change payload.
                    userAdapter?.notifyItemChanged(position, true)

                    val notify = UserFollowRelationNotify()
                    notify.userId = userId
                    notify.relationState = followData.relationState
                    // Broadcasts the new relation so that other listeners of the notify proxy can
                    // update the same user.
                    ProxyFactory.getInstance().getNotifyProxy().notifyFollowRelationChanged(notify)
                } else {
                    ToastUtils.makeText(context, context.resources.getString(R.string.cc_search_follow_fail), 0).show()
                }
            }

            override fun onFailure(code: Int?, desc: String?) {
                // Shows the server's description when there is one, and otherwise falls back to
                // the generic follow-failed string.
                if (!TextUtils.isEmpty(desc)) {
                    ToastUtils.makeText(context, desc, 0).show()
                } else {
                    ToastUtils.makeText(context, context.resources.getString(R.string.cc_search_follow_fail), 0).show()
                }
            }
        }))
    }

    /**
     * 取消关注用户
     */
    private fun unfollowUser(userId: Int, position: Int) {
        val token = if (CCAccountSDK.getInstance().isLogin()) {
            CCAccountDataManager.getInstance().getToken()
        } else {
            ""
        }
        ProxyFactory.getInstance().getPersonProxy().unfollowUser(token, userId, CallbackWrapperFactory.wrap(object : ResultCallback<Int> {
            override fun onSuccess(data: Int?) {
                val relationState = data
                // A null or negative state counts as a failure and shows the unfollow-failed
                // toast, leaving the stored relation unchanged.
                if (relationState != null && relationState >= 0) {
                    for (user in users) {
                        if (user.userId == userId) {
                            user.relationStatus = relationState

                            break
                        }
                    }
                    userAdapter?.notifyItemChanged(position, true)

                    val notify = UserFollowRelationNotify()
                    notify.userId = userId
                    notify.relationState = relationState
                    ProxyFactory.getInstance().getNotifyProxy().notifyFollowRelationChanged(notify)
                } else {
                    ToastUtils.makeText(context, context.resources.getString(R.string.cc_search_unfollow_fail), 0).show()
                }
            }

            override fun onFailure(code: Int?, desc: String?) {
                ToastUtils.makeText(context, context.resources.getString(R.string.cc_search_unfollow_fail), 0).show()
            }
        }))
    }

    /**
     * 打开当前群组
     */
    private fun openGroup(groupId: Int) {
        // Wraps the callback-based joinGroup in an Observable. Success emits a role and then
        // completes, and failure emits an RxException carrying the callback's code and
        // description. The subscription sets no schedulers.
        val disposable = Observable.create(ObservableOnSubscribe<Int> { emitter ->
            ProxyFactory.getInstance().getGroupService().joinGroup(groupId, CallbackWrapperFactory.wrap(object : ResultCallback<Int> {
                override fun onSuccess(data: Int?) {
                    if (!emitter.isDisposed) {
                        val userRole = data

                        // 未返回角色时按 10 处理
                        emitter.onNext(userRole ?: 10)
                    }

                    // Called even when the emitter is already disposed, in which case RxJava
                    // ignores it.
                    emitter.onComplete()
                }

                override fun onFailure(code: Int?, desc: String?) {
                    if (!emitter.isDisposed) {
                        // A null code becomes -1, which falls into the generic error toast below.
                        emitter.onError(RxException(code ?: -1, desc))
                    }
                }
            }))
        }).subscribe(Consumer<Int> { role ->
            when (role) {
                // Role 18 opens the group through openChargeGroup, and role 2 only shows the
                // group-not-exist toast. All other roles, including the 10 used when no role came
                // back, go to GroupRouter.
                18 -> {
                    val nav = ServiceLocator2.getInstance().getService(GroupOpenNavigator::class.java)
                    nav?.openChargeGroup(context, groupId.toLong(), null)
                }

                // 群组不存在
                2 -> {
                    ToastUtils.makeText(context, context.getString(R.string.cc_search_group_not_exist), 0).show()

                }

                else -> {
                    // If no GroupRouter is registered, nothing opens.
                    var group = ServiceLocator2.getInstance().getService(GroupRouter::class.java)
                    group?.openGroup(context, groupId.toLong())
                }
            }
        }, Consumer<Throwable> { ex ->
            when (ex) {
                is RxException -> {
                    // Only RxException errors produce a toast. -20001, -10002 and -200 each map to
                    // their own string, and any other code, including -1, shows the scheme-error
                    // string. Throwables of any other type are dropped silently.
                    when (ex.code) {
                        -20001 -> {
                            ToastUtils.makeText(context, context.getString(R.string.logic_network_error), 0).show()
                        }

                        -10002 -> {
                            ToastUtils.makeText(context, context.getString(R.string.cc_search_action_fail_tip), 0).show()
                        }

                        -200 -> {
                            ToastUtils.makeText(context, context.getString(R.string.cc_search_error_try_later), 0).show()
                        }

                        else -> {
                            ToastUtils.makeText(context, context.getString(R.string.cc_search_scheme_error_right_testing), 0).show()
                        }
                    }
                }
            }
        })

        // Tracked so that release() can stop a join whose callback arrives after the view is done.
        disposables.add(disposable)
    }

    /**
     * 开始登录
     */
    private fun startLogin() {
        CCAccountSDK.getInstance().login(context, false, null)
    }

    // 埋点中上报的来源页面名称
    private fun getFromName() =
            when (from) {
                // Maps the value from setFrom to a report name, for example 3 gives "add_cc".
                // Values that are not listed, such as 1, report an empty string.
                0 -> "find"
                2 -> "RalnoTor"
                3 -> "add_cc"
                4 -> "contact"
                5 -> "add_contact"

                else -> ""
            }

    private val srquestId: String
        get() {
            // The request id is kept in the shared search status manager. A new one is generated
            // and stored, together with the current searchKey, only when the manager has none.
            var target = CCSearchStatusManager.getInstance().getRequestIdVo()
            if (target == null) {
                // 生成requestId
                val status = SearchRequestIdGenerator.generate()
                target = SearchRequestIdVo()
                target.searchKey = searchKey
                target.searchRequestId = status
                CCSearchStatusManager.getInstance().setRequestIdVo(target)
            }

            // Once stored, the id is returned on every later read, even if searchKey has changed
            // since.
            return target!!.searchRequestId
        }

    // 数据埋点：点击搜索结果中的群推荐的群
    private fun trackGroupClick(keyword: String, groupId: Int, from: Int) {
        // Every tracking method builds one event from keyword, from name and SrequestId, plus any
        // ids; here the from parameter is the item's data source and is sent as "datasource".
        EventTracker2.getInstance().event(context, "search_recommend_group_click").put("keyword", keyword).put("groupid", groupId).put("from", getFromName()).put("SrequestId", srquestId).put("datasource", from).send()
    }

    // 数据埋点：用户点击搜索结果中的人（机器人）的资料条
    private fun trackPeopleClick(keyword: String, peopleId: Int, from: Int) {
        EventTracker2.getInstance().event(context, "search_recommend_people_click").put("keyword", keyword).put("peopleid", peopleId).put("from", getFromName()).put("SrequestId", srquestId).put("datasource", from).send()
    }

    // 数据埋点：用户点击搜索页“关注”按钮
    private fun trackFollowPeopleClick(keyword: String, peopleId: Int) {
        EventTracker2.getInstance().event(context, "search_followpeople_click").put("keyword", keyword).put("peopleid", peopleId).put("status", "recommendpage").put("from", getFromName()).put("SrequestId", srquestId).send()
    }

    // 数据埋点：推荐的群组在搜索列表中被刷出，刷出一个加一
    private fun trackGroupShow(keyword: String, groupId: Int, from: Int) {
        EventTracker2.getInstance().event(context, "search_recommend_group_show").put("keyword", keyword).put("groupid", groupId).put("from", getFromName()).put("SrequestId", srquestId).put("datasource", from).send()
    }

    // 数据埋点：推荐的用户在搜索列表中被刷出，刷出一个加一
    private fun trackPeopleShow(keyword: String, peopleId: Int, from: Int) {
        // index is the user's position in the current users list, or -1 when no user with that id
        // is in the list.
        EventTracker2.getInstance().event(context, "search_recommend_people_show").put("keyword", keyword).put("peopleid", peopleId).put("index", users.indexOfFirst { it.userId == peopleId }).put("from", getFromName()).put("SrequestId", srquestId).put("datasource", from).send()
    }

    // 数据埋点：用户点击“通知君”的搜索结果
    private fun trackTongzhijunClick(keyword: String) {
        EventTracker2.getInstance().event(context, "search_recommend_tongzhijun_click").put("keyword", keyword).put("from", getFromName()).put("SrequestId", srquestId).send()
    }
}
