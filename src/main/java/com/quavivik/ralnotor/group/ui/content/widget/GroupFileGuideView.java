/*
 * Shows the files guide at most once: show() records a shared-preferences flag before making the
 * view visible, and a tap only hides it. The flag is one for the whole app, not one per group.
 */
package com.quavivik.ralnotor.group.ui.content.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * Points once at the group's files in the bottom bar; a tap hides it for good.
 */
public class GroupFileGuideView extends TextView {
    private static final String PREFS = "group_file_guide";
    private long groupId;

    public GroupFileGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE);
            }
        });
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public void show() {
        // The flag is written before the view shows, so the guide won't come back even if it is
        // never tapped.
        if (!getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean("shown", false)) {
            getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("shown", true).apply();
            setVisibility(VISIBLE);
        }
    }
}
