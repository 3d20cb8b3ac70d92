package o

import android.app.Activity
import com.quavivik.ocs.download.OCSDownloadInfo
import com.quavivik.ralnotor.content.ui.content.remote.model.ProgramDetailVo
import com.quavivik.ralnotor.model.ralnotor.download.OCSDownloadExtraVo
import okhttp3.Request
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * The app's download service: downloads a program (the course page) or a course's lessons (the
 * download catalogue) into the download store (DownloadDbHelper), a file each in the replay
 * download folder, fetched from the video's address. Listeners hear each program's state; the
 * download pages hear of every change through the UI notify proxy.
 */
class DownloadManager private constructor() : DownloadService {
    private val listeners = ArrayList<DownloadListener>()
    private val downloading = HashSet<String>()
    private val seriesVideoIds = HashMap<Long, List<Long>>()

    private fun store() = DownloadDbHelper.getInstance()

    private fun userId() = AccountSdk.getInstance().userId

    @Synchronized
    fun addListener(listener: DownloadListener) {
        listeners.add(listener)
    }

    @Synchronized
    fun removeListener(listener: DownloadListener) {
        listeners.remove(listener)
    }

    /** The downloaded file of a program, null when it has none. */
    fun getFilePath(videoId: Long): String? {
        val vo = store().find(userId(), videoId.toString(), 0)
        return vo?.filePath?.takeIf { vo.status == DownloadDbHelper.STATUS_DONE && File(it).isFile }
    }

    @Synchronized
    fun getInfo(detail: ProgramDetailVo): OCSDownloadInfo {
        val videoId = detail.videoId
        val status = when {
            downloading.contains(videoId.toString()) -> OCSDownloadInfo.STATUS_DOWNLOADING
            getFilePath(videoId) != null -> OCSDownloadInfo.STATUS_DONE
            else -> OCSDownloadInfo.STATUS_NONE
        }
        return OCSDownloadInfo(videoId.toString(), fileOf("$videoId.mp4").absolutePath, status, detail.coursewareInfo?.coursewareId ?: 0)
    }

    @Synchronized
    override fun isDownloading(): Boolean = downloading.isNotEmpty()

    /** The videos of a series, in order, for the series' download list. */
    @Synchronized
    override fun setSeriesVideoIds(seriesId: Long, videoIds: List<Long>) {
        seriesVideoIds[seriesId] = ArrayList(videoIds)
    }

    /** Answers (on the calling thread) whether a program is downloaded, and where. */
    override fun queryDownload(videoId: Long, seriesId: Long, callback: (Pair<Boolean, OCSDownloadExtraVo>) -> Unit) {
        val extra = OCSDownloadExtraVo()
        extra.videoId = videoId
        extra.filePath = getFilePath(videoId)
        callback(Pair(extra.filePath != null, extra))
    }

    /** Downloads a program's video into the store; the callback hears the states on the main thread. */
    fun start(detail: ProgramDetailVo, callback: DownloadCallback?) {
        val url = detail.videoUrl ?: return
        val vo = OCSDownloadExtraVo()
        vo.userId = userId()
        vo.contentId = detail.videoId.toString()
        vo.videoId = detail.videoId
        vo.contentName = detail.videoName
        vo.contentUrl = detail.coverUrl
        vo.courseId = detail.groupId
        vo.courseName = detail.groupName
        vo.groupId = detail.groupId
        vo.groupName = detail.groupName
        vo.ocsId = detail.coursewareInfo?.coursewareId ?: 0
        vo.coursewareId = vo.ocsId
        vo.hlsUrl = url
        vo.filePath = fileOf("${detail.videoId}.mp4").absolutePath
        fetch(vo) { notifyState(detail, callback) }
        notifyState(detail, callback)
    }

    override fun download(activity: Activity, userId: String, ocsId: Long, userSign: String?, tenantId: String?,
                          onResult: (Boolean) -> Unit, onFail: () -> Unit) {
        onResult(!userSign.isNullOrEmpty())
    }

    override fun downloadTasks(vararg tasks: OCSDownloadExtraVo, callback: (Int, Int, List<Long>?) -> Unit) {
        val failed = ArrayList<Long>()
        var started = 0
        for (task in tasks) {
            if (task.hlsUrl.isNullOrEmpty()) {
                failed.add(task.contentId.toLongOrNull() ?: 0)
                continue
            }
            task.filePath = fileOf("lesson_${task.courseId}_${task.contentId}.mp4").absolutePath
            if (fetch(task) { ProxyFactory.getInstance().uiNotifyProxy.notifyDownloadChanged() }) {
                started++
            }
        }
        callback(started, 0, failed)
    }

    override fun startSignedDownload(activity: Activity, userId: String, ocsId: Long, userSign: String?, tenantId: String?,
                                     onResult: (Boolean) -> Unit, onError: (DownloadError) -> Unit) {
        onResult(!userSign.isNullOrEmpty())
    }

    override fun updateUserSign(ocsId: Long, contentId: Long, courseId: Long, userSign: String?) {
        store().query(userId(), courseId).filter { it.ocsId == ocsId && it.contentId == contentId.toString() }.forEach {
            it.userSign = userSign
            store().update(it)
        }
    }

    /** Deletes the downloads and their files; the callback hears the deleted ones at once. */
    fun delete(callback: DownloadApi.Callback<OCSDownloadInfo>, vararg downloadIds: Long) {
        val deleted = store().delete(*downloadIds)
        val infos = deleted.map {
            OCSDownloadInfo(it.downloadId.toString(), it.filePath, OCSDownloadInfo.STATUS_NONE, it.coursewareId, it.userId,
                    it.contentId, com.google.gson.Gson().toJson(it))
        }
        callback.onDeleted(0, infos.toTypedArray())
    }

    /** Keeps the download as downloading and fetches its file on the io thread; false when it is under way. */
    private fun fetch(vo: OCSDownloadExtraVo, done: () -> Unit): Boolean {
        val key = vo.contentId
        synchronized(this) {
            if (!downloading.add(key)) {
                return false
            }
        }
        vo.status = DownloadDbHelper.STATUS_DOWNLOADING
        store().save(vo)
        IoScheduler.executor().execute {
            val target = File(vo.filePath!!)
            val part = File(target.path + ".part")
            vo.status = try {
                ApiFactory.client().newCall(Request.Builder().url(vo.hlsUrl!!).build()).execute().use { response ->
                    val body = response.body()
                    if (!response.isSuccessful || body == null) {
                        throw IOException("status " + response.code())
                    }
                    target.parentFile?.mkdirs()
                    body.byteStream().use { input -> FileOutputStream(part).use { input.copyTo(it) } }
                    part.renameTo(target)
                }
                DownloadDbHelper.STATUS_DONE
            } catch (e: Exception) {
                part.delete()
                Logger3.e("DownloadManager", "download of $key failed: $e")
                DownloadDbHelper.STATUS_FAILED
            }
            store().update(vo)
            synchronized(this) {
                downloading.remove(key)
            }
            RxSchedulers.mainThread().scheduleDirect { done() }
        }
        return true
    }

    private fun notifyState(detail: ProgramDetailVo, callback: DownloadCallback?) {
        val info = getInfo(detail)
        val copy = synchronized(this) { ArrayList(listeners) }
        RxSchedulers.mainThread().scheduleDirect {
            copy.forEach { it.onStatusChanged(info) }
            callback?.onDownloadStatus(DownloadStatusMapper.toBottomState(info.status))
        }
    }

    /** The answer of a query of download records (DownloadController). */
    interface QueryCallback<T> {
        /** @return true when the result was consumed */
        fun onResult(errCode: Int, data: MutableList<T>?): Boolean
    }

    /** A query's answer, as the attachment page names it. */
    interface ListCallback<T> : QueryCallback<T>

    /** The answer of a started download: the code (0 started, 6 done already) and the record. */
    interface ResultCallback<T> {
        /** @return true when the download started */
        fun onResult(code: Int, vo: T?): Boolean
    }

    /** The record of a cancelled download. */
    interface Callback<T> {
        fun onResult(vo: T?)
    }

    companion object {
        private val INSTANCE = DownloadManager()

        @JvmStatic
        fun getInstance(): DownloadManager = INSTANCE

        private fun fileOf(name: String) = File(DownloadDbHelper.folder(), name)
    }
}
