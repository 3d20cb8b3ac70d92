package com.quavivik.ralnotor.discover.core.ancient.viewmodel.view;

import android.content.Context;

import org.json.JSONObject;

/**
 * A content the channel's editors wrote: its title and subtitle alone.
 */
public class ListItemContentCustom extends ListItemContentProgramBase {

    public ListItemContentCustom(Context context) {
        super(context);
    }

    @Override
    public void bindData(JSONObject jsonObject) {
    }
}
