/*
 * Process-wide set of page views, changed only under the instance lock.
 */
package o;

import android.view.View;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The courseware pages the pager holds now.
 */
public final class PageViewRegistry {
    private static final PageViewRegistry INSTANCE = new PageViewRegistry();
    /**
     * LinkedHashSet keeps insertion order and ignores a second register of the same view.
     */
    private final Set<View> pages = new LinkedHashSet<>();

    public static PageViewRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized void register(View page) {
        pages.add(page);
    }

    public synchronized void unregister(View page) {
        pages.remove(page);
    }
}
