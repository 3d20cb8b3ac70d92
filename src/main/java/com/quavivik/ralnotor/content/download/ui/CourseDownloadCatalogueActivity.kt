/*
 * Shows one course's units and lessons as an expandable checklist, lets the user tick lessons that
 * are not downloaded yet, and submits them for offline download. onCreate reads the course id,
 * name and download-manager flag from the intent, then starts several independent loads: local
 * download records for this course, all download records of the user, disk space, course detail
 * and the unit structure. When the structure arrives, a second request fetches lesson details that
 * supply names, courseware ids and video sizes. Selection is held in selectedLessonIds plus
 * positionByLessonId and is kept in step by the adapter callbacks, the select-all button and
 * startDownload, while syncCheckStates rebuilds the per-row and per-group flags from
 * downloadedLessonIds. Confirming checks cache permission, network, login, the Wi-Fi-only setting
 * and free space, requests signed entries, and startDownload passes them to the download service
 * and rolls back row state for lessons that fail.
 */
package com.quavivik.ralnotor.content.download.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.ExpandableListView
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import com.quavivik.ralnotor.content.download.`object`.DownloadInfoExt
import com.quavivik.ralnotor.content.ocsdownload.R
import com.quavivik.ralnotor.core.http.exception.RemoteContentErrorException
import com.quavivik.ralnotor.core.widget.CustomTipView
import com.quavivik.ralnotor.course.common.remote.model.ocs.OCSItemListVo
import com.quavivik.ralnotor.course.common.remote.model.ocs.OCSItemVo
import com.quavivik.ralnotor.course.common.remote.model.ocs.OCSUserSignVo
import com.quavivik.ralnotor.course.common.remote.model.vo.CourseDetailVo
import com.quavivik.ralnotor.course.common.remote.model.vo.LessonInfoVo
import com.quavivik.ralnotor.course.common.remote.model.vo.LessonUnitItemVo
import com.quavivik.ralnotor.course.common.remote.model.vo.LessonUnitListVo
import com.quavivik.ralnotor.http.rxjava.functions.RemoteResultException
import com.quavivik.ralnotor.model.ralnotor.download.OCSDownloadExtraVo
import com.quavivik.ralnotor.uikit.AbstractActivity
import com.quavivik.permissiondispatcher.PermissionItem
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import o.AccountSdk
import o.AccountSession
import o.ActivityNavigator
import o.ApiFactory
import o.AutoDisposeHelper
import o.CacheObserverService
import o.CacheRefreshListener
import o.CatalogueChild
import util.ClickUtils
import o.CommonDialogFactory
import o.ContentUtils
import o.DeviceUtils
import o.DialogCallback
import o.DownloadCatalogueAdapter
import o.DownloadCatalogueVo
import o.DownloadDataChecker
import o.DownloadService
import o.ErrorCallback
import o.EventTracker2
import o.FileSizeFormatter
import o.GroupExitNavigator
import o.ItemListExtractor as LessonInfoListFunction
import o.LiveEvent2
import o.Logger3
import o.MyCacheNavigator
import o.NetworkUtils
import o.OCSDownloadConverter as OcsDownloadConvertUtils
import o.DownloadDbHelper as OcsDownloadRepository
import o.ItemListExtractor as OcsUserSignListFunction
import o.PagePresenter
import o.PermissionCallback
import o.PermissionListener
import o.PermissionManager
import o.ProxyFactory
import o.RemoteErrorCallback
import o.RequestTransformer
import o.RxSchedulers
import o.SchedulerTransformers
import o.ServiceLocator2
import o.ToastUtils
import o.ViewFinder
import o.WebPageLauncher
import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet
import java.util.Observable
import java.util.Observer

/**
 * Serves as the adapter's source of unit and lesson names and its listener for row and group
 * ticks, and as a java.util.Observer of the UI notify observable so that external download events
 * can mark the lists for reload.
 */
class CourseDownloadCatalogueActivity : AbstractActivity(), View.OnClickListener, DownloadCatalogueAdapter.NameProvider, DownloadCatalogueAdapter.CheckListener, Observer {

    private lateinit var btnMyCache: TextView
    private lateinit var myCacheCountTip: TextView
    private lateinit var downloadSpace: ProgressBar
    private lateinit var downloadSpaceSizeTv: TextView
    private lateinit var btnConfirm: TextView
    private lateinit var loadingView: View
    private lateinit var catalogueContainer: View
    private lateinit var networkFailTipView: CustomTipView
    private lateinit var btnClose: ImageView
    private lateinit var courseCatalogueExpandListView: ExpandableListView
    private lateinit var downloadCatalogueAdapter: DownloadCatalogueAdapter
    private lateinit var btnSelectAll: TextView
    /**
     * Stays 0 when the intent carries no id; loadCatalogue does nothing unless the id is positive.
     */
    private var courseId = 0L
    /**
     * Nullable because getStringExtra returns null when the extra is missing; it is copied into
     * every download entry as the course name.
     */
    private var courseName: String? = ""
    /**
     * Null until loadCourseDetail succeeds. A null value lets onConfirmDownload pass its cache
     * check, and startDownload then leaves the cover URL and expiry time null and treats the
     * course as free of charge.
     */
    private var courseDetail: CourseDetailVo? = null
    /**
     * The same list instance is handed to the adapter in initViews, so it must be changed in place
     * and followed by notifyDataSetChanged, never replaced.
     */
    private val downloadCatalogueVos = ArrayList<DownloadCatalogueVo>()
    /**
     * Number of lessons not yet downloaded, as counted by the last syncCheckStates; the select-all
     * button shows as selected exactly when this equals the number of selected ids.
     */
    private var selectableCount = 0

    //课程是否允许下载到缓存中心
    private var ableToDownloadManager = true

    //存储单元名称的缓存
    private val unitNames = HashMap<Int, String>()

    //课程及小节信息
    private var lessonInfos = HashMap<Long, LessonInfoVo>()

    //存储小节在课程中的序号
    private var lessonIndexes = HashMap<Long, Int>()

    //存储小节的选中状态
    private var selectedLessonIds = HashSet<Long>()

    //已经缓存的小节
    private var downloadedLessonIds = HashSet<Long>()

    //缓存中的列表
    private var cachingLessonIds = HashSet<Long>()

    //存储小节的 groupPosition 与 childPosition
    private var positionByLessonId = HashMap<Long, PositionModel>()

    private val tag = "CourseDownloadCatalogueActivity"

    /**
     * Created at the start of onCreate before any load runs; every course request in this activity
     * goes through it.
     */
    private lateinit var courseApi: PagePresenter

    private val pageSize = 20

    /**
     * Kept in a field so that unregisterObservers can remove the same instance it registered. Each
     * refresh from the cache service reloads the download records and so updates the count badge.
     */
    private val refreshListener = object : CacheRefreshListener {
        override fun onRefresh() {
            loadCachingIds()
        }
    }

    /**
     * initViews must run first because every loader writes to views or to the adapter. The
     * downloaded-id and catalogue loads finish in no fixed order; both end in syncCheckStates, so
     * row flags are correct whichever result comes last.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.cc_content_activity_course_download_catalogue)
        courseApi = ApiFactory.createService(PagePresenter::class.java)

        courseId = intent.getLongExtra(KEY_COURSE_ID, 0L)
        courseName = intent.getStringExtra(KEY_COURSE_NAME)
        ableToDownloadManager = intent.getBooleanExtra(KEY_ABLE_TO_DOWNLOAD_MANAGER, true)
        initViews()
        loadDownloadedIds()
        loadCachingIds()
        initDiskSpace()
        loadCourseDetail()
        loadCatalogue()
        registerObservers()
        val context: Context = this
        // When the download data check fails, a separate activity is started on top of this one to
        // complete that data.
        if (!DownloadDataChecker.isDataReady(context)) {
            DownloadDataComplementActivity.start(context);
        }
    }

    /**
     * Observers are removed before super.onDestroy so that the cache service and the notify
     * observable stop calling into a finished activity.
     */
    public override fun onDestroy() {
        unregisterObservers()
        super.onDestroy()
    }

    override fun onClick(v: View?) {
        // Taps that come too fast after the previous one are ignored, so confirm cannot send two
        // download batches.
        if (ClickUtils.isFastDoubleClick()) {
            return
        }
        val id = v?.id
        when (id) {
            R.id.btn_close -> {
                EventTracker2.getInstance().track(this@CourseDownloadCatalogueActivity, "Download_Close")
                        .put("courseid", courseId)
                        .send()
                exitActivity()
            }
            // The confirm button is also disabled while nothing is selected; this check covers a
            // click that arrives anyway.
            R.id.btn_ok    -> if (selectedLessonIds.isNotEmpty()) { // 如果至少选中了一个
                EventTracker2.getInstance().track(this@CourseDownloadCatalogueActivity, "Download_Confirm")
                        .put("courseid", courseId)
                        .put("number", selectedLessonIds.size)
                        .send()
                onConfirmDownload()
            }
            R.id.btn_my_cache -> {
                EventTracker2.getInstance().track(this@CourseDownloadCatalogueActivity, "Download_ToMyDownload")
                        .put("courseid", courseId)
                        .send()
                // cachingLessonIds is filled from all of the user's download records, not only
                // this course's, so startType is 0 only when the user has no download records at
                // all.
                val startType = if (cachingLessonIds.isEmpty()) 0 else 1
                ServiceLocator2.getInstance().getService(MyCacheNavigator::class.java)?.navigate(this, startType)
            }
            R.id.cb_select_all -> {
                // The button's own selected state is the toggle; clicking flips it and the whole
                // catalogue follows the new value.
                val selected = !btnSelectAll.isSelected
                btnSelectAll.isSelected = selected
                EventTracker2.getInstance().track(this@CourseDownloadCatalogueActivity, "Download_ChoseAll")
                        .put("courseid", courseId)
                        .put("type", if (!selected) 2 else 1)
                        .send()
                // On deselect both maps are emptied together, so no position entry survives for an
                // unselected lesson.
                if (!selected) { // 如果为不选中，则清空选中状态的 LessonId
                    selectedLessonIds.clear()
                    positionByLessonId.clear()
                    updateConfirmButtonState(0)
                }
                // Every child's checkbox flag is set, downloaded ones included, but only lessons
                // that are not downloaded enter selectedLessonIds. For example, a unit of three
                // lessons with one downloaded adds two ids. Sets and map overwrites keep ids and
                // positions free of duplicates if some were already selected.
                downloadCatalogueVos.forEachIndexed { groupI, it ->
                    it.allSelected = selected
                    it.catalogueChildList.forEachIndexed { childI, child ->
                        child.isSelected = selected
                        if (selected && !child.isDownloaded) {
                            selectedLessonIds.add(child.lessonId)
                            positionByLessonId[child.lessonId] = PositionModel(groupI, childI)
                        }
                    }
                }
                updateConfirmButtonState(selectedLessonIds.size)
                downloadCatalogueAdapter.notifyDataSetChanged()
                EventTracker2.getInstance().track(this@CourseDownloadCatalogueActivity, "select_all").send()
            }
        }
    }

    /**
     * Reloads happen only after update() has seen the matching event; the flag is cleared so later
     * resumes skip the work.
     */
    public override fun onResume() {
        super.onResume()
        if (refreshOnResume) {
            loadCachingIds()
            loadDownloadedIds()
            refreshOnResume = false
        }
    }

    override fun addUseTimeParams(params: HashMap<String, String>?) {
        super.addUseTimeParams(params)
        // Adds the course id as a string to the usage-time parameters collected by the base
        // activity.
        params?.put("courseid", courseId.toString())
    }

    public override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Only the key-down of Back is handled, so it is consumed once and closes through
        // exitActivity with its exit transition instead of the default finish.
        if (keyCode == KeyEvent.KEYCODE_BACK && event != null && event.action == KeyEvent.ACTION_DOWN) {
            exitActivity()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Returns null until queryLessonInfos has stored the unit's name.
     */
    override fun getUnitName(unitId: Int): String? = unitNames[unitId]

    /**
     * Returns null until lesson details have been loaded for that id.
     */
    override fun getLessonName(lessonId: Long): String? {
        val lesson = lessonInfos[lessonId]
        return lesson?.lessonName
    }

    /**
     * The position is stored so that setChildCheckedState and setChildSelectableState can later
     * reach the row directly. For example, with five selectable lessons, ticking the fifth makes
     * the count equal selectableCount and turns the select-all button on.
     */
    override fun onLessonChecked(groupPosition: Int, childPosition: Int, lessonId: Long, isChecked: Boolean) {
        if (isChecked) {
            selectedLessonIds.add(lessonId)
            positionByLessonId[lessonId] = PositionModel(groupPosition, childPosition)
        } else {
            selectedLessonIds.remove(lessonId)
            positionByLessonId.remove(lessonId)
        }
        btnSelectAll.isSelected = selectableCount == selectedLessonIds.size
        updateConfirmButtonState(selectedLessonIds.size)
    }

    /**
     * A group tick adds or removes all ids in data. The child position recorded for each id is its
     * index within data, so data must list the group's children in row order for later row updates
     * to hit the right child.
     */
    override fun onLessonsChecked(groupPosition: Int, data: MutableList<Long>?, isChecked: Boolean) {
        if (isChecked) {
            data?.forEachIndexed { index, it -> selectedLessonIds.add(it)
                positionByLessonId[it] = PositionModel(groupPosition, index) }
        } else {
            data?.forEach {
                selectedLessonIds.remove(it)
                positionByLessonId.remove(it)
            }
        }
        btnSelectAll.isSelected = selectableCount == selectedLessonIds.size
        updateConfirmButtonState(selectedLessonIds.size)
    }

    /**
     * Only a LiveEvent2 of event type 3 matters here; it marks the lists for reload on the next
     * onResume instead of reloading at once.
     */
    override fun update(o: Observable?, arg: Any?) {
        if (o is LiveEvent2 && o.eventType == 3) {
            refreshOnResume = true
        }
    }

    /**
     * Looks up views, wires the click listeners and the retry action of the network-failure tip,
     * and binds the adapter to the shared catalogue list.
     */
    private fun initViews() {
        btnClose = ViewFinder.find(this, R.id.btn_close) as ImageView
        btnMyCache = ViewFinder.find(this, R.id.btn_my_cache) as TextView
        myCacheCountTip = ViewFinder.find(this, R.id.my_cache_count_tv) as TextView
        btnClose.setOnClickListener(this)
        btnMyCache.setOnClickListener(this)
        catalogueContainer = ViewFinder.find(this, R.id.catalogue_container)
        networkFailTipView = ViewFinder.find(this, R.id.network_fail_tip) as CustomTipView
        loadingView = ViewFinder.find(this, R.id.loading_view)
        networkFailTipView.setOnActionListener(object : CustomTipView.ActionListener {
            override fun onAction() {
                loadCatalogue()
            }
        })
        courseCatalogueExpandListView = ViewFinder.find(this, R.id.course_catalogue) as ExpandableListView
        downloadCatalogueAdapter = DownloadCatalogueAdapter(downloadCatalogueVos, this, this)
        courseCatalogueExpandListView.setAdapter(downloadCatalogueAdapter)
        btnSelectAll = ViewFinder.find(this, R.id.cb_select_all) as TextView
        btnConfirm = ViewFinder.find(this, R.id.btn_ok) as TextView
        btnConfirm.setOnClickListener(this)
        btnSelectAll.setOnClickListener(this)
        downloadSpace = ViewFinder.find(this, R.id.download_space) as ProgressBar
        downloadSpaceSizeTv = ViewFinder.find(this, R.id.download_spacesize) as TextView

        // When the course may not go to the download manager, both the entry button and its count
        // badge stay hidden; updateMyCacheCountTip keeps the badge hidden in that case too.
        btnMyCache.visibility = if (ableToDownloadManager) View.VISIBLE else View.GONE
        myCacheCountTip.visibility = if (ableToDownloadManager) View.VISIBLE else View.GONE
        // Starts with the plain, disabled confirm label because nothing is selected yet.
        updateConfirmButtonState(0)
    }

    /**
     * A failure is only logged and leaves courseDetail null, which onConfirmDownload and
     * startDownload both accept. The subscription is bound to this activity through
     * AutoDisposeHelper.
     */
    private fun loadCourseDetail() {
        AutoDisposeHelper.bind(
                RequestTransformer.transform(courseApi.getCourseDetailForStudent(courseId))
                        .subscribe(Consumer { courseDetail = it },
                                object : ErrorCallback() {
                                    override fun onError(errorCode: Int, message: String?) {
                                        Logger3.d(tag, "errorCode: $errorCode; message: $message")
                                    }
                                }),
                this)
    }

    /**
     * Also runs as the retry action of the network-failure tip. The loading view stays visible
     * after success and is hidden only when queryLessonInfos answers, because names are still
     * missing at that point.
     */
    private fun loadCatalogue() {
        if (courseId > 0) {
            loadingView.visibility = View.VISIBLE
            AutoDisposeHelper.bind(
                    RequestTransformer.transform(courseApi.getCourseStructs(courseId, 1))
                            .subscribe(Consumer { lessonUnitListVo: LessonUnitListVo ->
                                downloadCatalogueVos.clear()
                                // The counter runs across all units starting at 1, so lesson
                                // numbers are course-wide. For example, units of two and three
                                // lessons are numbered 1, 2 and then 3, 4, 5, and the same numbers
                                // are stored in lessonIndexes for sorting and display.
                                var index = 1
                                lessonUnitListVo.unitList.forEach { lessonUnitItemVo: LessonUnitItemVo ->
                                    val catalog = DownloadCatalogueVo()
                                    catalog.unitId = lessonUnitItemVo.unitId
                                    val children = ArrayList<CatalogueChild>()
                                    var isAllDownloaded = true
                                    lessonUnitItemVo.lessonIdList.forEach { lessonId ->
                                        val child = CatalogueChild()
                                        child.lessonId = lessonId
                                        child.lessonIndex = index
                                        lessonIndexes[lessonId] = index
                                        // Uses whatever downloaded ids are known at this moment;
                                        // if loadDownloadedIds answers later, its own
                                        // syncCheckStates corrects the flags.
                                        val isDownloaded = downloadedLessonIds.contains(lessonId)
                                        child.isDownloaded = isDownloaded
                                        if (!isDownloaded) {
                                            isAllDownloaded = false
                                        }
                                        children.add(child)
                                        index++
                                    }
                                    catalog.catalogueChildList = children
                                    // A unit counts as fully downloaded only when every lesson id
                                    // in it is in downloadedLessonIds; a unit with no lessons
                                    // counts as fully downloaded.
                                    catalog.allDownloaded = isAllDownloaded
                                    downloadCatalogueVos.add(catalog)
                                }
                                // Flags are recomputed before the adapter is notified. Lesson
                                // details are then requested for every id, and all groups are
                                // opened so the full list is visible.
                                syncCheckStates()
                                downloadCatalogueAdapter.notifyDataSetChanged()
                                queryAllLessonInfos()
                                for (i in 0 until downloadCatalogueAdapter.groupCount) {
                                    courseCatalogueExpandListView.expandGroup(i)
                                }
                            }, Consumer { _: Throwable ->
                                catalogueContainer.visibility = View.GONE
                                networkFailTipView.visibility = View.VISIBLE
                                loadingView.visibility = View.GONE
                                Logger3.d(tag, "getCourseStruts fail")
                            })
                    , this)
        }
    }

    // 查询本地已下载的小节，只控制属性，不控制选中
    private fun loadDownloadedIds() {
        // Cleared before the asynchronous query, so until the callback fires no lesson counts as
        // downloaded. Only records whose converted extra data has a non-empty content id
        // contribute, and that id is parsed as the lesson id.
        downloadedLessonIds.clear()
        OcsDownloadRepository.getInstance().queryDownloadInfos(AccountSdk.getInstance().userId, courseId) { _, infos ->
            infos?.forEach {
                OcsDownloadConvertUtils.convert(DownloadInfoExt(it)).extraVo?.let {
                    if (it.contentId.isNotEmpty()) {
                        downloadedLessonIds.add(it.contentId.toLong())
                    }
                }
            }
            syncCheckStates()
            downloadCatalogueAdapter.notifyDataSetChanged()
            true
        }
    }

    /**
     * Queries by user id only, so the badge count covers download records of every course. The set
     * is cleared at once, and the badge is updated once the results arrive on the scheduler chosen
     * by applySchedulers.
     */
    private fun loadCachingIds() {
        cachingLessonIds.clear()
        AutoDisposeHelper.bind(
                OcsDownloadRepository.getInstance().queryAllDownloadInfos(AccountSdk.getInstance().userId)
                        .compose(SchedulerTransformers.applySchedulers())
                        .subscribe(Consumer { infos ->
                            infos?.forEach {
                                OcsDownloadConvertUtils.convert(DownloadInfoExt(it)).extraVo?.let {
                                    if (it.contentId.isNotEmpty()) {
                                        cachingLessonIds.add(it.contentId.toLong())
                                    }
                                }
                            }
                            updateMyCacheCountTip(cachingLessonIds.size)
                        }),
                this)
    }

    /**
     * Collects lesson ids in display order across all units and sends a single request; no request
     * is made when the catalogue has no lessons.
     */
    private fun queryAllLessonInfos() {
        val lessonIds = ArrayList<Long>()
        downloadCatalogueVos.forEach {
            it.catalogueChildList.forEach {
                lessonIds.add(it.lessonId)
            }
        }
        if (lessonIds.isNotEmpty()) {
            queryLessonInfos(lessonIds)
        }
    }

    /**
     * Sends the ids under the key lessonIds. The call runs on the IO scheduler, is mapped by the
     * list extractor off the main thread, and its result is handled on the main thread.
     */
    private fun queryLessonInfos(lessonIds: List<Long>) {
        val params = HashMap<String, Any>()
        params["lessonIds"] = lessonIds
        AutoDisposeHelper.bind(
                courseApi.queryLessonList(courseId, params)
                        .subscribeOn(RxSchedulers.io())
                        .map(LessonInfoListFunction())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(Consumer { lessonInfoList ->
                            loadingView.visibility = View.GONE
                            networkFailTipView.visibility = View.GONE
                            catalogueContainer.visibility = View.VISIBLE
                            // A unit name is stored only when the unit id differs from the
                            // previous entry's. For example, entries in units 7, 7, 9 write the
                            // names of 7 and 9 once each; it relies on lessons of a unit arriving
                            // next to each other.
                            var unitId = 0
                            lessonInfoList.forEach { lessonInfo ->
                                lessonInfos[lessonInfo.lessonId] = lessonInfo
                                if (unitId != lessonInfo.unitId) {
                                    unitId = lessonInfo.unitId
                                    unitNames[lessonInfo.unitId] = lessonInfo.unitName
                                }
                            }
                            // Collapsing and re-expanding the first group makes the list lay out
                            // its rows again, which shows the names that have just been stored;
                            // notifyDataSetChanged is not called here.
                            if (downloadCatalogueAdapter.groupCount > 0) {
                                courseCatalogueExpandListView.collapseGroup(0)
                                courseCatalogueExpandListView.expandGroup(0)
                            }
                        }, object : RemoteErrorCallback() {
                            // A failed detail request shows the retry tip; retrying runs
                            // loadCatalogue, which rebuilds the structure and then asks for the
                            // details again.
                            override fun onError(errorCode: Int, message: String?) {
                                catalogueContainer.visibility = View.GONE
                                networkFailTipView.visibility = View.VISIBLE
                                loadingView.visibility = View.GONE
                                Logger3.d(tag, "getLessonInfoList fail")
                            }
                        }),
                this)
    }

    /**
     * 判断可见列表范围内未加载到信息的小节
     */
    private fun collectVisibleLessonIds(first: Int, last: Int): List<Long> {
        val resultIds = ArrayList<Long>()
        val from = if (first - 10 < 0) 0 else first - 10
        val to = last + 10
        for (i in from..to) {
            val ids = courseCatalogueExpandListView.getExpandableListPosition(i)
            if (ExpandableListView.getPackedPositionType(ids)==ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
                val group = ExpandableListView.getPackedPositionGroup(ids)
                val childPosition = ExpandableListView.getPackedPositionChild(ids)
                val lessonId = downloadCatalogueVos[group].catalogueChildList[childPosition].lessonId
                if (!lessonInfos.containsKey(lessonId)) {
                    resultIds.add(lessonId)
                }
            }
        }
        return resultIds
    }

    /**
     * A positive count shows the count-bearing confirm label and enables the button; zero or less
     * shows the plain label and disables it.
     */
    private fun updateConfirmButtonState(count: Int) {
        if (count > 0) {
            btnConfirm.text = getString(R.string.cc_content_cache_btn_ok, count)
        } else {
            btnConfirm.text = getString(R.string.cc_pubres_action_ok)
        }
        btnConfirm.isEnabled = count > 0
    }

    private fun onConfirmDownload() {
        // Stops only when the detail is loaded and says caching is off; a missing detail or a
        // missing flag lets the flow go on.
        if (courseDetail?.isEnableCache?.not() == true) {
            ToastUtils.show(this,R.string.cc_core_program_content_disable_cache)
            exitActivity()
            return
        }

        if (NetworkUtils.isNetworkAvailable(this)) {
            val accountSdk = AccountSdk.getInstance()
            // When not logged in, only the login flow starts and the selection stays as it was;
            // the user must confirm again after logging in.
            if (!accountSdk.isLogin) {
                AccountSdk.getInstance().login(this, false, null)
            } else {
                Logger3.i(tag,"onDownloadAction network & userType is oK .... ")
                // On a non-Wi-Fi connection with the user's Wi-Fi-only setting on, a dialog offers
                // to open the settings page and nothing is downloaded. Cancelling does nothing.
                if (!DeviceUtils.isWifi(this@CourseDownloadCatalogueActivity)) {
                    if (AccountSession.getInstance().isWifiOnly(AccountSdk.getInstance().userId.toLong())) {
                        CommonDialogFactory.show(this@CourseDownloadCatalogueActivity,
                                getString(R.string.cc_content_wifi_setting),
                                getString(R.string.cc_content_go_setting),
                                getString(R.string.cc_pubres_action_cancel),
                                object : DialogCallback {
                                    override fun onPositive() {
                                        ServiceLocator2.getInstance().getService(GroupExitNavigator::class.java)?.open(this@CourseDownloadCatalogueActivity)
                                    }

                                    override fun onNegative() {}
                                })
                    } else {
                        // Builds request items from the selected lessons. Lessons whose details
                        // have not loaded are skipped, and video sizes are summed as megabytes,
                        // the unit hasEnoughSpace converts from.
                        loadingView.visibility = View.VISIBLE
                        val list = ArrayList<OCSItemVo>()
                        var size = 0F
                        selectedLessonIds.forEach {
                            val lesson = lessonInfos[it]
                            if (lesson != null) {
                                val index = lessonIndexes[it] ?: 0
                                list.add(OCSItemVo(lesson.coursewareId, lesson.lessonId, index))
                                size += lesson.videoSize
                            }
                        }
                        if (hasEnoughSpace(size)) {
                            if (list.isNotEmpty()) {
                                // Items go out in course-wide lesson order whatever order the set
                                // gave them.
                                list.sortBy { it.index }
                                AutoDisposeHelper.bind(
                                        courseApi.batchOcsUser(OCSItemListVo(list, 1, courseId))
                                                .subscribeOn(RxSchedulers.io())
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .map(OcsUserSignListFunction())
                                                .subscribe(
                                                        Consumer {
                                                            startDownload(it)
                                                        },
                                                        Consumer { e: Throwable ->
                                                            if (e is RemoteResultException) {
                                                                Logger3.d(tag, "errorCode: ${e.errorCode}; message: ${e.message}")
                                                            } else if (e is RemoteContentErrorException) {
                                                                if (!TextUtils.isEmpty(e.redirectUrl)) {
                                                                    WebPageLauncher.getInstance().open(this, "", e.redirectUrl, false)
                                                                }
                                                            }
                                                            loadingView.visibility = View.GONE
                                                        }),
                                        this)
                            } else {
                                loadingView.visibility = View.GONE
                            }
                        } else {
                            ToastUtils.show(this@CourseDownloadCatalogueActivity, R.string.cc_content_sd_card_full)
                            loadingView.visibility = View.GONE
                        }
                    }
                } else {
                    // On Wi-Fi the Wi-Fi-only setting does not apply, and the same collect,
                    // space-check and request steps as the non-Wi-Fi branch run directly.
                    loadingView.visibility = View.VISIBLE
                    val list = ArrayList<OCSItemVo>()
                    var size = 0F
                    selectedLessonIds.forEach {
                        val lesson = lessonInfos[it]
                        if (lesson != null) {
                            val index = lessonIndexes[it] ?: 0
                            list.add(OCSItemVo(lesson.coursewareId, lesson.lessonId, index))
                            size += lesson.videoSize
                        }
                    }

                    if (hasEnoughSpace(size)) {
                        if (list.isNotEmpty()) {
                            list.sortBy { it.index }
                            AutoDisposeHelper.bind(
                                    courseApi.batchOcsUser(OCSItemListVo(list, 1, courseId))
                                            .subscribeOn(RxSchedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .map(OcsUserSignListFunction())
                                            .subscribe(
                                                    Consumer {
                                                        startDownload(it)
                                                    },
                                                    Consumer { e: Throwable ->
                                                        if (e is RemoteResultException) {
                                                            Logger3.d(tag, "errorCode: ${e.errorCode}; message: ${e.message}")
                                                        } else if (e is RemoteContentErrorException) {
                                                            if (!TextUtils.isEmpty(e.redirectUrl)) {
                                                                WebPageLauncher.getInstance().open(this, "", e.redirectUrl, false)
                                                            }
                                                        }
                                                        loadingView.visibility = View.GONE
                                                    }),
                                    this)
                        } else {
                            loadingView.visibility = View.GONE
                        }
                    }else {
                        ToastUtils.show(this, R.string.cc_content_sd_card_full)
                        loadingView.visibility = View.GONE
                    }
                }

            }
        } else {
            ToastUtils.show(this, R.string.cc_pubres_load_net_error)
        }
    }

    /**
     * Converts the summed megabytes to bytes and requires strictly more free space. For example,
     * 150.5 MB becomes 157,810,688 bytes; free space of exactly that amount returns false.
     */
    private fun hasEnoughSpace(totalVideoSize: Float): Boolean {
        val userSdkId = AccountSdk.getInstance().userId
        val freeSize = ContentUtils.getSdInfo(this, userSdkId).freeSize
        val videoSize = totalVideoSize * 1024 * 1024
        return freeSize - videoSize.toLong() > 0
    }

    /**
     * Entries with ocsStatus 0 and a non-empty user sign become download entries; every other
     * entry is recorded as failed by lesson id.
     */
    private fun startDownload(userVo: List<OCSUserSignVo>) {
        val downloadExtraVos = ArrayList<OCSDownloadExtraVo>()
        //失败的下载任务
        val failLessonIds = ArrayList<Long>()
        userVo.forEach {
            if (it.ocsStatus == 0 && it.userSign.isNotEmpty()) {
                val vo = OCSDownloadExtraVo()
                vo.courseId = courseId
                vo.courseName = courseName
                vo.courseUrl = courseDetail?.coverUrl
                vo.contentUrl = courseDetail?.coverUrl
                vo.contentId = it.contentId.toString()
                // The display name joins the course-wide number and the lesson name with a dot,
                // such as "3.Intro" for lesson 3 named Intro.
                vo.contentName = "${lessonIndexes[it.contentId]}." + lessonInfos[it.contentId]?.lessonName
                vo.lessonIndex = lessonIndexes[it.contentId] ?: 0
                vo.lessonVersion = 5
                vo.ocsId = it.ocsId.toLong()
                vo.coursewareId = lessonInfos[it.contentId]?.coursewareId ?: 0L
                vo.userId = AccountSdk.getInstance().userId
                vo.userSign = it.userSign
                vo.tenantId = it.tenantId.toString()
                vo.hlsUrl = it.hlsUrl
                vo.showWatermark = it.showWatermark
                vo.contentType = 1
                vo.effectiveEndTime = courseDetail?.userExpiredTime
                vo.setCharge(courseDetail?.isCharge ?: false)
                downloadExtraVos.add(vo)
                // The lesson is marked as caching and downloaded, and its row is unticked and
                // flagged downloaded, before the service has accepted anything. The service
                // callbacks below undo this for lessons that fail.
                cachingLessonIds.add(it.contentId)
                downloadedLessonIds.add(it.contentId)

                setChildCheckedState(it.contentId, false)
                setChildSelectableState(it.contentId, true)

            } else {
                // 未能加入 OCS 下载的小节
                failLessonIds.add(it.contentId)
            }
        }
        // When no entry qualified, a toast lists the failed lessons by number, sorted and cut
        // after five. For example, failed numbers 9, 2, 4, 7, 1, 3 show as "1, 2, 3, 4, 7, ...".
        if (downloadExtraVos.isEmpty()) {
            if (failLessonIds.isNotEmpty()) {
                ToastUtils.show(this, getString(R.string.cc_content_download_fail_tip_format, failLessonIds.map { lessonIndexes[it] }.sortedBy { it }.joinToString(limit = 5)))
            }
            loadingView.visibility = View.GONE
            return
        }
        val service = ServiceLocator2.getInstance().getService(DownloadService::class.java) as? DownloadService
        if (service != null) {
            // The service is first called with the user id, ocs id, user sign and tenant id of the
            // last entry. The first callback receives whether downloading is allowed; the second
            // runs on failure.
            service.download(this, downloadExtraVos.last().userId.toString(), downloadExtraVos.last().ocsId,
                    downloadExtraVos.last().userSign, downloadExtraVos.last().tenantId, { result ->
                if (result) {
                    // On approval the badge and confirm button are updated, the remaining ticks
                    // are cleared and the selection set is emptied. The position map is left as it
                    // is, so failed tasks can still find their rows.
                    updateMyCacheCountTip(cachingLessonIds.size)
                    updateConfirmButtonState(0)
                    selectedLessonIds.forEach { setChildCheckedState(it, false) }
                    selectedLessonIds.clear()
                    syncCheckStates()
                    downloadCatalogueAdapter.notifyDataSetChanged()
                    // Queues all entries at once. The callback gets the failed task ids and a
                    // result code that picks the final toast.
                    service.downloadTasks(*downloadExtraVos.toTypedArray()) { _, code, failTasks ->
                        if (failTasks != null && failTasks.isNotEmpty()) {
                            // Each failed task undoes the early marking: its row is no longer
                            // flagged downloaded, it leaves both id sets, and it joins the failed
                            // list for the combined toast.
                            failTasks.forEach {
                                setChildSelectableState(it, false)
                                downloadedLessonIds.remove(it)
                                cachingLessonIds.remove(it)
                                updateMyCacheCountTip(cachingLessonIds.size)
                                failLessonIds.add(it)
                            }
                        }
                        loadingView.visibility = View.GONE
                        if (failLessonIds.isNotEmpty()) {
                            ToastUtils.show(this, getString(R.string.cc_content_download_fail_tip_format, failLessonIds.map { lessonIndexes[it] }.sortedBy { it }.joinToString(limit = 5)))
                        }
                        syncCheckStates()
                        downloadCatalogueAdapter.notifyDataSetChanged()
                        // Code 0 triggers a refresh of the UI notify proxy, codes 8, 9 and 10 each
                        // show their own toast, and code 2 and every other code show nothing.
                        when (code) {
                            0 -> {
                                Logger3.d("", "add download task success...")
                                ProxyFactory.getInstance().uiNotifyProxy.refresh()
                            }
                            2 -> {
                            }
                            8 -> {
                                ToastUtils.show(this, getString(R.string.cc_content_sdcard_invalid), Toast.LENGTH_SHORT)
                            }
                            9 -> {
                                ToastUtils.show(this, getString(R.string.cc_content_sdcard_full), Toast.LENGTH_SHORT)
                            }
                            10 -> {
                                ToastUtils.show(this, getString(R.string.cc_content_download_url_add_error), Toast.LENGTH_SHORT)
                            }
                            else -> {
                            }
                        }
                    }
                } else {
                    // When the service refuses the download, the caching-disabled message is shown
                    // and the activity closes.
                    ToastUtils.show(this, R.string.cc_core_program_content_disable_cache)
                    loadingView.visibility = View.GONE
                    exitActivity()
                }
            }, {
                // On a service error every returned entry is rolled back, including ones that had
                // already failed, and each row is flagged not downloaded and ticked again so the
                // user can retry. The selection set itself is left unchanged.
                loadingView.visibility = View.GONE
                userVo.forEach {
                    downloadedLessonIds.remove(it.contentId)
                    cachingLessonIds.remove(it.contentId)
                    setChildSelectableState(it.contentId, false)
                    setChildCheckedState(it.contentId, true)
                }
                updateMyCacheCountTip(cachingLessonIds.size)
                syncCheckStates()
                downloadCatalogueAdapter.notifyDataSetChanged()
                ToastUtils.show(this, R.string.cc_pubres_network_retry_tip)
            })
        }
    }

    /**
     * 根据下载状态修改 view 选中状态
     */
    private fun syncCheckStates() {
        selectableCount = 0
        var isAllDownloaded = true    // 当前课程的目录显示状态是否全部下载完成
        downloadCatalogueVos.forEach { downloadCatalogVo ->
            var groupDownloaded = true      // 当前 Group 是否下载完成
            var allSelected = true          // 当前 Group 是否选中
            downloadCatalogVo.catalogueChildList.forEach { child ->
                child.isDownloaded = downloadedLessonIds.contains(child.lessonId)
                if (!child.isDownloaded) { //如果未下载，则是可选，否则不可选
                    selectableCount++
                    groupDownloaded = false
                    isAllDownloaded = false
                }
                if (!child.isSelected) {
                    allSelected = false
                }
            }
            downloadCatalogVo.allDownloaded = groupDownloaded
            downloadCatalogVo.allSelected = allSelected
        }
        // With an empty catalogue, or with every lesson downloaded, isAllDownloaded stays true and
        // select-all is disabled.
        btnSelectAll.isSelected = selectableCount == selectedLessonIds.size
        btnSelectAll.isEnabled = !(isAllDownloaded)
    }

    /**
     * Called once from onCreate; each registration has a matching removal in unregisterObservers.
     */
    private fun registerObservers() {
        ServiceLocator2.getInstance().getService(CacheObserverService::class.java)?.addListener(refreshListener)
        ProxyFactory.getInstance().uiNotifyProxy.observable.addObserver(this)
    }

    private fun unregisterObservers() {
        ServiceLocator2.getInstance().getService(CacheObserverService::class.java)?.removeListener(refreshListener)
        ProxyFactory.getInstance().uiNotifyProxy.observable.deleteObserver(this)
    }

    private fun exitActivity() {
        // finish comes first, then the exit transition is applied to this activity.
        finish()
        ActivityNavigator.exitTransition(this)
    }

    /**
     * Set by update() when the observed event arrives and cleared by onResume after it reloads
     * both id sets.
     */
    private var refreshOnResume = false

    // region 工具方法
    private fun updateMyCacheCountTip(myCacheCountTipI: Int) {
        if (myCacheCountTipI > 0 && ableToDownloadManager) {
            myCacheCountTip.visibility = View.VISIBLE
            myCacheCountTip.text = "" + myCacheCountTipI
        } else {
            myCacheCountTip.visibility = View.GONE
        }
    }

    private fun setChildCheckedState(contentId: Long, checked: Boolean) {
        // Ids of zero or less, and lessons with no stored position, are ignored. Unticking clears
        // the group's all-selected flag, while ticking leaves it for syncCheckStates to recompute.
        if (contentId > 0) {
            positionByLessonId[contentId]?.let {
                downloadCatalogueVos[it.groupPosition].catalogueChildList[it.childPosition].isSelected = checked
                if (!checked) {
                    downloadCatalogueVos[it.groupPosition].allSelected = false
                }
            }
        }
    }

    private fun setChildSelectableState(contentId: Long, selectable: Boolean) {
        // Writes the given value straight into the child's downloaded flag, so true makes the row
        // not selectable. false also clears the group's all-downloaded flag. It only finds lessons
        // that have a stored position, meaning ones that were ticked.
        if (contentId > 0) {
            positionByLessonId[contentId]?.let {
                downloadCatalogueVos[it.groupPosition].catalogueChildList[it.childPosition].isDownloaded = selectable
                if (!selectable) {
                    downloadCatalogueVos[it.groupPosition].allDownloaded = false
                }
            }
        }
    }

    private fun updateDiskSpace() {
        val userSdkId = AccountSdk.getInstance().userId
        val sdInfo = ContentUtils.getSdInfo(this, userSdkId)
        val freeSize = sdInfo.freeSize
        val totalSize = sdInfo.totalSize
        // A zero total would make the division fail, so the bar shows full instead.
        if (totalSize == 0L) {
            downloadSpace.progress = 100
        } else {
            // Used share of storage in percent. For example, total 64,000 with 16,000 free gives
            // 48,000 × 100 / 64,000 = 75.
            downloadSpace.progress = ((totalSize - freeSize) * 100 / totalSize).toInt()
        }
        downloadSpace.max = 100
        downloadSpaceSizeTv.text = getString(R.string.cc_content_download_manage_space_format, FileSizeFormatter.format(freeSize), FileSizeFormatter.format(totalSize))
    }

    /**
     * Group and child index of a ticked lesson inside downloadCatalogueVos, which lets row updates
     * skip a search of the catalogue.
     */
    data class PositionModel(var groupPosition: Int, var childPosition: Int)

    /**
     * 初始化磁盘占用 UI
     */
    private fun initDiskSpace() {
        updateDiskSpace()
    }

    private fun requestSdCardPermission(callback: PermissionListener) {
        Logger3.d("requestPermissionOfSDCard", "requestPermission")
        val permissionItem = PermissionItem("android.permission.READ_PHONE_STATE")
        permissionItem.settingText(getString(R.string.cc_core_permission_setting_text))
                .needGotoSetting(true).deniedMessage(getString(R.string.cc_core_permission_download_deny_message))
                .deniedButton(getString(R.string.cc_core_permission_cancel))
        PermissionManager.getInstance(this@CourseDownloadCatalogueActivity).request(permissionItem, (object : PermissionCallback {
            override fun permissionGranted() {
                Logger3.d("requestPermissionOfSDCard", "permissionGranted")
                callback.permissionGranted()
            }

            override fun permissionDenied() {
                Logger3.d("requestPermissionOfSDCard", "permissionDenied")
                callback.permissionDenied()
            }
        }))
    }
    //endregion

    companion object {
        private const val KEY_COURSE_NAME = "key_course_name"
        private const val KEY_ABLE_TO_DOWNLOAD_MANAGER = "key_able_to_download_manager"
        private const val KEY_COURSE_ID = "key_course_id"

        /**
         * Passes the course id, name and download-manager flag under the keys read back in
         * onCreate. The opening transition is applied only when the caller is an Activity.
         */
        fun launch(context: Context, courseId: Long, courseName: String, ableToDownloadManager: Boolean) {
            val intent = Intent(context, CourseDownloadCatalogueActivity::class.java)
            intent.putExtra(KEY_COURSE_ID, courseId)
            intent.putExtra(KEY_COURSE_NAME, courseName)
            intent.putExtra(KEY_ABLE_TO_DOWNLOAD_MANAGER, ableToDownloadManager)
            context.startActivity(intent)
            if (context is Activity) { ActivityNavigator.overrideTransition(context) }
        }
    }
}
