package com.quavivik.ralnotor.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;

import com.quavivik.ralnotor.adapter.ChatPanelViewPagerAdapter;
import com.quavivik.ralnotor.live.R;

import java.util.ArrayList;

/**
 * The message input's "+" panel: a pager of the room's tool pages, off while the user is muted.
 * No tool page of the room is part of this app yet, so it opens empty.
 */
public class ChatPanelView extends FrameLayout {
    private final ChatPanelViewPagerAdapter adapter = new ChatPanelViewPagerAdapter();

    public ChatPanelView(Context context) {
        super(context);
        adapter.setPageViews(new ArrayList<View>());
        ViewPager pager = new ViewPager(context);
        pager.setAdapter(adapter);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setDarkMode(false);
    }

    public void setMute(boolean mute) {
        setEnabled(!mute);
        for (View page : adapter.pageViews) {
            page.setEnabled(!mute);
        }
    }

    public void setDarkMode(boolean dark) {
        setBackgroundColor(ContextCompat.getColor(getContext(),
                dark ? R.color.live_emoticon_panel_bg_dark : R.color.live_emoticon_panel_bg));
    }
}
