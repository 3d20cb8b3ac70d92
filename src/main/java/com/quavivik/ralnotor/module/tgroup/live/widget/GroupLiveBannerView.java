package com.quavivik.ralnotor.module.tgroup.live.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.module.tgroup.live.model.LiveBannerVO;

/**
 * The live room's sign-course banner: the course's title over the room; a tap (the room's) signs
 * up.
 */
public class GroupLiveBannerView extends FrameLayout {
    private final TextView title;

    public GroupLiveBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        title = new TextView(context);
        addView(title);
    }

    public void bind(LiveBannerVO banner) {
        title.setText(banner == null ? null : banner.getTitle());
    }

    /** Shows (VISIBLE) or hides (GONE) the banner. */
    public void setVisible(int visibility) {
        setVisibility(visibility == View.VISIBLE ? View.VISIBLE : View.GONE);
    }
}
