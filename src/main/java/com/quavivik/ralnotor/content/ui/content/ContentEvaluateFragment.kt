/*
 * Adds a RatingHeaderView to the panel and fills it from LiveProgramApi.getRatingInfo, using the
 * group, video and name from its arguments. Whether the header asks for a rating button comes from
 * the member flag. The header's type and the user's own rating come from the values given to
 * newInstance.
 */
package com.quavivik.ralnotor.content.ui.content

import android.os.Bundle
import android.widget.LinearLayout
import com.quavivik.hsrating.view.RatingHeaderView
import com.quavivik.ralnotor.content.R
import o.LiveProgramApi
import o.Logger3

/**
 * A program's ratings: the totals, the tags and the user's own rating, with rating it (group
 * members only).
 */
class ContentEvaluateFragment : ContentPanelFragment() {

    override fun title(): String = getString(R.string.cc_content_evaluate)

    override fun bindContent(content: LinearLayout) {
        // Without arguments nothing is added. Without a video id the header is added but stays
        // without data.
        val args = arguments ?: return
        val header = RatingHeaderView(content.context)
        header.setIsNeedRatingButton(args.getBoolean(KEY_MEMBER))
        content.addView(header)
        val videoId = args.getString(KEY_VIDEO_ID) ?: return
        // A video id that is not a number is sent as 0. The subscription is kept in request, and a
        // failure is only logged.
        request = LiveProgramApi.getRatingInfo(args.getLong(KEY_GROUP_ID), videoId.toLongOrNull() ?: 0L, 0, "",
                args.getString(KEY_VIDEO_NAME) ?: "").subscribe({
            // Only the first item of the result is read; null header data leaves the header empty.
            it.first.headerData?.let { data -> header.setData(data, args.getInt(KEY_TYPE), videoId, args.getInt(KEY_SELF_RATE)) }
        }, { Logger3.e("ContentEvaluate", "ratings not loaded: " + it.message) })
    }

    companion object {
        private const val KEY_GROUP_ID = "group_id"
        private const val KEY_TYPE = "type"
        private const val KEY_VIDEO_ID = "video_id"
        private const val KEY_VIDEO_NAME = "video_name"
        private const val KEY_SELF_RATE = "self_rate"
        private const val KEY_MEMBER = "group_member"

        fun newInstance(groupId: Long, type: Int, videoId: String, videoName: String?, selfRate: Int, groupMember: Boolean): ContentEvaluateFragment {
            val fragment = ContentEvaluateFragment()
            fragment.arguments = Bundle().apply {
                putLong(KEY_GROUP_ID, groupId)
                putInt(KEY_TYPE, type)
                putString(KEY_VIDEO_ID, videoId)
                putString(KEY_VIDEO_NAME, videoName)
                putInt(KEY_SELF_RATE, selfRate)
                putBoolean(KEY_MEMBER, groupMember)
            }
            return fragment
        }
    }
}
