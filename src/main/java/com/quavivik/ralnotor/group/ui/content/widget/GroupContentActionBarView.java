/*
 * Keeps a running scroll total fed by onScroll and shows the title only when that total is more
 * than TITLE_SCROLL above a baseline. setScrollBaselineToCurrentYPosition moves the baseline to
 * the current total. resetScroll and reset zero both values and hide the title. The back button
 * reports to an optional listener that release clears, and the promote view shows only for info
 * that has promote power.
 */
package com.quavivik.ralnotor.group.ui.content.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.api.promote.model.PromoteInfoVo;
import com.quavivik.ralnotor.group.R;

/**
 * The content page's bar: back and the page's title. For members the title shows once the list is
 * scrolled past the header (measured from where the last scroll came to rest).
 */
public class GroupContentActionBarView extends RelativeLayout {
    /**
     * The number of pixels past the baseline the total must exceed; at exactly 120 the title stays
     * hidden.
     */
    private static final int TITLE_SCROLL = 120;

    private final TextView titleView;
    private final View promoteView;
    private ActionListener listener;
    private long groupId;
    private int identity = 255;
    private int scrollY;
    private int baseline;

    public GroupContentActionBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.cc_group_content_action_bar, this, true);
        titleView = findViewById(R.id.cc_group_content_action_title);
        promoteView = findViewById(R.id.cc_group_content_action_promote);
        findViewById(R.id.cc_group_content_action_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBackClicked();
                }
            }
        });
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public void setActionListener(ActionListener listener) {
        this.listener = listener;
    }

    public void setBarBackgroundColor(int color) {
        setBackgroundColor(color);
    }

    public void setIdentity(int identity) {
        this.identity = identity;
    }

    public int getIdentity() {
        return identity;
    }

    public void setPromoteShareInfo(PromoteInfoVo info) {
        promoteView.setVisibility(info != null && info.hasPromotePower() ? VISIBLE : GONE);
    }

    public void onScroll(int dy) {
        // dy is signed, so scrolling back lowers the total. With a baseline of 0, scrolls of 80
        // and then 50 make 130 and show the title; a further -20 makes 110 and hides it.
        scrollY += dy;
        // INVISIBLE rather than GONE keeps the title's space in the layout while it is hidden.
        titleView.setVisibility(scrollY - baseline > TITLE_SCROLL ? VISIBLE : INVISIBLE);
    }

    public void setScrollBaselineToCurrentYPosition() {
        // From here, the title needs more than 120 px of further scrolling before it shows.
        baseline = scrollY;
    }

    public void resetScroll() {
        scrollY = 0;
        baseline = 0;
        titleView.setVisibility(INVISIBLE);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void clearState() {
        // clearState leaves the scroll total, the baseline and the title's visibility as they are.
        titleView.setText("");
        promoteView.setVisibility(GONE);
    }

    public void reset() {
        resetScroll();
    }

    public void release() {
        listener = null;
    }

    /**
     * The bar's back.
     */
    public interface ActionListener {
        void onBackClicked();
    }
}
