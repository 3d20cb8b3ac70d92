package com.quavivik.ralnotor.discover.core.ancient.viewmodel.view;

import android.content.Context;

import org.json.JSONObject;

/**
 * A page of a channel's banner: its picture and title.
 */
public class BannerItem extends ListItemContentProgramBase {

    public BannerItem(Context context) {
        super(context);
    }

    @Override
    public void bindData(JSONObject jsonObject) {
    }
}
