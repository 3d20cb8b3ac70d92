/*
 * Shows the user's study records in a paged list, grouped under up to four day headers: today, the
 * two days before, the four days before that, and earlier. Logged-in users get records from the
 * content proxy in pages of 30 at a growing offset. Logged-out users get all local records in one
 * load on an IO thread. Each remote page or local batch goes through buildWrappedList, which reads
 * the day boundaries set once in onViewCreated and the header flags that stop a header from
 * repeating across pages. resetState must clear the list, offset and flags before a new fetch, and
 * onResultCallback tells the host whether any records are shown.
 */
package com.quavivik.ralnotor.content.ui.record

import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.quavivik.ralnotor.content.R
import com.quavivik.ralnotor.core.widget.CustomTipView
import com.quavivik.ralnotor.core.widget.LoadMoreFooterView
import com.quavivik.ralnotor.model.business.StudyRecordVo
import com.quavivik.ralnotor.uikit.AbstractFragment
import com.quavivik.ralnotor.widget.RecyclerItemClickListener
import com.quavivik.ralnotor.widget.recyclerview.LoadMoreRecyclerView
import com.quavivik.ralnotor.widget.recyclerview.listener.OnLoadMoreListener
import java.util.Calendar
import common.SPDefaultContext
import o.AccountSdk as CCAccountSDK
import common.AccountChangeNotifier
import o.AutoDisposeHelper
import o.CallbackWrapperFactory
import o.CCAccountDataManager
import o.DateUtils
import o.EventTracker2
import o.GroupExitNavigator
import common.GroupOpener
import o.GroupRouter
import o.IoScheduler
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import o.ProxyFactory
import common.RecordWrapper
import common.RefreshListener
import o.ResultCallback
import o.RxSchedulers
import o.SeriesNavigator
import o.ServiceLocator2
import common.StudyRecordAdapter
import common.StudyRecordPage
import o.ToastUtils
import io.reactivex.functions.Consumer

/**
 * Registers itself with AccountChangeNotifier in onViewCreated and unregisters in onDestroyView;
 * onRefresh clears everything and fetches again.
 */
class ContentStudyRecordFragment : AbstractFragment(), RefreshListener {

    /**
     * Records asked for per remote request, and the amount added to offset after each successful
     * page.
     */
    private val pageSize = 30

    /**
     * Backing list shared with the adapter; it holds header rows as well as record rows, so its
     * size is not the number of records.
     */
    private val mStudyRecordWrapperVos = ArrayList<RecordWrapper>()
    /**
     * Counts records requested, not list rows, because header rows are added locally; for example
     * it is 30 after the first page, so the next request starts at 30.
     */
    private var offset = 0
    private lateinit var mAdapter: StudyRecordAdapter

    private lateinit var mEmptyTipView: CustomTipView
    private lateinit var mNetworkFailTipView: CustomTipView
    private lateinit var mStudyRecordRecyclerView: LoadMoreRecyclerView

    private var todayStartTime = 0L
    private var twoDaysAgoThreshold = 0L
    private var weekThreshold = 0L

    // Prevent duplicate headers during pagination
    private var hasTodayHeader = false
    /**
     * Each flag is set the first time its header is emitted and stays set until clearHeaderFlags
     * runs on a reset or on a new first page.
     */
    private var hasThreeDaysHeader = false
    private var hasWeekHeader = false
    private var hasLongAgoHeader = false

    private lateinit var mLoadingDrawable: AnimationDrawable
    private lateinit var mLoadView: ImageView

    private lateinit var mLoadMoreFooterView: LoadMoreFooterView

    /**
     * Called with false on reset, after an empty first page and after a successful delete, and
     * with true when the first remote page has records.
     */
    var onResultCallback: ((hasRecords: Boolean) -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.cc_content_fragment_content_study_record, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
        registerAccountListener()
        computeTimeThresholds()
        showLoadingAndFetch()
    }

    private fun initViews(view: View) {
        mLoadView = view.findViewById(R.id.loading_view)
        // The loading image's drawable must be an AnimationDrawable; it starts in
        // showLoadingAndFetch and stops when the first page or local records arrive, or when the
        // first request fails.
        mLoadingDrawable = mLoadView.drawable as AnimationDrawable

        mNetworkFailTipView = view.findViewById(R.id.network_fail_tip)
        mEmptyTipView = view.findViewById(R.id.empty_tip)

        mNetworkFailTipView.setOnActionListener(object : CustomTipView.ActionListener {
            override fun onAction() {
                // Retries only the first page and leaves offset as it is.
                requestFirstPageRemote()
            }
        })

        mEmptyTipView.setOnActionListener(object : CustomTipView.ActionListener {
            override fun onAction() {
                // The navigator is looked up at tap time; if none is registered, the tap does
                // nothing.
                val navigator = ServiceLocator2.getInstance().get(GroupExitNavigator::class.java)
                if (navigator != null) {
                    navigator.navigate(activity, 1, true)
                }
            }
        })

        mStudyRecordRecyclerView = view.findViewById(R.id.study_record_list)

        val llm = LinearLayoutManager(activity)
        llm.orientation = LinearLayoutManager.VERTICAL

        val footerParam = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        this.mStudyRecordRecyclerView.layoutManager = llm
        mAdapter = StudyRecordAdapter(mStudyRecordWrapperVos)

        // Needs an attached activity, which holds here because this runs from onViewCreated.
        mLoadMoreFooterView = LoadMoreFooterView(activity!!)
        mLoadMoreFooterView.layoutParams = footerParam

        mAdapter.setFooterView(mLoadMoreFooterView)
        this.mStudyRecordRecyclerView.adapter = mAdapter

        this.mStudyRecordRecyclerView.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                // Load-more and retry both request at the current offset, which only grows on
                // success, so a failed page is asked for again rather than skipped.
                mLoadMoreFooterView.setFooterStatus(LoadMoreFooterView.LoadStatus.LOADING)
                requestNextPageRemote()
            }
        })

        mLoadMoreFooterView.setOnRetryListener(object : LoadMoreFooterView.RetryListener {
            override fun onRetry() {
                mLoadMoreFooterView.setFooterStatus(LoadMoreFooterView.LoadStatus.LOADING)
                requestNextPageRemote()
            }
        })

        this.mStudyRecordRecyclerView.addOnItemTouchListener(object : RecyclerItemClickListener(activity) {
            override fun onItemClick(view: View, position: Int) {
                // Positions outside the backing list are ignored, so they never index it.
                if (position in 0 until mStudyRecordWrapperVos.size) {
                    val wrapper = mStudyRecordWrapperVos[position]
                    val studyRecordVo = wrapper.record

                    if (studyRecordVo != null) {
                        // The tap is tracked before the deleted and status checks, so taps on
                        // records that cannot be opened are still logged; contentType 3 is
                        // reported as "weike".
                        EventTracker2.getInstance()
                                .begin(activity, "LearningRecord_list")
                                .put("userid", CCAccountSDK.getInstance().userId.toString())
                                .put("menuid", studyRecordVo.contentId.toString())
                                .put("type", if (studyRecordVo.contentType == 3) "weike" else "program")
                                .put("status", getStatusLabel(studyRecordVo))
                                .track()

                        // Deleted records and those with contentStatus 3 open nothing.
                        if (studyRecordVo.isDelete || studyRecordVo.contentStatus == 3) {
                            return
                        }

                        // When logged in, contentStatus 0 goes to the group by groupId and is
                        // checked before contentType. When logged out, that group branch is never
                        // taken.
                        if (CCAccountSDK.getInstance().isLogin()) {
                            if (studyRecordVo.contentStatus == 0) {
                                openGroupById(studyRecordVo.groupId)
                            } else if (studyRecordVo.contentType == 3) {
                                openContentByType(studyRecordVo.contentId.toInt())
                            } else {
                                openContentById(studyRecordVo.contentId.toString())
                            }
                        } else {
                            if (studyRecordVo.contentType == 3) {
                                openContentByType(studyRecordVo.contentId.toInt())
                            } else {
                                openContentById(studyRecordVo.contentId.toString())
                            }
                        }
                    }
                }
            }
        })
    }

    private fun registerAccountListener() {
        val notifier = ServiceLocator2.getInstance().get(AccountChangeNotifier::class.java)
        // The notifier may be missing from the service locator; registration is then skipped
        // without error.
        notifier?.register(this)
    }

    private fun unregisterAccountListener() {
        val notifier = ServiceLocator2.getInstance().get(AccountChangeNotifier::class.java)
        notifier?.unregister(this)
    }

    /**
     * Does the same as reload: it hides all views, empties the list, resets offset and flags, then
     * fetches again.
     */
    override fun onRefresh() {
        resetState()
        showLoadingAndFetch()
    }

    fun reload() {
        resetState()
        showLoadingAndFetch()
    }

    private fun resetState() {
        this.mStudyRecordRecyclerView.visibility = View.GONE
        mEmptyTipView.visibility = View.GONE
        mNetworkFailTipView.visibility = View.GONE
        mStudyRecordWrapperVos.clear()
        // The adapter is told at once so it never draws rows from the emptied list.
        mAdapter.notifyDataSetChanged()
        offset = 0
        // The host is told there are no records until the new fetch reports.
        onResultCallback?.invoke(false)
        clearHeaderFlags()
    }

    private fun clearHeaderFlags() {
        hasTodayHeader = false
        hasThreeDaysHeader = false
        hasWeekHeader = false
        hasLongAgoHeader = false
    }

    /**
     * Computes the day boundaries used to group records:
     * today, the two days before, the four days before that, and earlier.
     */
    private fun computeTimeThresholds() {
        // Uses SPDefaultContext's clock and the default-zone Calendar, and runs only in
        // onViewCreated, so a refresh keeps these boundaries. For example, at 14:30 on the 15th,
        // today starts at 00:00 on the 15th, the two-day boundary falls on the 13th and the week
        // boundary on the 9th; DAY_OF_MONTH arithmetic rolls across month ends.
        val currentTimeMillis = SPDefaultContext.getInstance().currentTimeMillis()
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = currentTimeMillis
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        todayStartTime = calendar.timeInMillis

        // Three Days Threshold
        calendar.add(Calendar.DAY_OF_MONTH, -2)
        twoDaysAgoThreshold = calendar.timeInMillis // 2 days before today's start

        // Week Threshold
        calendar.add(Calendar.DAY_OF_MONTH, -4)
        weekThreshold = calendar.timeInMillis // 6 days before today's start
    }

    private fun showLoadingAndFetch() {
        mLoadView.visibility = View.VISIBLE
        mLoadingDrawable.start()
        // Login state picks the source: paged remote records, or the local store with no paging.
        if (CCAccountSDK.getInstance().isLogin()) {
            requestFirstPageRemote()
        } else {
            loadLocalRecords()
        }
    }

    private fun requestFirstPageRemote() {
        // The account name is sent only when logged in; otherwise an empty string goes with the
        // user id.
        val userRole = if (CCAccountSDK.getInstance().isLogin()) CCAccountDataManager.getInstance().getAccountName() else ""
        ProxyFactory.getInstance().contentProxy.loadStudyRecords(
                userRole,
                CCAccountSDK.getInstance().getUserId(),
                0, pageSize,
                CallbackWrapperFactory.wrap(firstPageCallback))
    }

    private fun requestNextPageRemote() {
        val userRole = if (CCAccountSDK.getInstance().isLogin()) CCAccountDataManager.getInstance().getAccountName() else ""
        // Same request as the first page, but starting at the current offset, with results handled
        // by nextPageCallback.
        ProxyFactory.getInstance().contentProxy.loadStudyRecords(
                userRole,
                CCAccountSDK.getInstance().getUserId(),
                offset, pageSize,
                CallbackWrapperFactory.wrap(nextPageCallback))
    }

    private fun loadLocalRecords() {
        // The local read runs on the IO scheduler and the result is handled on the main scheduler,
        // so views are only touched on the main thread.
        val loadLocalRecords = Observable.create(ObservableOnSubscribe<List<StudyRecordVo>> { emitter ->
            emitter.onNext(ProxyFactory.getInstance().contentProxy.localRecords)
            emitter.onComplete()
        }).subscribeOn(IoScheduler.io()).observeOn(RxSchedulers.main()).subscribe(object : Consumer<List<StudyRecordVo>> {
            override fun accept(studyRecordVos: List<StudyRecordVo>?) {
                mLoadView.visibility = View.GONE
                mLoadingDrawable.stop()
                mStudyRecordWrapperVos.clear()
                // A null or empty result shows the empty tip and leaves the list hidden.
                if (studyRecordVos != null && studyRecordVos.isNotEmpty()) {
                    mEmptyTipView.visibility = View.GONE
                    val wrapped = buildWrappedList(studyRecordVos)
                    mStudyRecordWrapperVos.addAll(wrapped)
                    mAdapter.notifyDataSetChanged()
                    // Local records arrive as one batch, so load-more is turned off.
                    this@ContentStudyRecordFragment.mStudyRecordRecyclerView.setHasMore(false)
                    this@ContentStudyRecordFragment.mStudyRecordRecyclerView.visibility = View.VISIBLE
                } else {
                    mEmptyTipView.visibility = View.VISIBLE
                }
            }
        })
        // The subscription is tied to the activity through AutoDisposeHelper.
        AutoDisposeHelper.autoDispose(loadLocalRecords, this.activity)
    }

    private var firstPageCallback = object : ResultCallback<StudyRecordPage> {
        override fun onSuccess(t: StudyRecordPage?) {
            mNetworkFailTipView.visibility = View.GONE
            mLoadView.visibility = View.GONE
            mLoadingDrawable.stop()
            // The list and header flags are cleared again here, so a first page loaded after an
            // earlier one starts fresh headers instead of appending below old rows.
            mStudyRecordWrapperVos.clear()
            clearHeaderFlags()
            if (t != null && t.userStudyRecordVoList != null && t.userStudyRecordVoList.size > 0) {
                onResultCallback?.invoke(true)
                val wrappedList = buildWrappedList(t.userStudyRecordVoList)
                mStudyRecordWrapperVos.addAll(wrappedList)
                mAdapter.notifyDataSetChanged()
                // Jumps back to the top after the list is replaced.
                mStudyRecordRecyclerView.scrollToPosition(0)
                // After the first page, offset is pageSize only if it was 0 before, as resetState
                // leaves it.
                offset += pageSize
                mStudyRecordRecyclerView.setHasMore(t.hasMore)
                mStudyRecordRecyclerView.visibility = View.VISIBLE
                mNetworkFailTipView.visibility = View.GONE
                // The footer shows LOADING while the server reports more pages and NO_MORE
                // otherwise.
                mLoadMoreFooterView.setFooterStatus(
                        if (t.hasMore) LoadMoreFooterView.LoadStatus.LOADING else LoadMoreFooterView.LoadStatus.NO_MORE)
            } else {
                onResultCallback?.invoke(false)
                mEmptyTipView.visibility = View.VISIBLE
            }
        }

        override fun onFailure(code: Int?, message: String?) {
            mLoadView.visibility = View.GONE
            mLoadingDrawable.stop()
            mNetworkFailTipView.visibility = View.VISIBLE
        }
    }

    private var nextPageCallback = object : ResultCallback<StudyRecordPage> {
        override fun onSuccess(t: StudyRecordPage?) {
            // Lets the recycler view fire onLoadMore again once this page is handled.
            mStudyRecordRecyclerView.setLoading(false)
            if (t != null && t.userStudyRecordVoList != null && t.userStudyRecordVoList.size > 0) {
                val wrappedList = buildWrappedList(t.userStudyRecordVoList)
                // The old row count is where the new rows start; for example, with 33 rows and 31
                // new wrapped rows, rows 33 to 63 are announced as inserted.
                val p = mStudyRecordWrapperVos.size
                mStudyRecordWrapperVos.addAll(wrappedList)
                mAdapter.notifyItemRangeInserted(p, wrappedList.size)
                mStudyRecordRecyclerView.setHasMore(t.hasMore)
                mLoadMoreFooterView.setFooterStatus(
                        if (t.hasMore) LoadMoreFooterView.LoadStatus.LOADING else LoadMoreFooterView.LoadStatus.NO_MORE)
                // Offset only grows after rows are added, so an empty or failed page never moves
                // it.
                offset += pageSize
            } else {
                // An empty or null page ends paging even if earlier pages said more were coming.
                mStudyRecordRecyclerView.setHasMore(false)
                mLoadMoreFooterView.setFooterStatus(LoadMoreFooterView.LoadStatus.NO_MORE)
            }
        }

        override fun onFailure(code: Int?, message: String?) {
            // RETRY lets the footer's retry listener ask for the same offset again.
            mLoadMoreFooterView.setFooterStatus(LoadMoreFooterView.LoadStatus.RETRY)
        }
    }

    /**
     * Build grouped record list with day headers.
     */
    private fun buildWrappedList(dataList: List<StudyRecordVo>): List<RecordWrapper> {
        // Records are sorted into four buckets by how their creation day compares with the
        // boundaries, keeping input order within each bucket.
        val todayList = ArrayList<RecordWrapper>()
        val threeDaysList = ArrayList<RecordWrapper>()
        val weekList = ArrayList<RecordWrapper>()
        val earlierList = ArrayList<RecordWrapper>()

        for (vo in dataList) {
            // The value from DateUtils.getDayStart for createdTime is what gets compared, so only
            // the day matters here, not the time of day.
            val createdDay = DateUtils.getDayStart(vo.createdTime)
            val wrapper = RecordWrapper()
            when {
                // With today starting on the 15th, a record from the 8th is before the week
                // boundary (the 9th) and goes to earlier; one from the 9th is not strictly before
                // it and falls to the next branch.
                createdDay < twoDaysAgoThreshold && createdDay < weekThreshold -> {
                    wrapper.record = vo
                    earlierList.add(wrapper)
                }

                // Days from the week boundary up to the day before the two-day boundary, for
                // example the 9th to the 12th.
                createdDay < twoDaysAgoThreshold -> {
                    wrapper.record = vo
                    weekList.add(wrapper)
                }

                // Days from the two-day boundary to yesterday, for example the 13th and 14th;
                // anything from today onward, including later times, goes to the today bucket.
                createdDay < todayStartTime -> {
                    wrapper.record = vo
                    threeDaysList.add(wrapper)
                }

                else -> {
                    wrapper.record = vo
                    todayList.add(wrapper)
                }
            }
        }

        // Buckets are emitted as today, two days, week, earlier, whatever order the records
        // arrived in.
        val result = ArrayList<RecordWrapper>()

        if (todayList.size > 0) {
            // A header is added only once per load cycle; later pages append their records for
            // this group without a new header.
            if (!hasTodayHeader) {
                val headerWrapper = RecordWrapper()
                headerWrapper.headerTitle = appContext.resources.getString(R.string.cc_content_study_record_today)
                result.add(headerWrapper)
                hasTodayHeader = true
            }
            result.addAll(todayList)
        }

        if (threeDaysList.size > 0) {
            if (!hasThreeDaysHeader) {
                val headerWrapper = RecordWrapper()
                headerWrapper.headerTitle = appContext.resources.getString(R.string.cc_content_study_record_3_days)
                result.add(headerWrapper)
                hasThreeDaysHeader = true
            }
            result.addAll(threeDaysList)
        }

        if (weekList.size > 0) {
            if (!hasWeekHeader) {
                val headerWrapper = RecordWrapper()
                headerWrapper.headerTitle = appContext.resources.getString(R.string.cc_content_study_record_week)
                result.add(headerWrapper)
                hasWeekHeader = true
            }
            result.addAll(weekList)
        }

        if (earlierList.size > 0) {
            if (!hasLongAgoHeader) {
                val headerWrapper = RecordWrapper()
                headerWrapper.headerTitle = appContext.resources.getString(R.string.cc_content_study_record_long_ago)
                result.add(headerWrapper)
                hasLongAgoHeader = true
            }
            result.addAll(earlierList)
        }

        return result
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregistering here matches registerAccountListener in onViewCreated.
        unregisterAccountListener()
    }

    override fun getPageName(): String {
        return "https://www.learning.example/fake_url/jump_from_app?source=2.11.2"
    }

    /**
     * The open is tracked only when a SeriesNavigator is found and the content has been opened.
     */
    private fun openContentById(contentId: String) {
        val navigator = ServiceLocator2.getInstance().get(SeriesNavigator::class.java)
        if (navigator != null) {
            navigator.openContentById(activity, contentId)
            EventTracker2.getInstance()
                    .begin(appContext, "undefined_contentId_verify_StudyRecordActivity")
                    .put("contentId", contentId)
                    .track()
        }
    }

    private fun openGroupById(groupId: Long) {
        val opener = ServiceLocator2.getInstance().get(GroupOpener::class.java)
        if (opener != null) {
            opener.openGroupById(activity, groupId)
        }
    }

    /**
     * Passes the content id as an Int to GroupRouter.jumpToContent; nothing happens if no router
     * is registered.
     */
    private fun openContentByType(contentId: Int) {
        val groupRouter = ServiceLocator2.getInstance().get(GroupRouter::class.java)
        if (groupRouter != null) {
            groupRouter.jumpToContent(activity, contentId)
        }
    }

    /**
     * Gives the tracking status label; a deleted record is "deleted" whatever its contentStatus,
     * and values not listed give an empty string.
     */
    private fun getStatusLabel(vo: StudyRecordVo?): String {
        if (vo == null) return ""
        return when {
            vo.isDelete -> "deleted"
            vo.contentStatus == 0 -> "live"
            vo.contentStatus == 1 -> "review"
            vo.contentStatus == 2 -> "noreview"
            else -> ""
        }
    }

    /**
     * Header rows count as well, but a header never appears without records under it, so this is
     * true exactly when records are shown.
     */
    fun hasRecords(): Boolean {
        return mStudyRecordWrapperVos.size > 0
    }

    fun deleteAllRecords() {
        // Logged-in users delete on the server; logged-out users clear the local store.
        if (CCAccountSDK.getInstance().isLogin()) {
            val contentProxy = ProxyFactory.getInstance().contentProxy
            contentProxy.deleteRecords(
                    CCAccountDataManager.getInstance().getAccountName(),
                    CCAccountSDK.getInstance().userId,
                    object : ResultCallback<Boolean> {
                        override fun onFailure(code: Int?, message: String?) {
                            // Callbacks that arrive after the activity has finished do nothing, so
                            // no toast or view update reaches a closed screen.
                            if (isActivityFinished) return
                            ToastUtils.show(activity, getString(R.string.cc_content_study_record_delete_fail))
                        }

                        override fun onSuccess(success: Boolean?) {
                            if (isActivityFinished) return
                            // Only a true result clears the list and shows the empty tip; false
                            // shows the same failure toast as onFailure.
                            if (success!!) {
                                mStudyRecordWrapperVos.clear()
                                mAdapter.notifyDataSetChanged()
                                mStudyRecordRecyclerView.visibility = View.GONE
                                mEmptyTipView.visibility = View.VISIBLE
                                onResultCallback?.invoke(false)
                            } else {
                                ToastUtils.show(activity, getString(R.string.cc_content_study_record_delete_fail))
                            }
                        }
                    }
            )
        } else {
            // The local clear runs on the IO scheduler, and its Boolean result is not checked: the
            // list is cleared and the empty tip shown whatever it returns.
            Observable.create(ObservableOnSubscribe<Boolean> { emitter ->
                emitter.onNext(ProxyFactory.getInstance().contentProxy.clearLocalRecords())
                emitter.onComplete()
            }).subscribeOn(IoScheduler.io()).observeOn(RxSchedulers.main()).subscribe(object : Consumer<Boolean> {
                override fun accept(result: Boolean?) {
                    if (isActivityFinished) return
                    mStudyRecordWrapperVos.clear()
                    mAdapter.notifyDataSetChanged()
                    mStudyRecordRecyclerView.visibility = View.GONE
                    mEmptyTipView.visibility = View.VISIBLE
                    onResultCallback?.invoke(false)
                }

            })
        }
    }
}
