/*
 * Holds one process-wide store, guarded by the instance lock: a map of panels by string key, a map
 * from page number to its saved PageData, and the panel open now. clear empties all three, while
 * the no-argument resetState forgets only the open panel.
 */
package o;

import java.util.HashMap;
import java.util.Map;

/**
 * The courseware's dynamic panels: the one open now, and each page's panels kept while the
 * courseware plays.
 */
public final class PanelCacheManager {
    private static final PanelCacheManager INSTANCE = new PanelCacheManager();
    private final Map<String, Object> panels = new HashMap<>();
    /**
     * Keyed by page index, so getPageData answers null for a page that was never saved or has
     * already been removed.
     */
    private final Map<Integer, PageData> pages = new HashMap<>();
    private Object currentPanel;

    public static PanelCacheManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setCurrentPanel(Object panel) {
        currentPanel = panel;
    }

    public synchronized Object getCurrentPanel() {
        return currentPanel;
    }

    public synchronized void put(String key, Object panel) {
        panels.put(key, panel);
    }

    public synchronized Object get(String key) {
        return panels.get(key);
    }

    public synchronized void remove(String key) {
        panels.remove(key);
    }

    public synchronized void putPageData(int page, PageData data) {
        pages.put(page, data);
    }

    public synchronized PageData getPageData(int page) {
        return pages.get(page);
    }

    public synchronized void removePageData(int page) {
        pages.remove(page);
    }

    public synchronized void clear() {
        panels.clear();
        pages.clear();
        currentPanel = null;
    }

    /**
     * Unlike clear, this keeps the cached panels and the page data.
     */
    public synchronized void resetState() {
        currentPanel = null;
    }

    /** A dynamic panel's state (its key) starts fresh: its kept page goes. */
    public synchronized void resetState(String key) {
        panels.remove(key);
    }
}
