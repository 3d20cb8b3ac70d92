/*
 * Shows a one-line waiting message, then, inside a fromCallable stream, turns each file that
 * DownloadDataChecker.unrecorded() returns into an OCSDownloadExtraVo marked done and saves it
 * through DownloadDbHelper. The page finishes once the stream ends, whether it succeeds or fails.
 */
package com.quavivik.ralnotor.content.download.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.quavivik.ralnotor.content.ocsdownload.R
import com.quavivik.ralnotor.model.ralnotor.download.OCSDownloadExtraVo
import com.quavivik.ralnotor.uikit.AbstractActivity
import io.reactivex.Observable
import o.AccountSdk
import o.AutoDisposeHelper
import o.DownloadDataChecker
import o.DownloadDbHelper
import o.MainThreadScheduler

/**
 * Completes the download store: the program videos downloaded before the store kept records are
 * recorded as the signed-in user's finished downloads; then the page closes.
 */
class DownloadDataComplementActivity : AbstractActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val message = TextView(this)
        message.setText(R.string.cc_content_download_data_complement)
        message.setPadding(48, 48, 48, 48)
        setContentView(message)
        AutoDisposeHelper.bind(Observable.fromCallable {
            DownloadDataChecker.unrecorded().forEach {
                val vo = OCSDownloadExtraVo()
                vo.userId = AccountSdk.getInstance().userId
                // The id is the file name up to its first dot, so "123.mp4" gives "123". That
                // value also serves as the videoId and as the shown name.
                vo.contentId = it.name.substringBefore('.')
                // A name that is not a whole number throws here and ends the stream in its error
                // branch, so the files after it stay unrecorded.
                vo.videoId = vo.contentId.toLong()
                vo.contentName = vo.contentId
                vo.filePath = it.absolutePath
                vo.status = DownloadDbHelper.STATUS_DONE
                DownloadDbHelper.getInstance().save(vo)
            }
            true
        }.compose(MainThreadScheduler.create()).subscribe({ finish() }, { finish() }), this)
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, DownloadDataComplementActivity::class.java))
        }
    }
}
