/*
 * Shows a forecast time range in timeView, which comes from TrendLiveTrailerBaseView, formatted
 * against the account session's server time.
 */
package com.quavivik.ralnotor.discover.core.ancient.viewmodel.view;

import android.content.Context;

import org.json.JSONObject;

import o.AccountSession;
import o.DateUtils;

/**
 * A coming live: when it runs.
 */
public class ListItemContentProgramTrailer extends TrendLiveTrailerBaseView {

    public ListItemContentProgramTrailer(Context context) {
        super(context);
    }

    @Override
    public void bindData(JSONObject jsonObject) {
        JSONObject forecast = jsonObject.optJSONObject("forecastInfo");
        // Without forecastInfo, timeView is left as it was; missing dates reach the formatter as
        // optString's default.
        if (forecast != null) {
            timeView.setText(DateUtils.formatForecastRange(AccountSession.getInstance().getServerTime(),
                    forecast.optString("forecastStartDate"), forecast.optString("forecastEndDate")));
            timeView.setVisibility(VISIBLE);
        }
    }
}
