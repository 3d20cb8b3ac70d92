package com.quavivik.ralnotor.discover.core.ancient.viewmodel.view;

import android.content.Context;

import org.json.JSONObject;

/**
 * A grid entry: a picture beside its title.
 */
public class GridLeftImageRightTextItem extends ListItemContentProgramBase {

    public GridLeftImageRightTextItem(Context context) {
        super(context);
    }

    @Override
    public void bindData(JSONObject jsonObject) {
    }
}
