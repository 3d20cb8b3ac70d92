package common;

import android.view.View;
import android.view.ViewGroup;

/**
 * One page of the emoticon pager: a view given up front, or one that its provider (or a subclass)
 * makes when the pager needs it.
 */
public class PageEntity {
    /** The one page of a set that has none; the pager shows the set's empty view for it. */
    public static final PageEntity EMPTY = new PageEntity();

    protected PageViewProvider pageViewProvider;
    private View pageView;
    private boolean darkMode;

    public PageEntity() {
    }

    public PageEntity(View pageView) {
        this.pageView = pageView;
    }

    public View instantiateItem(ViewGroup container, int position, PageEntity pageEntity) {
        if (pageViewProvider != null) {
            return pageViewProvider.instantiateItem(container, position, this);
        }
        return pageView;
    }

    public View getPageView() {
        return pageView;
    }

    public void setPageView(View pageView) {
        this.pageView = pageView;
    }

    public void setPageViewProvider(PageViewProvider pageViewProvider) {
        this.pageViewProvider = pageViewProvider;
    }

    public boolean isDarkMode() {
        return darkMode;
    }

    public void setDarkMode(boolean darkMode) {
        this.darkMode = darkMode;
    }
}
