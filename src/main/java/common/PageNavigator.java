package common;

import o.AppConfig2;

/**
 * Moves the courseware to a page: the page index is recorded, and the courseware on screen (if
 * any) turns to it.
 */
public final class PageNavigator {
    private static final PageNavigator INSTANCE = new PageNavigator();
    private Listener listener;

    public interface Listener {
        void onGoToPage(int page);
    }

    public static PageNavigator getInstance() {
        return INSTANCE;
    }

    public synchronized void setListener(Listener listener) {
        this.listener = listener;
    }

    public void goToPage(int page) {
        AppConfig2.getInstance().setCurrentPageIndex(page);
        Listener l;
        synchronized (this) {
            l = listener;
        }
        if (l != null) {
            l.onGoToPage(page);
        }
    }
}
