package common;

import android.view.View;
import android.view.ViewGroup;

/**
 * Makes the view of a page of the emoticon pager from the page's entity.
 */
public interface PageViewProvider {
    View instantiateItem(ViewGroup container, int position, PageEntity pageEntity);
}
