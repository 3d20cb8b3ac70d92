/*
 * Lets the user search their groups locally and join or open one from the results. onCreateView
 * starts a background load that turns each group into a BuddyVo with a comma-joined search key,
 * sorts the list, and hands it to the fragment's Handler. The Handler then sends a ready message.
 * Until that message arrives, typing only toggles the progress bar. After it, each keystroke
 * filters allBuddies into searchResults, the list that backs the adapter. Tapping a result calls
 * joinGroup, which branches on the returned code. Touches, clicks and successful navigation are
 * reported to the optional SearchCallback.
 */
package com.quavivik.ralnotor.search.ui

import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.Toast

import com.quavivik.ralnotor.model.business.BuddyVo
import com.quavivik.ralnotor.search.R
import com.quavivik.ralnotor.uikit.AbstractFragment

import java.util.Collections

import o.BuddyComparator
import o.SearchBuddyAdapter
import o.SearchCallback
import o.AccountSdk
import o.Analytics
import o.CallbackWrapperFactory
import o.EventTracker2
import o.GroupOpenNavigator
import o.GroupRouter
import o.IoScheduler
import o.PinyinHelper
import o.ProxyFactory
import o.ResultCallback
import o.ServiceLocator2
import o.ToastUtils

class CompanyLocalSearchFragment : AbstractFragment(), View.OnClickListener, View.OnTouchListener {

    private var listView: ListView? = null
    private var progressBar: ProgressBar? = null
    private var contentLayout: RelativeLayout? = null
    private var emptyLayout: RelativeLayout? = null
    private var headerView: View? = null
    
    private lateinit var adapter: SearchBuddyAdapter
    /**
     * Set only by DelayedSearchHandler. While false, typed text is stored but not filtered.
     */
    private var searchReady = false
    private var keyword = ""
    /**
     * Feeds getPositionName for analytics. readFromArguments overwrites it in onCreateView,
     * falling back to 2 when there are no arguments, so a value given to setFromType before the
     * view is created does not survive.
     */
    private var fromType = 2
    private var comparator: BuddyComparator? = null
    
    private var callback: SearchCallback? = null

    /**
     * Full sorted list of groups. It is replaced only inside a handler.post, so it is read and
     * written on the handler's looper.
     */
    private val allBuddies = ArrayList<BuddyVo>()
    /**
     * Backing list handed to the adapter. It is cleared and refilled in place rather than
     * reassigned, so the adapter keeps seeing it.
     */
    private val searchResults = ArrayList<BuddyVo>()
    
    /**
     * Joins the parts of each search key and is rejected as a keyword, because every key contains
     * it.
     */
    private val separator = ","
    private val messageWhat = 2

    /**
     * Built with no explicit looper, so it uses the looper of the thread that creates the
     * fragment.
     */
    private val handler = DelayedSearchHandler()
    
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.cc_search_fragment_company_local_search, container, false)
        
        headerView = inflater.inflate(R.layout.cc_search_for_class_header, null)
        emptyLayout = headerView?.findViewById(R.id.rl_search_header)
        
        listView = rootView?.findViewById(R.id.local_search_listView)
        contentLayout = rootView?.findViewById(R.id.rl_content)
        progressBar = rootView?.findViewById(R.id.local_search_progress)
        
        listView?.addHeaderView(headerView)
        contentLayout?.setOnClickListener(this)
        
        // Uses context!!, so this throws if the fragment has no context when the view is created.
        adapter = SearchBuddyAdapter(context!!, searchResults)
        listView?.adapter = adapter
        
        listView?.setOnItemClickListener { _, _, position, _ ->
            // Position 0 is the header view
            if (position != 0 && searchResults.isNotEmpty() && searchResults.size > position - 1) {
                // Results are offset by one for the header: list position 1 maps to
                // searchResults[0], and position 3 maps to searchResults[2].
                val buddy = searchResults[position - 1]
                joinGroup(buddy.buddyId)
                trackResultClick(buddy.buddyId, position, "group")
            }
        }
        
        listView?.setOnTouchListener(this)
        
        // Runs before trackSearchBarClick so the first analytics event carries the position from
        // the arguments.
        readFromArguments()
        trackSearchBarClick()
        loadGroupsAsync()
        
        return rootView
    }
    
    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the callback keeps late touches or join results from reaching an owner whose
        // view is gone.
        callback = null
    }
    
    fun setCallback(callback: SearchCallback?) {
        this.callback = callback
    }

    fun setFromType(from: Int) {
        fromType = from
    }
    
    fun getPageSeparator(): String = separator
    
    /**
     * Once search is ready, an empty keyword clears the results instead of filtering. This also
     * hides the empty-state header through refreshList.
     */
    fun onSearchTextChanged(s: Editable) {
        keyword = s.toString()
        
        if (!searchReady) {
            progressBar?.visibility = if (keyword.isNotEmpty()) View.VISIBLE else View.GONE
        } else {
            progressBar?.visibility = View.GONE
            
            if (keyword.isNotEmpty()) {
                filterBuddies()
            } else {
                searchResults.clear()
                refreshList()
            }
        }
    }
    
    fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
    }
    
    /**
     * Lets the owner forward a search with no results, for example on a submit action, only when
     * something was typed.
     */
    fun notifyEmptyResult() {
        if (keyword.isNotEmpty() && searchResults.size < 1) {
            notifyCallback()
        }
    }

    private fun notifyCallback() {
        callback?.onSearchClick()
    }
    
    private fun readFromArguments() {
        fromType = arguments?.getInt("from", 2) ?: 2
    }
    
    private fun loadGroupsAsync() {
        // An exception here is swallowed and the ready message is still sent, so search becomes
        // ready with the list loaded so far.
        IoScheduler.getInstance().execute {
            try {
                loadGroups()
            } catch (e: Exception) {
                e.printStackTrace()
                // On success loadGroups sends this message itself as its last step, so only this
                // failure path sends it here.
                handler.sendEmptyMessage(messageWhat)
            }
        }
    }
    
    private fun loadGroups() {
        val proxy = ProxyFactory.getInstance()
        val groups = proxy.groupService.groups
        
        if (groups != null && groups.size > 0) {
            val buddies = ArrayList<BuddyVo>()
            for (group in groups) {
                val buddy = BuddyVo()
                // The group's id becomes the buddyId, which joinGroup later receives on tap.
                buddy.buddyId = group.groupId.toInt()
                buddy.nickName = group.groupName
                buddy.avatar = group.groupAvatar
                buddy.isCharge = group.isCharge
                
                if (!TextUtils.isEmpty(group.groupName)) {
                    // Search key: pinyin, name and group id joined by the separator
                    val pinyin = PinyinHelper.getPinyin(group.groupName)
                    // For a group named "Team A" with id 42, the key is the name's pinyin, then
                    // ",Team A,42". So a search can hit the pinyin, the raw name or the id.
                    buddy.pinyin = StringBuffer(pinyin)
                        .append(separator).append(buddy.nickName)
                        .append(separator).append(group.groupId)
                        .toString()
                } else {
                    // A group with no name gets an empty key, so it cannot match through pinyin.
                    buddy.pinyin = ""
                }
                
                buddies.add(buddy)
            }
            
            // Sorting happens on the background thread, before the list is handed over.
            sortBuddies(buddies)
            // allBuddies is swapped on the handler thread, before the ready message is handled,
            // so it is only touched on the handler thread.
            handler.post {
                allBuddies.clear()
                allBuddies.addAll(buddies)
            }
        }
        
        // Sent even when there are no groups, so search still becomes ready and filters an empty
        // list. The earlier post is queued first, so the swap of allBuddies runs before the ready
        // message.
        handler.sendEmptyMessage(messageWhat)
    }
    
    /**
     * The comparator is created once and reused. If sorting throws, the exception is only printed
     * and the list keeps whatever order it has.
     */
    private fun sortBuddies(buddies: MutableList<BuddyVo>) {
        if (comparator == null) {
            comparator = BuddyComparator()
        }
        
        try {
            Collections.sort(buddies, comparator)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    
    /**
     * Runs when the ready message arrives, so a keyword typed during loading is filtered right
     * away.
     */
    private fun onDelayedSearch() {
        if (searchReady) {
            progressBar?.visibility = View.GONE
            if (keyword.isNotEmpty()) {
                filterBuddies()
            }
        }
    }
    
    /**
     * Each key is checked with a substring match against the keyword, lowercased and trimmed of
     * spaces and control characters. pinyin is tried first, then remarkPinyin. If the keyword is
     * the lone separator or only whitespace, nothing matches and the results become empty.
     */
    private fun filterBuddies() {
        val results = ArrayList<BuddyVo>()
        
        for (buddy in allBuddies) {
            // A lone separator would match every search key
            if (separator != keyword && keyword.trim { it <= ' ' }.isNotEmpty()) {
                var isMatched = false
                
                if (buddy.pinyin != null && buddy.pinyin.contains(keyword.toLowerCase().trim { it <= ' ' })) {
                    isMatched = true
                }
                if (!isMatched && buddy.remarkPinyin != null && 
                    buddy.remarkPinyin.contains(keyword.toLowerCase().trim { it <= ' ' })) {
                    isMatched = true
                }
                
                if (isMatched) {
                    results.add(buddy)
                }
            }
        }
        
        searchResults.clear()
        searchResults.addAll(results)
        
        refreshList()
    }
    
    /**
     * The empty-state view lives in the list header. It is shown only when a keyword is present
     * and nothing matched.
     */
    private fun refreshList() {
        adapter.notifyDataSetChanged()
        
        if (keyword.isNotEmpty() && searchResults.size < 1) {
            emptyLayout?.visibility = View.VISIBLE
        } else {
            emptyLayout?.visibility = View.GONE
        }
    }
    
    override fun onClick(v: View?) {
        if (v?.id == R.id.rl_content) {
            callback?.onSearchClick()
        }
    }
    
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            callback?.onSearchClick()
        }
        // Returning false leaves the touch to the ListView, so scrolling and item clicks still
        // work.
        return false
    }
    
    /**
     * Any fromType not listed here yields an empty position name.
     */
    private fun getPositionName(): String {
        return when (fromType) {
            2 -> "RalnoTor"
            4 -> "contact"
            0 -> "find"
            3 -> "add_cc"
            5 -> "add_contact"
            7 -> "fans"
            else -> ""
        }
    }
    
    /**
     * On success, result 2 shows a "group does not exist" toast, and 18 opens the group through
     * GroupOpenNavigator. Any other value, including null, opens the group chat.
     */
    private fun joinGroup(groupId: Int) {
        val callback = object : ResultCallback<Int> {
            override fun onSuccess(result: Int?) {
                handleJoinResult(result)
            }
            
            fun handleJoinResult(result: Int?) {
                if (result != null && result == 2) {
                    ToastUtils.makeText(appContext, appContext.getString(R.string.cc_search_group_not_exist), Toast.LENGTH_SHORT).show()
                } else if (result == 18) {
                    val activity = this@CompanyLocalSearchFragment.activity
                    if (activity == null) return
                    // isDestroyed only exists from API 17, so the check is skipped on older
                    // devices and only isFinishing guards there.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed) return
                    if (activity.isFinishing) return
                    val navigator = ServiceLocator2.getInstance().getService(GroupOpenNavigator::class.java)
                    if (navigator != null) {
                        navigator.openChargeGroup(activity, groupId.toLong(), null)
                    }
                } else {
                    openGroupChat(groupId.toLong())
                }
            }
            
            override fun onFailure(code: Int?, message: String?) {
                // Each known failure code picks its own toast. Any other code, including null,
                // gets the generic message.
                when (code) {
                    -20001 -> {
                        ToastUtils.makeText(appContext, appContext.getString(R.string.logic_network_error), Toast.LENGTH_SHORT).show()
                    }
                    -200 -> {
                        ToastUtils.makeText(appContext, appContext.getString(R.string.cc_search_error_try_later), Toast.LENGTH_SHORT).show()
                    }
                    -10002 -> {
                        ToastUtils.makeText(appContext, appContext.getString(R.string.cc_search_action_fail_tip), Toast.LENGTH_SHORT).show()
                    }
                    else -> {
                        ToastUtils.makeText(appContext, appContext.getString(R.string.cc_search_scheme_error_right_testing), Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
        
        val proxy = ProxyFactory.getInstance()
        proxy.groupApi.joinGroup(groupId, CallbackWrapperFactory.wrap(callback))
    }
    
    private fun openGroupChat(groupId: Long) {
        val activity = getActivity() ?: return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed) return
        // The callback is told before navigating, so the owner can react to the search being left.
        if (!activity.isFinishing) {
            callback?.onSearchClick()
            val router = ServiceLocator2.getInstance().getService(GroupRouter::class.java)
            router?.openGroup(getActivity(), groupId)
        }
    }
    
    /**
     * Reports the search keyword with type "local", while the other search events use "offline".
     */
    private fun trackSearchButtonEnter() {
        val map = HashMap<String, Any>()
        map["userid"] = AccountSdk.getInstance().getUserId()
        map["keyword"] = if (keyword.isEmpty()) "" else keyword
        map["position"] = getPositionName()
        map["type"] = "local"
        map["source"] = "android"
        Analytics.track(getContext(), "searchbutton_enter", map)
    }
    
    private fun trackSearchClick() {
        EventTracker2.getInstance().track(getContext(), "search_click")
            .put("searchcontent", if (keyword.isEmpty()) "" else keyword)
            .put("invitationcode", "failure")
            .send()
    }
    
    private fun trackSearchBarClick() {
        val map = HashMap<String, Any>()
        map["position"] = getPositionName()
        map["userid"] = AccountSdk.getInstance().getUserId()
        map["type"] = "offline"
        map["source"] = "android"
        Analytics.track(getContext(), "searchbar_click", map)
    }
    
    private fun trackResultClick(contentId: Int, position: Int, classification: String) {
        val map = HashMap<String, Any>()
        map["position"] = getPositionName()
        map["userid"] = AccountSdk.getInstance().getUserId()
        map["keyword"] = if (keyword.isEmpty()) "" else keyword
        map["contentid"] = contentId
        // The list position is sent as is, header included, so the first result reports 1.
        map["sort"] = position
        map["type"] = "offline"
        map["classification"] = classification
        map["source"] = "android"
        Analytics.track(getContext(), "searchresult_click", map)
    }
    
    /**
     * Only messageWhat is handled. It marks search ready, then applies any pending keyword.
     */
    private inner class DelayedSearchHandler : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == messageWhat) {
                searchReady = true
                onDelayedSearch()
            }
        }
    }
}
