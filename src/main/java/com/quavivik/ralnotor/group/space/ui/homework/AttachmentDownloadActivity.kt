/*
 * Shows one homework attachment, lets the user download it, and then opens it in FileViewActivity
 * or through FileOpener. onCreate reads the file's ids and metadata from the launch Intent, binds
 * the views and registers a download observer and a UI-notify observer. It then either fetches the
 * URL, name and size from CommentApi (when no URL came with the Intent) or asks DownloadController
 * for an existing local record of fileUrl. Network callbacks, the download observer and the button
 * handlers all read and overwrite the shared fields fileUrl, fileName, fileSize and downloadVo.
 * Download events drive the progress row, the button label and the final open step, and onDestroy
 * removes both observers.
 */
package com.quavivik.ralnotor.group.space.ui.homework

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import com.quavivik.ralnotor.comment.remote.model.vo.AttachmentFileInfoVo
import com.quavivik.ralnotor.core.activity.FileViewActivity
import com.quavivik.ralnotor.download.vo.DownloadVo
import com.quavivik.ralnotor.group.space.R
import com.quavivik.ralnotor.group.space.view.ArticleDetailNavigationBarView
import com.quavivik.ralnotor.uikit.AbstractActivity
import com.quavivik.permissiondispatcher.PermissionItem
import com.tencent.smtt.sdk.TbsReaderView

import java.util.LinkedHashMap
import java.util.Observable
import java.util.Observer

import o.ApiErrorSubscriber
import o.ApiFactory
import o.ApiHeaderProvider
import o.AccountSdk
import o.AutoDisposeHelper
import o.CenterDialogBuilder
import util.ClickUtils
import o.CommentApi
import io.reactivex.functions.Consumer
import shared.ConfigManager
import o.ContentUtils
import o.DownloadController
import o.DownloadManager
import o.DownloadObserver
import o.FileOpener
import util.FileSizeFormatter
import o.FileTypeUtils
import o.GroupDismissObservable
import o.Logger3
import o.PermissionCallback
import o.PermissionListener
import o.PermissionManager
import o.ProxyFactory
import o.RequestTransformer
import o.ToastUtils
import o.clickThrottleFirst

/**
 * 作业附件
 */
class AttachmentDownloadActivity : AbstractActivity(), Observer {
    /**
     * Read from the launch Intent and empty when the extra is missing. These ids are only used by
     * buildRequestMap, which parses objectId and fileId with toLong.
     */
    private var objectId: String = ""
    private var commentId: String = ""
    private var fileId: String = ""
    /**
     * Bound in initViews, which onCreate calls before any callback can touch them. Reading one
     * earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var navView: ArticleDetailNavigationBarView
    private lateinit var ivIcon: ImageView
    private lateinit var tvName: TextView
    private lateinit var tvSize: TextView
    private lateinit var btnDown: TextView
    private lateinit var tvExpired: TextView
    private lateinit var pbProgress: ProgressBar
    private lateinit var ivCancel: ImageView
    private lateinit var llDlStatus: LinearLayout
    private lateinit var tvOpenOtherHint: TextView
    //文件名称
    private var fileName: String = ""
    //文件下载地址
    private var fileUrl: String = ""
    //文件大小单位B
    private var fileSize: Long = 0L
    //文件过期时间
    private var fileExpired: Int = 0

    //下载文件vo
    private var downloadVo: DownloadVo? = null
    //下载模式
    private var downloadMode: Int = 0
    private var localFilePath: String = ""
    //取消下载后是否关闭界面的标志
    private var shouldFinish = false
    /**
     * Made visible when the attachment-info request fails and hidden again on success; tvRetry
     * inside it repeats that request.
     */
    private lateinit var errorView: View
    private lateinit var tvRetry: TextView

    /**
     * Created at construction from the rating_base_url config value and the shared interceptor;
     * only loadAttachmentInfo uses it.
     */
    private val commentApi: CommentApi = ApiFactory.create(
        CommentApi::class.java,
        ConfigManager.getInstance().getString("rating_base_url"),
        ApiHeaderProvider.getRetrofitConfig().getInterceptor()
    )

    companion object {

        private const val TAG = "AttachmentDownloadActiv"
        // Extra keys shared by both start overloads and onCreate. If a key is renamed on only one
        // side, onCreate silently falls back to its empty or zero default.
        private const val KEY_FILE_ID = "ARG_FILE_ID"
        private const val KEY_COMMENT_ID = "ARG_COMMENT_ID"
        private const val KEY_OBJ_ID = "ARG_OBJ_ID"
        private const val KEY_FILE_URL = "ARG_FILE_URL"
        private const val KEY_FILE_NAME = "ARG_FILE_NAME"
        private const val KEY_FILE_SIZE = "ARG_FILE_SIZE"
        private const val KEY_FILE_EXPIRED = "ARG_FILE_EXPIRED"

        // Used when the URL is already known. onCreate then skips the CommentApi lookup and goes
        // straight to the local download record; objectId and commentId stay empty.
        fun start(
            context: Context,
            fileId: String,
            fileName: String,
            fileUrl: String,
            fileSize: Long,
            fileExpired: Long
        ) {
            val intent = Intent(context, AttachmentDownloadActivity::class.java).apply {
                putExtra(KEY_FILE_ID, fileId)
                putExtra(KEY_FILE_SIZE, fileSize)
                putExtra(KEY_FILE_URL, fileUrl)
                putExtra(KEY_FILE_NAME, fileName)
                // Narrowed to Int because onCreate reads it with getIntExtra. A Long extra would
                // not match that type, and the default 0 would be used instead.
                putExtra(KEY_FILE_EXPIRED, fileExpired.toInt())
            }
            context.startActivity(intent)
        }

        // Used when no URL is known. onCreate then fetches URL, name and size from CommentApi, so
        // objectId and fileId must parse as Long and commentId must be numeric or empty.
        fun start(
            context: Context,
            objectId: String,
            commentId: String,
            fileId: String,
            fileName: String,
            fileSize: Long,
            fileExpired: Long
        ) {
            val intent = Intent(context, AttachmentDownloadActivity::class.java).apply {
                putExtra(KEY_OBJ_ID, objectId)
                putExtra(KEY_COMMENT_ID, commentId)
                putExtra(KEY_FILE_ID, fileId)
                putExtra(KEY_FILE_SIZE, fileSize)
                putExtra(KEY_FILE_NAME, fileName)
                putExtra(KEY_FILE_EXPIRED, fileExpired.toInt())
            }
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.cc_group_space_activity_attachment_download)

        // Missing strings become "" and missing numbers become 0, so an absent expiry takes the
        // fileExpired >= 0 branches in loadAttachmentInfo and bindFileInfo.
        objectId = intent.getStringExtra(KEY_OBJ_ID) ?: ""
        commentId = intent.getStringExtra(KEY_COMMENT_ID) ?: ""
        fileId = intent.getStringExtra(KEY_FILE_ID) ?: ""
        fileName = intent.getStringExtra(KEY_FILE_NAME) ?: ""
        fileUrl = intent.getStringExtra(KEY_FILE_URL) ?: ""
        fileSize = intent.getLongExtra(KEY_FILE_SIZE, 0L)
        fileExpired = intent.getIntExtra(KEY_FILE_EXPIRED, 0)

        // initViews must run first, because registerListeners, the load calls and their callbacks
        // all write to the lateinit views.
        initViews()
        registerListeners()

        // Only one of the two loads does work. With an empty fileUrl, loadAttachmentInfo sends the
        // request and loadDownloadInfo returns at once; with a URL, loadAttachmentInfo returns and
        // the local record is queried.
        loadAttachmentInfo()
        // A found record that is finished may already be opened by handleDownloaded, which
        // finishes the page for a TbsReaderView-supported type. When no record exists, a supported
        // type with a URL and a logged-in user gets a simulated click, so the download goes
        // through the same permission and network checks as a manual tap.
        loadDownloadInfo {
            if (!it) {
                //可以被内置浏览器打开，并且没有下载过，就自动下载
                if (TbsReaderView.isSupportExt(applicationContext, FileTypeUtils.getFileExtension(fileName)) && !TextUtils.isEmpty(fileUrl) && AccountSdk.getInstance().isLogin()) {
                    btnDown.performClick()
                }
            }
        }
    }

    private fun loadAttachmentInfo() {
        // Requests only when no URL is known and fileExpired is not negative. bindFileInfo uses
        // the same test to decide whether the download button is shown.
        if (fileUrl.isEmpty() && fileExpired >= 0) {
            val task = commentApi.getAttachmentFiles("1", buildRequestMap())
            val disposable = RequestTransformer.transform(task)
                .subscribe(
                    Consumer<AttachmentFileInfoVo> {
                        // Only the first fileInfo entry is used. An empty list leaves the fields,
                        // the views and the error view unchanged.
                        if (it.fileInfo.isNotEmpty()) {
                            val fileInfo = it.fileInfo[0]
                            fileUrl = fileInfo.url
                            fileName = fileInfo.fileName
                            fileSize = fileInfo.fileSize
                            errorView.visibility = View.GONE
                            // Re-binds because initViews showed the Intent's name and size, which
                            // may be empty or 0 here.
                            bindFileInfo()
                            //刷新业务的下载按钮的状态文字, 可以被内置浏览器打开，自动点击下载
                            loadDownloadInfo {
                                if (!it && TbsReaderView.isSupportExt(applicationContext, FileTypeUtils.getFileExtension(fileName))) {
                                    btnDown.performClick()
                                }
                            }
                        }
                    },
                    object : ApiErrorSubscriber(applicationContext, "") {
                        // Shows the error view so the user can retry. The false result is returned
                        // to ApiErrorSubscriber as is.
                        override fun onApiError(errorCode: Int, errorText: String?): Boolean {
                            errorView.visibility = View.VISIBLE
                            return false
                        }
                    }
                )
            // The subscription is handed to AutoDisposeHelper together with this activity.
            AutoDisposeHelper.autoDispose(disposable, this)
        }
    }

    /**
     * Builds the request body in insertion order: objectId, then commentId only when it is
     * non-empty, then fileIds as a one-element list. For example, objectId "42", commentId "" and
     * fileId "7" give {objectId=42, fileIds=[7]}. A non-numeric id throws NumberFormatException
     * from toLong.
     */
    private fun buildRequestMap(): MutableMap<String, Any> {
        val result = LinkedHashMap<String, Any>()
        result["objectId"] = objectId.toLong()
        if (commentId.isNotEmpty()) {
            result["commentId"] = commentId.toLong()
        }
        result["fileIds"] = listOf(fileId.toLong())
        return result
    }

    private fun initViews() {
        navView = findViewById(R.id.cc_group_space_attachment_download_navigation_bar)
        ivIcon = findViewById(R.id.cc_group_space_iv_attachment_dl_icon)
        tvName = findViewById(R.id.cc_group_space_tv_attachment_dl_name)
        tvSize = findViewById(R.id.cc_group_space_tv_attachment_dl_size)
        btnDown = findViewById(R.id.cc_group_space_tv_attachment_download)
        tvExpired = findViewById(R.id.cc_group_space_tv_attachment_dl_expired)
        pbProgress = findViewById(R.id.cc_group_space_pb_dl_progress)
        ivCancel = findViewById(R.id.cc_group_space_iv_cancel_download)
        llDlStatus = findViewById(R.id.cc_group_space_ll_dl_status_view)
        tvOpenOtherHint = findViewById(R.id.cc_group_space_tv_open_other_hint)
        errorView =
            findViewById(R.id.cc_group_space_attachment_download_connect_fail_view)
        tvRetry =
            findViewById(R.id.cc_group_space_attachment_download_retry)

        navView.btnShareIsVisibility = false
        navView.btnMoreIsVisibility = false
        navView.setTtitle(getString(R.string.cc_group_space_attachment_title))
        // The back arrow calls cancelDownload with its default true. It cancels an unfinished
        // download and closes the page after the cancel callback, or closes at once when there is
        // nothing to cancel.
        navView.setOnSelfClickListener(listener@{
            if (it.id == R.id.iv_back) {
                //如果有下载就取消，没有下载就是关闭页面的功能
                //当下载完成，再取消按钮的功能是关闭页面
                cancelDownload()
            }
        })

        // Binds the Intent values first; loadAttachmentInfo binds again once server data arrives.
        bindFileInfo()
        // clickThrottleFirst drops rapid repeat taps. A finished record (status 6, progress 100
        // and a filePath) is reopened through loadDownloadInfo(true), whose checkOpen lets
        // handleDownloaded use FileOpener. Anything else needs login and storage permission before
        // startDownload.
        val disposable = btnDown.clickThrottleFirst().subscribe {
            if (isDownloaded(downloadVo)) {
                loadDownloadInfo(true)
            } else {
                //判断登录
                if (!AccountSdk.getInstance().isLogin()) {
                    // The tap ends after the login request and nothing resumes the download
                    // afterwards, so the user has to tap again once logged in.
                    AccountSdk.getInstance()
                        .login(this, false, null)
                } else {
                    //申请读写权限
                    requestStoragePermission(object : PermissionListener {
                        override fun permissionGranted() {
                            //下载
                            startDownload()
                        }

                        override fun permissionDenied() {
                            //DO NOTHING
                        }
                    })
                }
            }
        }
        AutoDisposeHelper.autoDispose(disposable, this)

        // Needs network and login and ignores fast repeat taps. The icon is disabled here and
        // re-enabled by cancelDownload's callback or by enableViews when a status change arrives.
        ivCancel.setOnClickListener {
            if (!ContentUtils.isNetworkAvailable(this)) {
                ToastUtils.makeText(this, getString(R.string.cc_group_space_download_no_network), Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            } else if (!AccountSdk.getInstance().isLogin()) {
                AccountSdk.getInstance()
                    .login(this, false, null)
                return@setOnClickListener
            } else if (ClickUtils.isFastClick()) {
                return@setOnClickListener
            }
            ivCancel.isEnabled = false
            cancelDownload()
        }

        // Fast repeat taps are ignored. loadAttachmentInfo again sends a request only while
        // fileUrl is still empty.
        tvRetry.setOnClickListener {
            if (ClickUtils.isFastClick()) {
                return@setOnClickListener
            }
            loadAttachmentInfo()
        }
    }

    private fun bindFileInfo() {
        // Shows the current fields, so it is called again whenever loadAttachmentInfo replaces
        // them.
        tvSize.text = FileSizeFormatter.format(fileSize)
        tvName.text = fileName
        // A negative fileExpired hides the download button and shows the short expired text.
        // Otherwise fileExpired is formatted into the cc_group_space_attachment_expired string;
        // this method never makes the button visible again.
        val expiredText = if (fileExpired >= 0) {
            getString(R.string.cc_group_space_attachment_expired, fileExpired.toString())
        } else {
            btnDown.visibility = View.GONE
            getString(R.string.cc_group_space_attachment_expired_short)
        }
        tvExpired.text = expiredText
        // When getFileIcon returns null, the image set by the layout stays.
        val fileIcon: Drawable? = getFileIcon(this, fileName)
        if (fileIcon != null) {
            ivIcon.setImageDrawable(fileIcon)
        }

    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The back key cancels an unfinished download without asking cancelDownload to finish,
        // then the default handling still runs. With no record or a finished one, cancelDownload
        // finishes straight away.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cancelDownload(false)
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes both observers added in onCreate, so later download and notify events no longer
        // reach this activity.
        unregisterListeners()
    }

    /**
     * 移除下载、uinotify监听
     */
    private fun unregisterListeners() {
        DownloadController.getInstance().unregisterObserver(downloadObserver)
        val uiNotifyProxy = ProxyFactory.getInstance().uiNotifyProxy
        uiNotifyProxy.observable.deleteObserver(this)
    }

    /**
     * 注册下载、uinotify监听
     */
    private fun registerListeners() {
        DownloadController.getInstance().registerObserver(downloadObserver)
        val uiNotifyProxy = ProxyFactory.getInstance().uiNotifyProxy
        uiNotifyProxy.observable.addObserver(this)
    }

    /**
     * 下载监听
     */
    private val downloadObserver = object : DownloadObserver {
        override fun onStatusChanged(downloadVo: DownloadVo?) {
            handleStatus(downloadVo)
        }

        override fun onProgress(downloadVo: DownloadVo?) {
            downloadVo ?: return
            if (downloadVo.url == fileUrl) {
                // Progress events only refresh the row and label; they never finish the page or
                // open the file.
                refreshDownloadState(downloadVo)
            }
        }

        private fun handleStatus(downloadVo: DownloadVo?) {
            downloadVo ?: return
            if (downloadVo.url != fileUrl) {
                return
            }
            // Status 2, 4 and 8 hide the row, re-enable the buttons and refresh. Status 6 goes to
            // onFileReady, and status 5 shows a toast chosen by current connectivity before the
            // same reset. Status 1 only re-enables and refreshes, and any other status is ignored.
            when (downloadVo.status) {
                2, 4, 8 -> {
                    setDownloadViewVisible(false)
                    enableViews()
                    refreshDownloadState(downloadVo)
                    // The field is set only by cancelDownload(true), so status 4 closes the page
                    // only after such a cancel.
                    if (downloadVo.status == 4 && shouldFinish) {
                        finish()
                    }
                }
                6 -> {
                    onFileReady()
                }
                5 -> {
                    Logger3.d("$TAG", "downloadFail:%s", downloadVo.name)
                    if (!ContentUtils.isNetworkAvailable(this@AttachmentDownloadActivity)) {
                        ToastUtils.showToast(
                            this@AttachmentDownloadActivity,
                            getString(R.string.cc_group_space_download_no_network)
                        )
                    } else {
                        ToastUtils.showToast(
                            this@AttachmentDownloadActivity,
                            getString(R.string.cc_group_space_download_net_error)
                        )
                    }
                    setDownloadViewVisible(false)
                    enableViews()
                    refreshDownloadState(downloadVo)
                }
                1 -> {
                    Logger3.d("$TAG", "connecting:%s", downloadVo.name)
                    enableViews()
                    refreshDownloadState(downloadVo)
                }
            }
        }
    }

    /**
     * 下载完成后处理
     */
    private fun onFileReady() {
        // Unregisters first, so no later status or progress for this URL reaches the page.
        DownloadController.getInstance().unregisterObserver(downloadObserver)
        setDownloadViewVisible(false)
        //文件类型可以判断才修改标签
        if (FileTypeUtils.isSupported(fileName)) {
            setOpenLabel(TbsReaderView.isSupportExt(applicationContext, FileTypeUtils.getFileExtension(fileName)))
            downloadVo?.let { handleDownloaded(it) }
        } else {
            setOpenLabel(false)
        }
    }

    /**
     * 恢复取消和下载按钮为可用状态
     */
    private fun enableViews() {
        ivCancel.isEnabled = true
        btnDown.isEnabled = true
    }

    /**
     * 根据下载信息刷新进度条与按钮
     */
    private fun refreshDownloadState(downloadVo: DownloadVo) {
        //下载好了
        if (downloadVo.progress == 100) {
            setDownloadViewVisible(false)
            //文件类型可以判断才修改标签
            if (FileTypeUtils.isSupported(fileName)) {
                setOpenLabel(TbsReaderView.isSupportExt(applicationContext, FileTypeUtils.getFileExtension(fileName)))
            } else {
                setOpenLabel(false)
            }
            return
        }
        val status = downloadVo.status
        // Status 3 shows the row at the reported progress; for example, status 3 at 40 shows the
        // bar at 40. Status 8 shows the row with the bar reset to 0, and any other status hides
        // it.
        when (status) {
            3 -> {
                setDownloadViewVisible(true)
                pbProgress.progress = downloadVo.progress
            }
            8 -> {
                setDownloadViewVisible(true)
                pbProgress.progress = 0
            }
            else -> {
                setDownloadViewVisible(false)
            }
        }
    }

    /**
     * @param open true能被内置浏览器打开，隐藏用其他应用打开的提示
     */
    private fun setOpenLabel(open: Boolean) {
        // With false, the hint about opening in another app becomes visible and the button gets
        // the cc_group_space_open_file text.
        val res = if (open) {
            tvOpenOtherHint.visibility = View.GONE
            R.string.cc_group_space_open
        } else {
            tvOpenOtherHint.visibility = View.VISIBLE
            R.string.cc_group_space_open_file
        }
        btnDown.text = getString(res)
    }

    /**
     * 查询本地下载记录并处理已下载的文件
     */
    private fun loadDownloadInfo(checkOpen: Boolean = false, block: ((Boolean) -> Unit)? = null) {
        // Returns without calling block, so with an empty fileUrl the auto-download in onCreate
        // cannot fire.
        if (fileUrl.isEmpty()) {
            return
        }
        DownloadController.getInstance().queryDownloadInfo(
            fileUrl,
            object : DownloadManager.ListCallback<DownloadVo> {
                override fun onResult(code: Int, list: MutableList<DownloadVo>?): Boolean {
                    // Only the first record is used, and it replaces downloadVo. Any record,
                    // finished or not, passes true to block, so neither auto-download caller
                    // starts a download when a partial record exists.
                    if (code == 0 && list != null && list.size > 0) {
                        downloadVo = list[0]
                        if (isDownloaded(downloadVo)) {
                            //已下载，刷新下按钮的文案
                            setOpenLabel(TbsReaderView.isSupportExt(applicationContext, FileTypeUtils.getFileExtension(fileName)))
                        }
                        // Does nothing for an unfinished record; for a finished one it may open
                        // the file and finish the page.
                        handleDownloaded(downloadVo!!, checkOpen)
                        block?.invoke(true)
                    } else {
                        block?.invoke(false)
                    }
                    return false
                }
            })
    }

    /**
     * 处理已下载文件
     */
    private fun handleDownloaded(downloadVo: DownloadVo, checkOpen: Boolean = false) {
        Logger3.d(
            "$TAG",
            "local path ${downloadVo.filePath} downloadStatus ${downloadVo.statusText} progress ${downloadVo.progress}"
        )
        // A TbsReaderView-supported file opens in FileViewActivity and the page finishes. Any
        // other type opens through FileOpener only when checkOpen is true, which only the button's
        // loadDownloadInfo(true) passes; the page then stays open.
        if (isDownloaded(downloadVo)) {
            //内置浏览器支持的直接打开，其他用别的应用打开
            val open = TbsReaderView.isSupportExt(
                applicationContext,
                FileTypeUtils.getFileExtension(fileName)
            )
            if (open) {
                //直接打开
                FileViewActivity.start(this, downloadVo.filePath, downloadVo.name)
                finish()
            } else {
                if (checkOpen) {
                    FileOpener.open(this, downloadVo.filePath, downloadVo.name)
                }
                //这里面没有关闭页面
            }
        }
    }

    /**
     * @return true下载完成并且有本地文件路径
     */
    private fun isDownloaded(downloadVo: DownloadVo?): Boolean {
        //文件好了
        return downloadVo != null
            && downloadVo.status == 6
            && downloadVo.progress == 100
            && !downloadVo.filePath.isNullOrEmpty()
    }

    /**
     * 取消下载
     * @param shouldFinish 取消完成后是否关闭界面，默认true
     */
    private fun cancelDownload(shouldFinish: Boolean = true) {
        // With no record or a finished download there is nothing to cancel, so the page closes
        // whatever shouldFinish is.
        if (downloadVo == null) {
            finish()
            return
        } else if (isDownloaded(downloadVo)) {
            finish()
            return
        }
        val url = downloadVo?.url
        // Only a true argument is copied into the field, and nothing here resets it. A later
        // cancelDownload(false) therefore still leaves it true for handleStatus.
        if (shouldFinish) {
            this.shouldFinish = true
        }
        DownloadController.getInstance()
            .cancelDownload(url, object : DownloadManager.Callback<DownloadVo> {
                // The finish decision here uses the parameter, not the field; handleStatus reads
                // the field on status 4.
                override fun onResult(vo: DownloadVo?) {
                    ivCancel.isEnabled = true
                    setDownloadViewVisible(false)
                    if (shouldFinish) {
                        finish()
                    }
                }
            })
    }

    private fun getFileIcon(context: Context, fileName: String): Drawable? {
        // A result of -1 from getFileIconRes selects the generic unknown-type drawable.
        val resId = FileTypeUtils.getFileIconRes(fileName)
        return if (resId != -1) {
            FileTypeUtils.getFileIcon(context, resId)
        } else {
            ContextCompat.getDrawable(context, R.drawable.cc_pubres_file_type_unknow)
        }
    }

    private fun startDownload() {
        // Without network, a toast is shown and nothing is downloaded.
        if (!ContentUtils.isNetworkAvailable(this@AttachmentDownloadActivity)) {
            ToastUtils.makeText(this, getString(R.string.cc_group_space_download_no_network), Toast.LENGTH_SHORT)
                .show()
            return
        }
        val isWifi = ContentUtils.isWifi(ContentUtils.getNetworkType(this@AttachmentDownloadActivity))
        // 10 shl 20 is 10,485,760 bytes. A 12,000,000-byte file off Wi-Fi shows the warning
        // dialog, while the same file on Wi-Fi, or a 5,000,000-byte file, downloads at once. A
        // downloadMode of 3 also skips the dialog.
        val large = fileSize > (10 shl 20)
        if (!isWifi && large && downloadMode != 3) {
            val msg = String.format(getString(R.string.cc_group_space_download_warn), FileSizeFormatter.format(fileSize))
            CenterDialogBuilder.Builder().setTitle(getString(R.string.cc_group_space_hint))
                .setMessage(msg)
                .setPositiveText(getString(R.string.cc_group_space_download_continue))
                .setListener(object : CenterDialogBuilder.Listener {
                    override fun onNegative(dialog: DialogInterface) {
                        dialog.dismiss()
                        // Declining closes the page only for a type FileTypeUtils supports;
                        // otherwise the page stays open.
                        if (FileTypeUtils.isSupported(fileName)) {
                            finish()
                        }
                    }

                    override fun onPositive(dialog: DialogInterface) {
                        dialog.dismiss()
                        doDownload()
                    }
                })
                .create(this).show()
        } else {
            doDownload()
        }
    }

    /**
     * 申请存储权限
     */
    private fun requestStoragePermission(listener: PermissionListener) {
        Logger3.d("requestPicturePermission", "requestPicturePermission")
        // Read and write storage are requested together. The item carries the texts for the
        // settings prompt, the denial message and its cancel button.
        val permissionItem = PermissionItem(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        permissionItem.settingText(getString(R.string.cc_core_permission_setting_text)).needGotoSetting(true)
            .deniedMessage(getString(R.string.cc_core_permission_picture_deny_storage)).deniedButton(getString(R.string.cc_core_permission_cancel))
        // Both results are passed on unchanged, and a denial does nothing in the button handler.
        PermissionManager.getInstance(this)
            .requestPermission(
                permissionItem,
                object : PermissionCallback {
                    override fun permissionGranted() {
                        Logger3.d("requestPicturePermission", "permissionGranted")
                        listener.permissionGranted()
                    }

                    override fun permissionDenied() {
                        Logger3.d("requestPicturePermission", "permissionDenied")
                        listener.permissionDenied()
                    }
                }
            )
    }

    private fun doDownload() {
        // The controller receives a fresh DownloadVo holding only url and name. When the result
        // code is 0, the record it returns replaces downloadVo.
        var dv = DownloadVo()
        dv.url = fileUrl
        dv.name = fileName

        // Stays disabled until a non-zero result here or until enableViews runs on a status
        // change.
        btnDown.isEnabled = false
        DownloadController.getInstance()
            .startDownload(object : DownloadManager.ResultCallback<DownloadVo> {
                override fun onResult(code: Int, downloadVo: DownloadVo?): Boolean {
                    // Returned to the controller. It is false for code 3 and any unlisted code,
                    // and true otherwise, including codes 2, 8, 9 and 10, which only show a toast,
                    // and code 6, which does nothing.
                    var hasStart = true
                    if (code != 0) {
                        btnDown.isEnabled = true
                    }
                    when (code) {
                        0 -> {
                            if (downloadVo != null) {
                                this@AttachmentDownloadActivity.downloadVo = downloadVo
                                localFilePath = downloadVo.filePath
                            }
                            setDownloadViewVisible(true)
                        }
                        6 -> {
                        }
                        2 -> {
                            ToastUtils.showToast(
                                this@AttachmentDownloadActivity,
                                getString(R.string.cc_group_space_net_error)
                            )
                        }
                        3 -> {
                            if (!ContentUtils.isNetworkAvailable(this@AttachmentDownloadActivity)) {
                                ToastUtils.showToast(
                                    this@AttachmentDownloadActivity,
                                    getString(R.string.cc_group_space_network_error_tip)
                                )
                            } else {
                                ToastUtils.showToast(
                                    this@AttachmentDownloadActivity,
                                    getString(R.string.cc_group_space_io_error)
                                )
                            }
                            hasStart = false
                        }
                        8 -> {
                            ToastUtils.showToast(
                                this@AttachmentDownloadActivity,
                                getString(R.string.cc_group_space_sdcard_error)
                            )
                        }
                        9 -> {
                            ToastUtils.showToast(
                                this@AttachmentDownloadActivity,
                                getString(R.string.cc_group_space_sdcard_full)
                            )
                        }
                        10 -> {
                            ToastUtils.showToast(
                                this@AttachmentDownloadActivity,
                                getString(R.string.cc_group_space_url_error)
                            )
                        }
                        else -> {
                            hasStart = false
                        }
                    }
                    return hasStart
                }
            }, dv)
    }

    /**
     * Swaps the progress row with the expiry text and download button.
     */
    private fun setDownloadViewVisible(isVisible: Boolean) {
        if (isVisible) {
            // The early returns skip repeated calls, so the button is only forced visible when the
            // row was showing. An expired file whose button bindFileInfo hid stays hidden after a
            // hide call made while the row is already gone.
            if (llDlStatus.visibility == View.VISIBLE) {
                return
            }
            llDlStatus.visibility = View.VISIBLE
            tvExpired.visibility = View.GONE
            btnDown.visibility = View.GONE
        } else {
            if (llDlStatus.visibility == View.GONE) {
                return
            }
            llDlStatus.visibility = View.GONE
            tvExpired.visibility = View.VISIBLE
            btnDown.visibility = View.VISIBLE
        }
    }

    override fun update(o: Observable?, arg: Any?) {
        // A GroupDismissObservable notification closes the page. Other observables are ignored and
        // arg is not read.
        if (o != null && o is GroupDismissObservable) {
            finish()
        }
    }
}
