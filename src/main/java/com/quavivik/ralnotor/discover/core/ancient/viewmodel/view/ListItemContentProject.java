/*
 * bindData adds nothing, so only what the base fills from the cell appears: cover, title and
 * subtitle.
 */
package com.quavivik.ralnotor.discover.core.ancient.viewmodel.view;

import android.content.Context;

import org.json.JSONObject;

/**
 * A project: its title and subtitle alone.
 */
public class ListItemContentProject extends ListItemContentProgramBase {

    public ListItemContentProject(Context context) {
        super(context);
    }

    @Override
    public void bindData(JSONObject jsonObject) {
    }
}
