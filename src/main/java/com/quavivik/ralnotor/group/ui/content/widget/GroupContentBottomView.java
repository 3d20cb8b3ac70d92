/*
 * Routes taps on the four buttons to one optional listener and keeps the chat's unread and @
 * counts. The badge is redrawn whenever either count changes. A homework tap sets a reload flag,
 * which the page reads with needReload and clears with clearReloadFlag. reset clears the counts,
 * the dots and the flag; release drops the listener.
 */
package com.quavivik.ralnotor.group.ui.content.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.business.group.object.GroupUserDotStatus;
import com.quavivik.ralnotor.group.R;

/**
 * The content page's bottom bar for members: posting, homework, the group's files and its chat
 * with the chat's unread (and @) count, and the dots of new posts and homework.
 */
public class GroupContentBottomView extends LinearLayout implements View.OnClickListener {
    private final TextView unreadView;
    private final View postDot;
    private final View homeworkDot;
    private BottomClickListener listener;
    private long groupId;
    private int identity = 255;
    private int unreadCount;
    private int atCount;
    private boolean reload;

    public GroupContentBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.cc_group_content_bottom_view, this, true);
        unreadView = findViewById(R.id.cc_group_content_bottom_unread);
        postDot = findViewById(R.id.cc_group_content_bottom_post_dot);
        homeworkDot = findViewById(R.id.cc_group_content_bottom_homework_dot);
        findViewById(R.id.cc_group_content_bottom_post).setOnClickListener(this);
        findViewById(R.id.cc_group_content_bottom_homework).setOnClickListener(this);
        findViewById(R.id.cc_group_content_bottom_file).setOnClickListener(this);
        findViewById(R.id.cc_group_content_bottom_chat).setOnClickListener(this);
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public void setGroupBottomClickListener(BottomClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // With no listener a tap does nothing, and a homework tap then does not set the reload
        // flag either.
        if (listener == null) {
            return;
        }
        if (v.getId() == R.id.cc_group_content_bottom_post) {
            listener.onPostClicked();
        } else if (v.getId() == R.id.cc_group_content_bottom_homework) {
            // The flag is set before the listener runs, so it is already true by the time homework
            // opens.
            reload = true;
            listener.onHomeworkClicked();
        } else if (v.getId() == R.id.cc_group_content_bottom_file) {
            listener.onGroupFileClicked();
        } else {
            // Any id other than the first three, the chat button included, goes to onLiveClicked.
            listener.onLiveClicked();
        }
    }

    public void setIdentity(int identity) {
        this.identity = identity;
    }

    public void setDotStatus(GroupUserDotStatus status) {
        // A null status hides both dots.
        postDot.setVisibility(status != null && status.isPostDot() ? VISIBLE : GONE);
        homeworkDot.setVisibility(status != null && status.isHomeworkDot() ? VISIBLE : GONE);
    }

    public void setUnreadCount(int count) {
        unreadCount = count;
        showUnread();
    }

    public void setAtCount(int count) {
        atCount = count;
        showUnread();
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    private void showUnread() {
        // The badge shows only when unreadCount is above 0, so an @ count with no unread messages
        // stays hidden.
        unreadView.setVisibility(unreadCount > 0 ? VISIBLE : GONE);
        // An @ count shows the at-me text in place of the number. Otherwise the count is capped at
        // 99, so 150 shows as 99.
        unreadView.setText(atCount > 0 ? getContext().getString(R.string.cc_group_content_at_me)
                : String.valueOf(Math.min(unreadCount, 99)));
    }

    public void refreshUnread() {
        showUnread();
    }

    public void clearUnread() {
        unreadCount = 0;
        atCount = 0;
        showUnread();
    }

    public void markRead() {
        clearUnread();
    }

    /** Whether the page should reload its content on coming back (after homework was opened). */
    public boolean needReload() {
        return reload;
    }

    public void clearReloadFlag() {
        reload = false;
    }

    public void resetState() {
        clearUnread();
        // resetState leaves the reload flag set; reset clears it as well.
        setDotStatus(null);
    }

    public void reset() {
        resetState();
        reload = false;
    }

    public void release() {
        listener = null;
    }

    /**
     * The bar's taps.
     */
    public interface BottomClickListener {
        void onPostClicked();

        void onHomeworkClicked();

        void onGroupFileClicked();

        void onLiveClicked();
    }
}
