/*
 * Replaces the generic subtitle with a formatted watcher count read from the extras'
 * liveInfo.liveUserCount.
 */
package com.quavivik.ralnotor.discover.core.ancient.viewmodel.view;

import android.content.Context;

import com.quavivik.ralnotor.discover.R;

import org.json.JSONObject;

import o.NumberFormatter;

/**
 * A live on now: how many watch it.
 */
public class ListItemContentProgramLive extends ListItemContentProgramBase {

    public ListItemContentProgramLive(Context context) {
        super(context);
    }

    @Override
    public void bindData(JSONObject jsonObject) {
        JSONObject live = jsonObject.optJSONObject("liveInfo");
        // A missing liveInfo or a missing count gives 0, so a count is still formatted and shown.
        long count = live == null ? 0 : live.optLong("liveUserCount");
        subtitleView.setText(getResources().getString(R.string.discover_format_ancient_list_item_content_liveCount,
                NumberFormatter.formatCount(getContext(), count)));
    }
}
