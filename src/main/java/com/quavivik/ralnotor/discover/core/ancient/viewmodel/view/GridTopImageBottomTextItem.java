package com.quavivik.ralnotor.discover.core.ancient.viewmodel.view;

import android.content.Context;

import org.json.JSONObject;

/**
 * A grid entry: a picture over its title.
 */
public class GridTopImageBottomTextItem extends ListItemContentProgramBase {

    public GridTopImageBottomTextItem(Context context) {
        super(context);
    }

    @Override
    public void bindData(JSONObject jsonObject) {
    }
}
