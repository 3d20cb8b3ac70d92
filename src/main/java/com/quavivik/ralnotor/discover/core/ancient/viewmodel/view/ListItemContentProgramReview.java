/*
 * Replaces the subtitle set from the cell's subTitle param with a formatted play count read from
 * reviewInfo.playCount.
 */
package com.quavivik.ralnotor.discover.core.ancient.viewmodel.view;

import android.content.Context;

import com.quavivik.ralnotor.discover.R;

import org.json.JSONObject;

import o.NumberFormatter;

/**
 * A past live to watch again: how often it was played.
 */
public class ListItemContentProgramReview extends ListItemContentProgramBase {

    public ListItemContentProgramReview(Context context) {
        super(context);
    }

    @Override
    public void bindData(JSONObject jsonObject) {
        JSONObject review = jsonObject.optJSONObject("reviewInfo");
        // A missing reviewInfo or playCount gives 0, which is still formatted and shown.
        long count = review == null ? 0 : review.optLong("playCount");
        subtitleView.setText(getResources().getString(R.string.discover_format_ancient_list_item_content_play,
                NumberFormatter.formatCount(getContext(), count)));
    }
}
