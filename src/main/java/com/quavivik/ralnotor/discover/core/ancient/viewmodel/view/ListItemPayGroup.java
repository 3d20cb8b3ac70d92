/*
 * Replaces the subtitle with a formatted price when the extras carry currentPrice; otherwise the
 * subTitle param set by the base stays.
 */
package com.quavivik.ralnotor.discover.core.ancient.viewmodel.view;

import android.content.Context;

import com.quavivik.ralnotor.discover.R;

import org.json.JSONObject;

import o.NumberFormatter;

/**
 * A paid group: its price.
 */
public class ListItemPayGroup extends ListItemContentProgramBase {

    public ListItemPayGroup(Context context) {
        super(context);
    }

    @Override
    public void bindData(JSONObject jsonObject) {
        // has() is checked first because optDouble on a missing key returns NaN, which would then
        // be formatted.
        if (jsonObject.has("currentPrice")) {
            subtitleView.setText(getResources().getString(R.string.discover_program_price,
                    NumberFormatter.formatPrice(jsonObject.optDouble("currentPrice"))));
        }
    }
}
