package common;

import android.content.Context;

import com.quavivik.ocs.player.R;

import o.ContextHolder;
import o.EventTracker2;
import o.ToastUtils;

/**
 * The courseware's page events: each page turned to, and the hint that turning on needs signing in.
 */
public final class PageTracker {
    private static final PageTracker INSTANCE = new PageTracker();

    public static PageTracker getInstance() {
        return INSTANCE;
    }

    public void trackPage(int page) {
        Context context = ContextHolder.getContext();
        EventTracker2.getInstance().event(context, "ocs_page_turn").put("page", page).send();
    }

    public void showLimitHint() {
        ToastUtils.show(ContextHolder.getContext(), R.string.ocs_page_login_limit);
    }
}
