/*
 * Lists a series' videos in a panel: newInstance stores the series id, the shown video's id and
 * the series name; bindContent loads the videos and adds a numbered row for each; a tap opens that
 * video through the navigator service and closes the panel.
 */
package com.quavivik.ralnotor.content.ui.content

import android.os.Bundle
import android.widget.LinearLayout
import com.quavivik.ralnotor.content.R
import com.quavivik.ralnotor.content.ui.content.remote.model.ProgramDetailVo
import o.LiveProgramApi
import o.Logger3
import o.SeriesNavigator
import o.ServiceLocator2

/**
 * The videos of the program's series; the program on screen is marked, a tap plays another.
 */
class ProgramSeriesFragment : ContentPanelFragment() {

    override fun title(): String = arguments?.getString(KEY_NAME) ?: ""

    override fun bindContent(content: LinearLayout) {
        val seriesId = arguments?.getLong(KEY_SERIES_ID) ?: 0L
        val videoId = arguments?.getLong(KEY_VIDEO_ID) ?: 0L
        // The subscription is kept in request so the base class disposes it with the view; a
        // failure only logs and leaves the panel empty.
        request = LiveProgramApi.getSeriesAllVideos(seriesId).subscribe({ series ->
            series.items?.forEachIndexed { i, video ->
                val row = addText(content, "${i + 1}. ${video.videoName}")
                // Rows are numbered from 1 (the third reads "3. " plus its name); only the row of
                // the video now shown is selected.
                row.isSelected = video.videoId == videoId
                row.setOnClickListener {
                    // With no navigator registered nothing opens, but the panel still closes.
                    ServiceLocator2.getInstance().getService(SeriesNavigator::class.java)
                            ?.openSeries(content.context, video.videoId.toString(), seriesId.toString())
                    close()
                }
            }
        }, { Logger3.e("ProgramSeries", "series not loaded: " + it.message) })
    }

    companion object {
        private const val KEY_SERIES_ID = "series_id"
        private const val KEY_VIDEO_ID = "video_id"
        private const val KEY_NAME = "series_name"

        fun newInstance(detailVo: ProgramDetailVo, seriesId: Long): ProgramSeriesFragment {
            val fragment = ProgramSeriesFragment()
            fragment.arguments = Bundle().apply {
                putLong(KEY_SERIES_ID, seriesId)
                putLong(KEY_VIDEO_ID, detailVo.videoId)
                putString(KEY_NAME, detailVo.seriesInfo?.seriesName)
            }
            return fragment
        }
    }
}
