package o

import android.app.Activity
import com.quavivik.ralnotor.model.ralnotor.download.OCSDownloadExtraVo

/**
 * The video download module, found through ServiceLocator2.
 */
interface DownloadService {
    fun isDownloading(): Boolean

    fun setSeriesVideoIds(seriesId: Long, videoIds: List<Long>)

    fun queryDownload(videoId: Long, seriesId: Long, callback: (Pair<Boolean, OCSDownloadExtraVo>) -> Unit)

    /** Authorises downloading a courseware with the user's signature; false when it may not be downloaded. */
    fun download(activity: Activity, userId: String, ocsId: Long, userSign: String?, tenantId: String?,
                 onResult: (Boolean) -> Unit, onFail: () -> Unit)

    /** Starts the downloads; answers the number started, 0 (or an error code) and the lessons that failed. */
    fun downloadTasks(vararg tasks: OCSDownloadExtraVo, callback: (Int, Int, List<Long>?) -> Unit)

    /** Checks a downloaded courseware with a fresh signature: whether it may still be played. */
    fun startSignedDownload(activity: Activity, userId: String, ocsId: Long, userSign: String?, tenantId: String?,
                            onResult: (Boolean) -> Unit, onError: (DownloadError) -> Unit)

    fun updateUserSign(ocsId: Long, contentId: Long, courseId: Long, userSign: String?)
}

/** Why the download service refused: its code (-994 the signature must be set again) and message. */
class DownloadError(val code: Int, val message: String?)
