/*
 * Shows the lessons of one course that have finished downloading, lets the user play them offline
 * or delete them, and keeps the list in step with download changes. start() passes a course id, a
 * name and two flags through the Intent. onCreate reads them, registers as an Observer of the
 * shared UI notify observable, builds the views and calls loadData. loadData reads the store and,
 * for a sold course not yet known to be valid, asks the server for its expiry before filling
 * courseDownloadedData. A tap either toggles selection in edit mode or, when online, fetches a
 * signature and runs a signed check before playOfflineVideo; offline, it plays straight from the
 * file when no error is stored. Errors are written back to the item and, except for a missing
 * file, to the database.
 */
package com.quavivik.ralnotor.content.download.ui

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.quavivik.ralnotor.business.content.vo.OCSUserSignResVo
import com.quavivik.ralnotor.business.content.vo.OCSUserSignVo
import com.quavivik.ralnotor.content.download.listener.OCSCCManualPauseListener
import com.quavivik.ralnotor.content.download.listener.OfflineOCSPlayerListener
import com.quavivik.ralnotor.content.download.`object`.DownloadInfoExt
import com.quavivik.ralnotor.content.download.`object`.course.CourseExpiredTimeVo
import com.quavivik.ralnotor.content.download.ui.config.OfflineOCSPlayerUIConfig
import com.quavivik.ralnotor.content.ocsdownload.R
import com.quavivik.ralnotor.core.http.exception.RemoteContentErrorException
import com.quavivik.ralnotor.core.widget.CustomTipView
import com.quavivik.ralnotor.http.rxjava.functions.RemoteResultException
import com.quavivik.ralnotor.model.ralnotor.download.OCSDownloadExtraVo
import com.quavivik.ralnotor.product.ProductType
import com.quavivik.ralnotor.uikit.AbstractActivity
import com.quavivik.ralnotor.widget.RecyclerItemClickListener
import com.quavivik.ralnotor.widget.recyclerview.LoadMoreRecyclerView
import com.quavivik.ocs.download.OCSDownloadInfo
import com.quavivik.ocs.player.entity.OCSItemEntity
import com.quavivik.ocs.playv5.media.OCSPlayerConfig
import com.quavivik.permissiondispatcher.PermissionItem
import o.AccountSdk
import o.AccountSession
import o.Analytics
import o.AppConfig
import o.AppConfig3
import o.AppResourceManager
import o.ApiFactory
import o.AutoDisposeHelper
import o.CacheService
import util.ClickUtils
import shared.CollectionUtils
import o.ConfigStrings
import io.reactivex.functions.Consumer
import o.CourseApi
import o.DownloadDbHelper as CourseDownloadRepository
import o.CourseDownloadedAdapter
import o.DateUtils
import o.DeviceUtils
import o.DownloadApi
import o.DownloadCacheCleaner
import o.DownloadChangeObservable
import o.DownloadDbHelper
import o.DownloadManager
import o.DownloadService
import o.ErrorCallback
import o.EventTracker2
import o.FileFactory
import o.FileSizeFormatter
import o.IoScheduler
import o.ItemListExtractor
import shared.JSONUtils as JsonParser
import o.Logger3
import o.MainThreadScheduler
import o.OCSDownloadContext
import o.OCSDownloadConverter
import o.OCSPlayerLauncher
import o.PermissionCallback
import o.PermissionListener
import o.PermissionManager
import o.PlayRecordManager
import o.ProxyFactory
import o.ResultCallback
import o.RxSchedulers
import o.ScreenUtils2
import o.ServiceLocator2
import o.StorageUtils
import o.ToastUtils
import o.ViewFinder
import java.util.Collections
import java.util.HashMap
import java.util.Observable
import java.util.Observer

/**
 * 课已缓存的详情页面
 */

class CourseDownloadedActivity : AbstractActivity(), View.OnClickListener, Observer {
    // 缓存页状态
    internal enum class PageStatus {SUCCESS, LOADING, FAILED, EMPTY}


    /**
     * Header row that the adapter shows at position 0. Tapping it opens the download catalogue,
     * and loadData dims it to 0.3 alpha when the first entry has downloads disabled.
     */
    private lateinit var headView: View

    /**
     * Stays -1 when the Intent carries no course id. It is the key for the store query, the
     * catalogue launch and the expiry request.
     */
    private var courseId = -1L
    private var courseName = ""

    private lateinit var emptyView: View
    private lateinit var loadingView: View
    private lateinit var contentView: View
    private lateinit var errorView: CustomTipView

    private lateinit var spaceProgressBar: ProgressBar
    private lateinit var spaceTextView: TextView


    private lateinit var rightText: TextView
    private lateinit var selectAllBox: CheckBox
    private lateinit var deleteBtn: TextView
    // 编辑状态
    private var editMode = false

    /**
     * Backing list shared with the adapter, which is given this same instance. Every refill is
     * done in place with clear and addAll followed by notifyDataSetChanged, so the adapter never
     * needs a new list.
     */
    private val courseDownloadedData = ArrayList<OCSDownloadExtraVo>()
    private var adapter: CourseDownloadedAdapter? = null
    private lateinit var recyclerView: LoadMoreRecyclerView

    private lateinit var actionView: LinearLayout

    /**
     * Chooses which catalogue screen the header opens, and turns on both the childIndex sort and
     * the expiry check in loadData.
     */
    private var sellCourse = false // 是售卖课程
    /**
     * Starts from the Intent and may be replaced by checkCourseValid. While it is false, tapping a
     * contentType 1 item online does nothing, and every loadData for a sold course repeats the
     * expiry request.
     */
    private var courseValid = false // 课程是否有效
    private var courseApi: CourseApi? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.cc_content_activity_course_downloaded)

        courseId = intent?.getLongExtra(EXTRA_COURSE_ID, -1L) ?: -1L
        courseName = intent?.getStringExtra(EXTRA_COURSE_NAME) ?: ""
        sellCourse = intent?.getBooleanExtra(EXTRA_IS_SELL_COURSE, false) ?: false
        courseValid = intent?.getBooleanExtra(EXTRA_IS_VALID, false) ?: false

        courseApi = ApiFactory.getApi(CourseApi::class.java)

        // Registered here and removed in onDestroy. While registered, any DownloadChangeObservable
        // notification reloads the list quietly through update.
        ProxyFactory.getInstance().uiNotifyProxy.observable.addObserver(this)

        initViews()

        // The first load shows the loading view. Later reloads from observers, deletes and cache
        // changes pass false, so the current list stays on screen.
        loadData(true)
    }

    override fun onDestroy() {
        super.onDestroy()
        ProxyFactory.getInstance().uiNotifyProxy.observable.deleteObserver(this)
    }

    /**
     * Only a DownloadChangeObservable triggers a reload; other observables posting through the
     * same proxy are ignored.
     */
    override fun update(observable: Observable?, o: Any?) {
        if (observable is DownloadChangeObservable) {
            loadData(false)
        }
    }

    override fun onResume() {
        super.onResume()
        // Redraws rows from the current items on return, without reading the store again.
        adapter?.notifyDataSetChanged()
    }

    override fun onPause() {
        super.onPause()
        // playOfflineVideo sets this flag after launching the player. When the player takes over,
        // the loading view shown before playback is dropped so the list is visible on return.
        if (OCSDownloadContext.getInstance().isPlaying()) {
            showPage(PageStatus.SUCCESS)
        }
    }

    private fun initViews() {
        val backView: ImageButton = ViewFinder.find(this, R.id.back)
        backView.setOnClickListener(this)

        (findViewById<View>(R.id.title) as TextView).text = courseName

        // The label is inflated without a parent and added to the right container. Clicks are
        // taken on the container, whose id onClick maps to toggleEditMode.
        rightText = LayoutInflater.from(this).inflate(R.layout.cc_content_download_top_right, null) as TextView
        val right = ViewFinder.find<LinearLayout>(this, R.id.right)
        right.addView(rightText)
        right.setOnClickListener(this)
        rightText.setText(R.string.cc_content_download_topright_edit)

        spaceProgressBar = ViewFinder.find(this, R.id.download_space)
        spaceTextView = ViewFinder.find(this, R.id.download_spacesize)
        refreshSpaceInfo()

        recyclerView = ViewFinder.find(this, R.id.course_downloaded_recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(this).apply { orientation = LinearLayoutManager.VERTICAL }
        adapter = CourseDownloadedAdapter(courseDownloadedData)
        headView = LayoutInflater.from(this).inflate(R.layout.cc_content_course_downloaded_header, null)
        // The header gets a fixed 40dp height at full width, converted to pixels for this screen.
        headView.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ScreenUtils2.dip2px(this, 40f))
        adapter?.setHeaderView(headView)
        recyclerView.adapter = adapter
        recyclerView.addOnItemTouchListener(object : RecyclerItemClickListener(this) {
            override fun onItemClick(view: View, position: Int) {
                // Taps that come too fast are dropped, so a double tap cannot open two screens or
                // start two sign requests.
                if (ClickUtils.isFastClick()) {
                    return
                }

                // Position 0 is the header and data rows start at 1, so position 3 maps to
                // courseDownloadedData[2].
                if (position == 0) {
                    if (courseDownloadedData.size > 0) {
                        courseDownloadedData[0].run {
                            // The first entry's download flag decides for the whole header. When
                            // the list is empty, the catalogue opens without this check.
                            if (!isDownloadEnabled) {
                                showCacheDisabledTip()
                                return
                            }
                        }
                    }

                    if (sellCourse) { // 售卖课
                        CourseDownloadCatalogueActivity.launch(this@CourseDownloadedActivity, courseId, courseName, false)
                    } else {
                        // Non-sold courses open the program catalogue with the fixed argument 1.
                        ProgramDownloadCatalogueActivity.launch(this@CourseDownloadedActivity, courseId, 1, false)
                    }
                } else {
                    val itemPosition = position - 1
                    // Ignores a tap that lands past the end of the list, for example after a
                    // reload has shrunk it.
                    if (itemPosition in 0 until courseDownloadedData.size) {
                        onItemClicked(courseDownloadedData[itemPosition])
                    }
                }

            }

        })

        emptyView = ViewFinder.find(this, R.id.course_downloaded_empty_view)
        errorView = ViewFinder.find(this, R.id.course_downloaded_error_view)
        // Retry from the error view reloads with the loading view shown.
        errorView.setOnActionListener(object : CustomTipView.ActionListener {
            override fun onAction() {
                loadData(true)
            }
        })

        actionView = ViewFinder.find(this, R.id.course_downloaded_action_view)
        ViewFinder.find<LinearLayout>(this, R.id.ll_allradio).setOnClickListener(this)

        deleteBtn = ViewFinder.find(this, R.id.bt_del)
        deleteBtn.setOnClickListener(this)

        selectAllBox = ViewFinder.find(this, R.id.cb_allradio_isselect)

        loadingView = ViewFinder.find(this, R.id.course_downloaded_loading_view)
        // Stays hidden until a showPage call changes it.
        loadingView.visibility = View.GONE
        contentView = ViewFinder.find(this, R.id.course_downloaded_content_view)
    }

    /**
     * 从数据库中读取课程已经下载的数据
     *
     * @param showLoading
     */
    private fun loadData(showLoading: Boolean) {
        if (showLoading) {
            showPage(PageStatus.LOADING)
        }

        // The store query runs inside the emitter, so it happens only on subscription, under
        // whatever schedulers the composed transformer sets. A null result from the store becomes
        // an empty list.
        val d = io.reactivex.Observable.create<MutableList<OCSDownloadExtraVo>> { emmiter ->
            val downloadList = mutableListOf<OCSDownloadExtraVo>()
            val downloadedVos = CourseDownloadRepository.getStore().getDownloadedLessons(AccountSdk.getInstance().userId, courseId)
            downloadedVos?.let {
                downloadedVos.forEach {
                    // 只保留下载完成的条目
                    if (it.status == 305) {
                        downloadList.add(it)
                    }
                }
            }


            emmiter.onNext(downloadList)
            emmiter.onComplete()
        }.compose(MainThreadScheduler.getInstance()).subscribe(Consumer { downloads ->
            if (CollectionUtils.isEmpty(downloads)) {
                showPage(PageStatus.EMPTY)
                refreshBottomBar()
                return@Consumer
            }


            if (sellCourse) {
                // For a sold course, a pair whose first entry has contentType 1 is ordered by
                // childIndex ascending, so childIndex 2 comes before 5. Any other pair compares
                // equal and keeps its relative order, because Collections.sort is stable.
                Collections.sort(downloads) { v1, v2 ->
                    if (v1.contentType == 1) {
                        v1.childIndex - v2.childIndex
                    } else {
                        0
                    }
                }
            }

            // For a sold course not yet valid, the list is filled only after the expiry request
            // returns, inside checkCourseValid. In every other case it is filled at once.
            if (sellCourse && !courseValid) { //如果是售卖课，判断课程时间是否在可用时间戳内，如果不在的话仍然展示下载完成，但是不能点击播放
                checkCourseValid(downloads, showLoading)
            } else {
                if (showLoading) {
                    showPage(PageStatus.SUCCESS)
                }

                // Clearing before addAll replaces the rows instead of appending them, so reloads
                // from observers do not duplicate entries.
                courseDownloadedData.clear()
                courseDownloadedData.addAll(downloads)
                adapter?.notifyDataSetChanged()
            }

            // Index 0 exists here because the empty case returned above. The header alpha is set
            // on both paths, even though checkCourseValid fills the list later.
            headView.alpha = if (downloads[0].isDownloadEnabled) 1.0f else 0.3f
        }, Consumer<Throwable> { throwable ->
            throwable.printStackTrace()
            // Any failure in the query shows the error view, whose action retries with
            // loadData(true).
            Logger3.e(TAG, throwable.message)
            showPage(PageStatus.FAILED)
        })
        // The disposable is handed to AutoDisposeHelper together with this activity.
        AutoDisposeHelper.bind(d, this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.back -> finish()
            R.id.right -> toggleEditMode()
            R.id.ll_allradio -> toggleSelectAll()
            R.id.bt_del -> deleteSelected()
            else -> {
            }
        }
    }

    /**
     * Collects the selected items and asks DownloadManager to delete them by downloadId. All
     * follow-up work happens in the onDeleted callback.
     */
    private fun deleteSelected() {
        // 根据被选中的课程id进行状态更改
        val deleteIds = arrayListOf<Long>()
        val deleteVos = mutableListOf<OCSDownloadExtraVo>()

        courseDownloadedData.forEach {
            if (it.isSelect) {
                deleteIds.add(it.downloadId)
                deleteVos.add(it)
            }
        }

        // No call reaches the download manager when no item is selected.
        if (deleteIds.size > 0) {
            DownloadManager.getInstance().delete(object : DownloadApi.Callback<OCSDownloadInfo> {
                override fun onDeleted(i: Int, ocsDownloadInfos: Array<OCSDownloadInfo>?): Boolean {
                    ocsDownloadInfos?.forEach {
                        // For each deleted item, the session entry for that user and lesson is
                        // cleared and then set again with false.
                        AccountSession.getInstance().clearUser(java.lang.Long.valueOf(it.userId), it.lessonId)

                        AccountSession.getInstance().setUser(java.lang.Long.valueOf(it.userId), it.lessonId, false)

                        if (AppConfig3.instance.isRalnoTor) {
                            // 同步删除本地播放记录
                            val vo = OCSDownloadConverter.convert(DownloadInfoExt(it)).extraVo
                            PlayRecordManager.deleteRecord(this@CourseDownloadedActivity, AccountSdk.getInstance().userId, vo.contentId.toLong(), vo.courseId)
                        }
                    }

                    // After the loop, the deleted vos are saved back through the store, download
                    // caches are cleaned and three change notifications are sent.
                    ServiceLocator2.getInstance().getService(CacheService::class.java)?.refresh()
                    CourseDownloadRepository.getStore().saveDownloadVos(deleteVos)
                    DownloadCacheCleaner.clean()
                    ProxyFactory.getInstance().uiNotifyProxy.notifyDownloadChanged()
                    ProxyFactory.getInstance().uiNotifyProxy.notifyCourseChanged()
                    ProxyFactory.getInstance().uiNotifyProxy.notifyAllChanged()
                    // The callback can arrive after the user has left. isDestroyed exists only
                    // from API 17, so older devices check isFinishing alone. The view updates
                    // below run only while the activity is alive.
                    if (!isFinishing && !(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed)) {
                        refreshSpaceInfo()
                        selectAllBox.isChecked = false
                        deleteBtn.text = getString(R.string.cc_content_download_del)
                        // Resets the delete button to the translucent colour and the plain label,
                        // the same look updateDeleteButton gives when nothing is selected.
                        deleteBtn.setTextColor(Color.parseColor("#B3fa5252"))
                        loadData(false)
                    }
                    return false
                }
            }, *deleteIds.toLongArray())

        }
    }

    /**
     * 刷新下载完成页面的状态为非编辑状态
     */
    private fun refreshBottomBar() {
        // Resets only views and selections; it leaves editMode unchanged. toggleEditMode flips
        // that flag before calling this.
        rightText.setText(R.string.cc_content_download_topright_edit)
        actionView.visibility = View.GONE
        adapter?.setMode(View.GONE)
        // 全部取消
        setAllSelected(false)
    }

    /**
     * 切换编辑模式 非编辑模式和编辑模式的切换
     */
    private fun toggleEditMode() {
        // Entering edit mode shows the action bar and checkboxes, and syncs the select-all box and
        // delete button with the selections held on the items. Leaving goes through
        // refreshBottomBar, which clears every selection.
        editMode = !editMode
        if (editMode) {
            rightText.setText(R.string.cc_content_download_topright_cannel)
            actionView.visibility = View.VISIBLE
            adapter?.setMode(View.VISIBLE)
            selectAllBox.isChecked = isAllSelected()
            updateDeleteButton()
        } else {
            refreshBottomBar()
        }
    }

    /**
     * 切换全选和全部取消的状态
     */
    private fun toggleSelectAll() {
        // 切换选择状态
        if (selectAllBox.isChecked) {
            // The click listener sits on the surrounding row, not on the checkbox, so the box
            // state is read and flipped here by hand before all items follow it.
            selectAllBox.isChecked = false
            setAllSelected(false)
        } else {
            selectAllBox.isChecked = true
            setAllSelected(true)
        }
        updateDeleteButton()
        adapter?.notifyDataSetChanged()
    }

    /**
     * 设置全部选中状态
     *
     * @param allSelected
     */
    private fun setAllSelected(allSelected: Boolean) {
        // Changes only the items; callers redraw the adapter and the delete button themselves.
        courseDownloadedData.forEach {
            it.isSelect = allSelected
        }
    }

    /**
     * 设置具体删除按钮状态
     */
    private fun updateDeleteButton() {
        // 删除按钮状态
        var isAnySelected = false
        // With two of five items selected, count is 2, the button turns full red and gets the
        // formatted label with 2. With none selected, it gets the plain label in the translucent
        // colour.
        var count = 0

        courseDownloadedData.forEach {
            if (it.isSelect) {
                isAnySelected = true
                count++
            }
        }
        if (isAnySelected) {
            deleteBtn.setTextColor(Color.parseColor("#fa5252"))
            deleteBtn.text = String.format(getString(R.string.cc_content_download_del_format), count)
        } else {
            deleteBtn.setTextColor(Color.parseColor("#B3fa5252"))
            deleteBtn.text = getString(R.string.cc_content_download_del)
        }
    }

    /**
     * 刷新当前空间的信息
     */
    private fun refreshSpaceInfo() {
        updateSpaceInfo()
    }

    /**
     * 刷新存储空间信息
     */
    fun updateSpaceInfo() {
        // Storage is measured for the current user id, narrowed to Int.
        val userId = AccountSdk.getInstance().userId
        val info = StorageUtils.getSdInfo(this, userId.toInt())
        val freeSize = info.freeSize
        val totalSize = info.totalSize

        // A zero total would divide by zero, so the bar shows full instead.
        if (totalSize == 0L) {
            spaceProgressBar.progress = 100
        } else {
            // Shows used space as a percent. A total of 64 with 16 free gives (48 * 100) / 64 =
            // 75. The multiply comes before the divide so that integer division does not truncate
            // the ratio to 0.
            spaceProgressBar.progress = ((totalSize - freeSize) * 100 / totalSize).toInt()
        }
        spaceProgressBar.max = 100

        spaceTextView.text = getString(R.string.cc_content_download_manage_space_format,
                FileSizeFormatter.format(freeSize), FileSizeFormatter.format(totalSize))
    }

    /**
     * 申请读取手机状态的权限
     *
     * @param listener
     */
    private fun requestSdCardPermission(listener: PermissionListener) {
        Logger3.d("requestPermissionOfSDCard", "requestPermission")
        // The PermissionItem is set to send the user to settings on denial, with the given message
        // and cancel text. The result is passed on to the caller's listener unchanged.
        val permission = PermissionItem(Manifest.permission.READ_PHONE_STATE)
        permission.settingText(getString(R.string.cc_core_permission_setting_text)).needGotoSetting(true)
                .deniedMessage(getString(R.string.cc_core_permission_download_deny_message))
                .deniedButton(getString(R.string.cc_core_permission_cancel))
        PermissionManager.with(this).request(permission, object : PermissionCallback {
            override fun permissionGranted() {
                Logger3.d("requestPermissionOfSDCard", "permissionGranted")
                listener.permissionGranted()
            }

            override fun permissionDenied() {
                Logger3.d("requestPermissionOfSDCard", "permissionDenied")
                listener.permissionDenied()
            }
        })
    }

    private fun onItemClicked(vo: OCSDownloadExtraVo) {
        if (editMode) { // 如果在编辑状态，那么点击选择列表，否则播放视频
            if (vo.isSelect) { // 如果已经选中，就取消
                vo.isSelect = false
                // Deselecting one item means not all items are selected, so the select-all box is
                // unchecked without scanning the list.
                selectAllBox.isChecked = false
            } else { // 如果没有选中，就选中
                vo.isSelect = true
                // Selecting may complete the set, so a full scan decides whether the box is
                // checked.
                selectAllBox.isChecked = isAllSelected()
                deleteBtn.setTextColor(Color.parseColor("#fa5252"))
            }
            // Both branches end by recomputing the delete button and redrawing, so the button
            // matches the new selection count.
            updateDeleteButton()
            adapter?.notifyDataSetChanged()
            return
        }

        // 本地课程的点击事件
        val param = HashMap<String, Any?>()
        // The analytics parameters identify the lesson and the course of the tapped item.
        param["vodlessonid"] = vo.ocsId
        param["vodlessonname"] = vo.contentName
        param["vodclassid"] = vo.courseId
        param["vodclassname"] = vo.courseName

        Analytics.trackEvent(this, "vod_downloaded_click_listplay", param)

        if (DeviceUtils.isNetworkAvailable(this)) {
            // Online, a contentType 1 item is signed only while courseValid is true; if it is
            // false, the tap has no further effect. Other content types are always signed when
            // online.
            if (vo.contentType == 1) {
                if (courseValid) { // 网络可用的情况下，并且课程在有效时间内，才需要调用签名接口
                    showPage(PageStatus.LOADING)
                    fetchSignAndPlay(vo) // 调用签名接口
                }
            } else {
                showPage(PageStatus.LOADING)
                fetchSignAndPlay(vo) // 调用签名接口
            }
        } else { // 网络不可用的情况下，直接播放
            if (vo.errorCode == 0) { // 说明没有错误
                if (FileFactory.exists(vo.filePath)) { //看下文件存在不存在，如果存在那么直接播放。如果不存在，那么提示播放器出错
                    if (vo.isDownloadEnabled) { //判断是否时间在范围内允许播放
                        showPage(PageStatus.LOADING)
                        playOfflineVideo(vo)
                    } else {
                        showCacheDisabledTip()
                    }
                } else {
                    // A missing file is recorded as -6. This shows the file error text, and
                    // showErrorAndUpdate keeps it only in memory.
                    showErrorAndUpdate(-6, vo, false)
                }
            } else {
                // An error code stored by an earlier attempt is shown again without a retry.
                showErrorAndUpdate(vo.errorCode, vo, false)
            }
        }
    }


    /**
     * 使用OCS的播放逻辑播放离线视频
     *
     * @param curVo
     */
    private fun playOfflineVideo(curVo: OCSDownloadExtraVo) {
        // When a play record exists, it is saved again with false before playback, and the cache
        // service is refreshed.
        if (PlayRecordManager.hasRecord(this@CourseDownloadedActivity, AccountSdk.getInstance().userId, curVo.contentId.toLong(), curVo.courseId)) {
            PlayRecordManager.saveRecord(this@CourseDownloadedActivity, AccountSdk.getInstance().userId, curVo.contentId.toLong(), curVo.courseId, false)
            ServiceLocator2.getInstance().getService(CacheService::class.java)?.refresh()
        }

        // 构造播放的必要的数据
        val entity = OCSItemEntity()
        entity.mUserID = curVo.userId.toString()
        entity.mLessonID = curVo.ocsId
        entity.mLessonName = curVo.contentName
        // A non-positive courseId means the item belongs to a group, so the group id and group
        // name fill the class slots.
        if (curVo.courseId > 0) {
            entity.mClassID = curVo.courseId
            entity.mClassName = curVo.courseName
        } else {
            entity.mClassID = curVo.groupId
            entity.mClassName = curVo.groupName
        }
        // The resume position comes from the play record keyed by ocsId and courseId, narrowed to
        // Int.
        entity.mPlayPosition = PlayRecordManager.getPosition(this@CourseDownloadedActivity, AccountSdk.getInstance().userId, curVo.ocsId, curVo.courseId).toInt()
        entity.mMediaPath = FileFactory.getMediaPath(curVo.filePath)
        // A logged-out user gets an empty token.
        entity.mUserToken = if (!AccountSdk.getInstance().isLogin) "" else ConfigStrings.getInstance().token

        var videoId = ""
        // Only version 5 lessons get the version string, the user sign and tenant, gestures and
        // the extra bundle. For other versions, videoId stays empty and the local-play event is
        // sent with an empty videoid.
        if (curVo.lessonVersion == 5) {
            entity.mVersion = curVo.lessonVersion.toString()
            entity.mXUserSign = curVo.userSign
            entity.mXTenantID = curVo.tenantId
            entity.mUseVideoGesture = true
            val bundle = Bundle()
            bundle.putString("video_id", curVo.contentId)
            bundle.putInt("content_type", curVo.contentType)
            bundle.putLong("coursewareid", curVo.ocsId)

            entity.mBundle = bundle
            videoId = curVo.contentId
        }

        // 配置播放器
        val playerConfig = OCSPlayerConfig()
        playerConfig.setAuthenticationFailureString(getString(R.string.cc_content_ocs_authority_need_check_tip))
        playerConfig.setEnableBackgroundPlay(true)
        playerConfig.setClickToToggleControl(true)

        val uiConfig = OfflineOCSPlayerUIConfig()
        val listener = OfflineOCSPlayerListener()
        OCSPlayerLauncher.getInstance()
                .setAutoPlay(true)
                .setFullScreen(true)
                .play(entity, listener, uiConfig, playerConfig, null, OCSCCManualPauseListener())
        // Set after launch, so that onPause can tell the player has taken over.
        OCSDownloadContext.getInstance().setPlaying(true)

        // 本地播放统计
        EventTracker2.getInstance()
                .create(this@CourseDownloadedActivity, "ocs_localplay")
                .put("userid", AccountSdk.getInstance().userId.toString())
                .put("source", "android")
                .put("videoid", videoId)
                .send()
    }

    /**
     * 获得签名
     *
     * @param curVo
     */
    private fun fetchSignAndPlay(curVo: OCSDownloadExtraVo) {
        val videoId = curVo.contentId
        val ocsId = curVo.ocsId
        val coursewareId = curVo.coursewareId

        // Without a video id or a positive ocsId there is nothing to sign. The loading view the
        // caller showed is cleared and no request is made.
        if (TextUtils.isEmpty(videoId) || ocsId <= 0) {
            showPage(PageStatus.SUCCESS)
            return
        }

        // Logged-out users send the request with an empty token.
        val token = if (!AccountSdk.getInstance().isLogin) "" else ConfigStrings.getInstance().token

        if (curVo.contentType == 1) {// 对于视频课程，需要取到视频课程的id
            val courseId = "" + curVo.courseId
            if (TextUtils.isEmpty(courseId)) {
                return
            }

            // Wraps the callback API in an Observable. A non-null result is emitted and then
            // completed, a null one only completes, and nothing is delivered once the subscription
            // is disposed.
            val d = io.reactivex.Observable.create<OCSUserSignVo> { emmiter ->
                ProxyFactory.getInstance().courseProxy.requestCourseSign(token, videoId.toLong(), coursewareId, 1, courseId.toLong(), object : ResultCallback<OCSUserSignVo> {
                    override fun onSuccess(userSign: OCSUserSignVo?) {
                        if (!emmiter.isDisposed) {
                            if (userSign != null) {
                                emmiter.onNext(userSign)
                            }
                            emmiter.onComplete()
                        }
                    }

                    override fun onFailure(code: Int?, message: String?) {
                        if (!emmiter.isDisposed) {
                            // On code 10001, the message is read as JSON and its redirectUrl, or
                            // "" when absent, becomes a RemoteContentErrorException. Any other
                            // failure becomes a RemoteResultException with the code, or -1 when
                            // the code is null.
                            if (code != null && code == 10001) {
                                val redirectUrl = JsonParser.getString(message, "redirectUrl", "")
                                emmiter.onError(RemoteContentErrorException(redirectUrl))
                            } else {
                                emmiter.onError(RemoteResultException(code ?: -1, message))
                            }
                        }
                    }
                })
            }.subscribe(Consumer { signVo ->
                if (signVo == null) {
                    return@Consumer
                }
                // Even with a signature, the local file must still exist. If it does, the download
                // service checks the signature against this user and tenant.
                if (FileFactory.exists(curVo.filePath)) {
                    val service = ServiceLocator2.getInstance().getService(DownloadService::class.java)
                    if (service != null) {
                        service.startSignedDownload(this@CourseDownloadedActivity, curVo.userId.toString(), signVo.ocsId, signVo.userSign, signVo.tenantId.toString(),
                                { valid ->
                                    showErrorAndUpdate(0, curVo, true)
                                    // The silent call with code 0 has already cleared the item's
                                    // stored error. The cache state is then updated. Only a valid
                                    // result stores the new sign on the service and the item and
                                    // starts playback; otherwise the list is shown again.
                                    onCacheStateChanged(valid, curVo)
                                    if (!valid) {
                                        showPage(PageStatus.SUCCESS)
                                    } else {
                                        service.updateUserSign(curVo.ocsId, curVo.contentId.toLong(), curVo.courseId, signVo.userSign)
                                        curVo.userSign = signVo.userSign
                                        playOfflineVideo(curVo)
                                    }
                                },
                                { error ->
                                    if (error.code == -994) {// 重新设置签名
                                        // Error -994 still stores the new sign and plays, while
                                        // every other error shows a retry toast. Either way, the
                                        // loading view is cleared afterwards.
                                        service.updateUserSign(curVo.ocsId, curVo.contentId.toLong(), curVo.courseId, signVo.userSign)
                                        curVo.userSign = signVo.userSign
                                        playOfflineVideo(curVo)
                                    } else {
                                        ToastUtils.showToast(this@CourseDownloadedActivity, R.string.cc_pubres_network_retry_tip)
                                    }
                                    showPage(PageStatus.SUCCESS)
                                })
                    }
                } else {
                    showErrorAndUpdate(-6, curVo, false)
                    showPage(PageStatus.SUCCESS)
                }
            }, Consumer<Throwable> { throwable ->
                if (throwable is RemoteResultException) {
                    // A server error code is shown on the item and persisted through
                    // showErrorAndUpdate.
                    showErrorAndUpdate(throwable.errorCode, curVo, false)
                } else if (throwable is RemoteContentErrorException && AppConfig.instance.productType == ProductType.RALNOTOR) {
                    // The redirect is opened only for the RALNOTOR product and only when the URL is
                    // non-empty.
                    if (!TextUtils.isEmpty(throwable.redirectUrl)) {
                        AppResourceManager.getInstance().openUrl(this, "", throwable.redirectUrl, false)
                    }
                }
                // Every failure path ends by clearing the loading view.
                showPage(PageStatus.SUCCESS)
            })

            // Bound to this activity through AutoDisposeHelper, like the list load.
            AutoDisposeHelper.bind(d, this)
        } else {// 获取CC的签名
            // Non-course content uses the generic sign request, with ocsId passed as a string. The
            // rest mirrors the branch above, except that the coursewareId from the response is
            // passed to the service.
            val d = io.reactivex.Observable.create<OCSUserSignResVo> { emmiter ->
                ProxyFactory.getInstance().courseProxy.requestSign(token, videoId, ocsId.toString(), object : ResultCallback<OCSUserSignResVo> {
                    override fun onSuccess(signResVo: OCSUserSignResVo?) {
                        if (!emmiter.isDisposed) {
                            if (signResVo != null) {
                                emmiter.onNext(signResVo)
                            }
                            emmiter.onComplete()
                        }
                    }

                    override fun onFailure(integer: Int?, s: String?) {
                        if (!emmiter.isDisposed) {
                            if (integer != null && integer == 10001) {
                                val redirectUrl = JsonParser.getString(s, "redirectUrl", "")
                                emmiter.onError(RemoteContentErrorException(redirectUrl))
                            } else {
                                emmiter.onError(RemoteResultException(integer ?: -1, s))
                            }
                        }
                    }
                })
            }.subscribe(Consumer { userSignResVo ->
                if (userSignResVo == null) {
                    return@Consumer
                }

                if (FileFactory.exists(curVo.filePath)) {
                    val service = ServiceLocator2.getInstance().getService(DownloadService::class.java)
                    if (service != null) {
                        service.startSignedDownload(this@CourseDownloadedActivity, curVo.userId.toString(), userSignResVo.coursewareId, userSignResVo.userSign, userSignResVo.tenantId.toString(),
                                { valid ->
                                    showErrorAndUpdate(0, curVo, true)
                                    onCacheStateChanged(valid, curVo)
                                    if (!valid) {
                                        showPage(PageStatus.SUCCESS)
                                    } else {
                                        service.updateUserSign(curVo.ocsId, curVo.contentId.toLong(), curVo.courseId, userSignResVo.userSign)
                                        curVo.userSign = userSignResVo.userSign
                                        playOfflineVideo(curVo)
                                    }
                                },
                                { error ->
                                    if (error.code == -994) {// 重新设置签名
                                        service.updateUserSign(curVo.ocsId, curVo.contentId.toLong(), curVo.courseId, userSignResVo.userSign)
                                        curVo.userSign = userSignResVo.userSign
                                        playOfflineVideo(curVo)
                                    } else {
                                        ToastUtils.showToast(this@CourseDownloadedActivity, R.string.cc_pubres_network_retry_tip)
                                    }
                                    showPage(PageStatus.SUCCESS)
                                })
                    }
                } else {
                    showErrorAndUpdate(-6, curVo, false)
                    showPage(PageStatus.SUCCESS)
                }


            }, Consumer<Throwable> { throwable ->
                if (throwable is RemoteResultException) {
                    showErrorAndUpdate(throwable.errorCode, curVo, false)
                } else if (throwable is RemoteContentErrorException && AppConfig.instance.productType == ProductType.RALNOTOR) {
                    if (!TextUtils.isEmpty(throwable.redirectUrl)) {
                        AppResourceManager.getInstance().openUrl(this, "", throwable.redirectUrl, false)
                    }
                }
                showPage(PageStatus.SUCCESS)
            })

            AutoDisposeHelper.bind(d, this)
        }
    }

    /**
     * 显示错误信息并且更新信息对应的错误码和错误信息
     *
     * @param errorCode 错误码，如果是0，那么代表没错误
     * @param vo        待更新的数据库视频信息
     * @param isSilence 是否静默，静默时错误信息置空
     */
    private fun showErrorAndUpdate(errorCode: Int, vo: OCSDownloadExtraVo, isSilence: Boolean) {
        // Maps server and local codes to text. -40402 gives the content-deleted text and -6 the
        // file error text. Any unlisted code, such as the -1 used when a failure has no code, gets
        // the generic HTTP error text.
        var errorTip: String? = when (errorCode) {
            -3500057
            -> getString(R.string.cc_content_ocs_authority_no_permission)
            -3500058,
            -3500091,
            -3500089,
            -3500092
            -> getString(R.string.cc_content_ocs_authority_courseware_deprecate)
            -3500090 -> getString(R.string.cc_content_ocs_authority_not_provide)
            -40402
            -> getString(R.string.cc_content_ocs_authority_content_delete)
            -6
            -> getString(R.string.cc_content_ocs_authority_file_error)
            -40300
            -> getString(R.string.cc_content_ocs_authority_group_dismiss)
            else -> getString(R.string.cc_content_ocs_http_error)
        }
        // Silent mode keeps the code but stores an empty message. Callers pass 0 with silence to
        // clear an error after a good signature check.
        if (isSilence) {
            errorTip = ""
        }

        // 保存
        vo.errorCode = errorCode
        vo.errorMsg = errorTip
        adapter?.notifyDataSetChanged()
        Logger3.d(TAG, "prepare to update extra : $vo")
        // A -6 file error lives only on the in-memory item and is rebuilt on the next tap. Other
        // codes are written both to the extra JSON and to the store's error fields.
        if (errorCode != -6) {
            // The writes run on subscription, under whatever schedulers the composed transformer
            // sets, with no result handling.
            io.reactivex.Observable.create<Unit> {
                DownloadDbHelper.getInstance().updateExtra(vo.courseId, vo.ocsId, JsonParser.toJson(vo))
                CourseDownloadRepository.getStore().updateError(vo, errorTip, errorCode)
            }.compose(MainThreadScheduler.getInstance()).subscribe()
        }
    }


    /**
     * 检测课程时间的有效性
     *
     * @param showLoading
     */
    private fun checkCourseValid(downloads: MutableList<OCSDownloadExtraVo>, showLoading: Boolean) {
        // The request body holds this single course id in courseIdList.
        val courseIdList = mutableListOf<Long>()
        courseIdList.add(courseId)
        val body = HashMap<String, Any>()
        body["courseIdList"] = courseIdList

        val d = courseApi?.getCourseExpiredTime(body)?.subscribeOn(IoScheduler.io())
                ?.observeOn(RxSchedulers.mainThread())
                ?.map(ItemListExtractor<List<CourseExpiredTimeVo>>())
                ?.subscribe(Consumer { listVo ->
                    if (listVo != null && listVo.isNotEmpty()) { // 说明服务器返回了课程的时间
                        val valid: Boolean
                        // Only the first returned item is read, and a mismatched id counts as
                        // valid. For a matching id, an empty userExpiredTime makes the course
                        // invalid and a free first download makes it valid. For a charged one,
                        // DateUtils.isValidUntil decides, using the session's server time and that
                        // expiry.
                        if (listVo[0].courseId == courseId) {
                            if (TextUtils.isEmpty(listVo[0].userExpiredTime)) { // 服务器返回课程可用时间这个字段都没填写，则认为课程不可用
                                valid = false
                            } else {
                                valid = if (!downloads[0].isCharge) { // 免费课程，在有效期之内
                                    true
                                } else { // 收费课程，需要判断
                                    DateUtils.isValidUntil(AccountSession.getInstance().serverTime, listVo[0].userExpiredTime)
                                }
                            }
                        } else {
                            valid = true
                        }

                        courseValid = valid
                        if (valid) { // 课程有效，那么更新截止日期
                            // Each contentType 1 download gets the new end time in memory, in its
                            // extra JSON and in the store.
                            downloads.forEach {
                                if (it.contentType == 1) { // 更新截止日期
                                    it.effectiveEndTime = listVo[0].userExpiredTime
                                    DownloadDbHelper.getInstance().updateExtra(it.courseId, it.ocsId, JsonParser.toJson(it))
                                    CourseDownloadRepository.getStore().updateEffectiveEndTime(it, listVo[0].userExpiredTime)
                                }
                            }
                        }
                    }

                    // An empty reply leaves courseValid unchanged but still shows the list.
                    if (showLoading) {
                        showPage(PageStatus.SUCCESS)
                    }

                    courseDownloadedData.clear()
                    courseDownloadedData.addAll(downloads)
                    adapter?.notifyDataSetChanged()
                }, object : ErrorCallback() {
                    // On failure the list is not refilled, so a quiet reload keeps showing the
                    // previous items.
                    override fun onError(i: Int, s: String?) {
                        if (showLoading) { // 服务器返回失败，那么此时直接显示失败信息
                            showPage(PageStatus.FAILED)
                        }
                        Logger3.d("checkCourseDateValid", "checkCourseDateValid errorCode :" + i + "; Msg :" + s)
                    }
                })
        // When courseApi is null, no request is made and the list is not refilled.
        d?.let { AutoDisposeHelper.bind(it, this) }
    }

    /**
     * 是否全部被选中
     */
    private fun isAllSelected(): Boolean {
        // An empty list counts as all selected, so entering edit mode with no items checks the
        // select-all box.
        var selected = true
        courseDownloadedData.forEach {
            if (!it.isSelect) {
                selected = false
            }
        }
        return selected
    }

    private fun showCacheDisabledTip() {
        ToastUtils.showToast(this, getString(R.string.cc_core_program_content_disable_cache))
    }

    /**
     * 当缓存的视频可播放或不可播放发生变化的时候回调
     */
    private fun onCacheStateChanged(valid: Boolean, vo: OCSDownloadExtraVo) {
        // The store reports whether the cache state changed. Only then is the disabled tip shown
        // for an invalid result, the list reloaded quietly and other screens notified, so a repeat
        // with the same result does nothing here.
        val update = CourseDownloadRepository.getStore().updateCacheState(vo, valid)
        // 并且通知更新
        if (update) {
            if (!valid) {
                showCacheDisabledTip()
            }
            // 重新加载数据
            loadData(false)
            // 通知别的页面更新
            ProxyFactory.getInstance().uiNotifyProxy.notifyCourseChanged()
        }
    }

    /**
     * 显示页面状态。总共4中页面状态
     *
     * @param status
     */
    private fun showPage(status: PageStatus) {
        // LOADING keeps the content visible under the loading view, while EMPTY and FAILED hide
        // it.
        when (status) {
            CourseDownloadedActivity.PageStatus.SUCCESS -> {
                loadingView.visibility = View.GONE
                contentView.visibility = View.VISIBLE
                errorView.visibility = View.GONE
                emptyView.visibility = View.GONE
            }
            CourseDownloadedActivity.PageStatus.EMPTY -> {
                loadingView.visibility = View.GONE
                contentView.visibility = View.GONE
                errorView.visibility = View.GONE
                emptyView.visibility = View.VISIBLE
            }
            CourseDownloadedActivity.PageStatus.LOADING -> {
                loadingView.visibility = View.VISIBLE
                contentView.visibility = View.VISIBLE
                errorView.visibility = View.GONE
                emptyView.visibility = View.GONE
            }
            CourseDownloadedActivity.PageStatus.FAILED -> {
                loadingView.visibility = View.GONE
                contentView.visibility = View.GONE
                errorView.visibility = View.VISIBLE
                emptyView.visibility = View.GONE
            }
            else -> {
            }
        }
    }

    /**
     * Extra keys shared by start and onCreate. When a key is absent, onCreate falls back to -1,
     * "", false and false.
     */
    companion object {
        private val TAG = "CourseDownloadedActivity"
        private val EXTRA_COURSE_ID = "COURSE_ID"
        private val EXTRA_COURSE_NAME = "COURSE_NAME"
        private val EXTRA_IS_SELL_COURSE = "IS_SELL_COURSE"
        private val EXTRA_IS_VALID = "IS_VALID"

        /**
         * 启动这个activity，显示课程下载详情的内部信息
         *
         * @param context
         * @param courseId
         */
        fun start(context: Context, courseId: Long, courseName: String?, isSellCourse: Boolean, isValid: Boolean) {
            val intent = Intent(context, CourseDownloadedActivity::class.java)
            intent.putExtra(EXTRA_COURSE_ID, courseId)
            intent.putExtra(EXTRA_COURSE_NAME, courseName)
            intent.putExtra(EXTRA_IS_SELL_COURSE, isSellCourse)
            intent.putExtra(EXTRA_IS_VALID, isValid)
            context.startActivity(intent)
        }
    }
}
