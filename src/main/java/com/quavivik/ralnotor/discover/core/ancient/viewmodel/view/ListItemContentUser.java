/*
 * bindData adds nothing; the cell's title and subTitle params fill the name and introduction.
 */
package com.quavivik.ralnotor.discover.core.ancient.viewmodel.view;

import android.content.Context;

import org.json.JSONObject;

/**
 * A teacher: the name and introduction.
 */
public class ListItemContentUser extends ListItemContentProgramBase {

    public ListItemContentUser(Context context) {
        super(context);
    }

    @Override
    public void bindData(JSONObject jsonObject) {
    }
}
