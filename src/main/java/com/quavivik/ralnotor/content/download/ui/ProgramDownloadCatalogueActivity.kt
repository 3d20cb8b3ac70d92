/*
 * Loads a group's programs with ProgramService.getGroupPrograms, keeps them in programs and lists
 * each one as its video name followed by its download state. A tap hands the program and its
 * current DownloadManager info to DownloadHelper.startDownload, whose callback redraws the list so
 * the new state shows. The list rows and programs share one order, which the tap handler relies
 * on.
 */
package com.quavivik.ralnotor.content.download.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import com.quavivik.ocs.download.OCSDownloadInfo
import com.quavivik.ralnotor.content.ocsdownload.R
import com.quavivik.ralnotor.content.ui.content.remote.model.ProgramDetailVo
import com.quavivik.ralnotor.uikit.AbstractActivity
import o.AccountSdk
import o.ActivityNavigator
import o.ApiFactory
import o.AutoDisposeHelper
import o.DownloadHelper
import o.DownloadManager
import o.ProgramService
import o.RequestTransformer
import o.ToastUtils

/**
 * The programs of a group to download (of the user's groups when opened without one): each with
 * its download state; a tap downloads it as the course page does.
 */
class ProgramDownloadCatalogueActivity : AbstractActivity() {
    /**
     * Row i of the list is programs[i]; show() rebuilds the rows from this list.
     */
    private val programs = ArrayList<ProgramDetailVo>()
    private lateinit var adapter: ArrayAdapter<String>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.cc_content_activity_program_download_catalogue)
        findViewById<TextView>(R.id.title).setText(R.string.cc_content_download_catalogue)
        findViewById<android.view.View>(R.id.back).setOnClickListener { finish() }
        val list = findViewById<ListView>(R.id.program_list)
        adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, ArrayList())
        list.adapter = adapter
        list.setOnItemClickListener { _, _, position, _ ->
            DownloadHelper().startDownload(this, programs[position], DownloadManager.getInstance().getInfo(programs[position]),
                    AccountSdk.getInstance().userId.toString()) { show() }
        }
        // Without an id extra the request asks for group 0. An error leaves the list empty and
        // shows a toast.
        AutoDisposeHelper.bind(RequestTransformer.transform(ApiFactory.create(ProgramService::class.java)
                .getGroupPrograms(intent.getLongExtra(KEY_ID, 0), AccountSdk.getInstance().userId))
                .subscribe({
                    // Replaces rather than appends, so a repeated load does not duplicate rows.
                    programs.clear()
                    programs.addAll(it)
                    show()
                }, { ToastUtils.show(this, R.string.cc_pubres_load_net_error) }), this)
    }

    private fun show() {
        adapter.clear()
        adapter.addAll(programs.map {
            // Only done and downloading get their own label; any other status reads as not
            // downloaded.
            val state = when (DownloadManager.getInstance().getInfo(it).status) {
                OCSDownloadInfo.STATUS_DONE -> R.string.cc_content_download_state_done
                OCSDownloadInfo.STATUS_DOWNLOADING -> R.string.cc_content_download_state_downloading
                else -> R.string.cc_content_download_state_none
            }
            it.videoName + "  " + getString(state)
        })
    }

    companion object {
        private const val KEY_ID = "id"

        fun launch(context: Context, id: Long, type: Int, ableToDownloadManager: Boolean) {
            context.startActivity(Intent(context, ProgramDownloadCatalogueActivity::class.java).putExtra(KEY_ID, id))
            // The transition override needs an Activity, so a plain context opens the page without
            // it.
            if (context is Activity) {
                ActivityNavigator.overrideTransition(context)
            }
        }
    }
}
