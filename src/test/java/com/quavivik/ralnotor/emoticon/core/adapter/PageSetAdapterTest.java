/*
 * Robolectric tests check how an emoticon set is split into pages, and how the PageSetAdapter's
 * current page moves when an earlier set's page count changes. Sets are built with a line × row
 * grid, a delete button position and a first-page placeholder flag. The adapter's pages are the
 * sets' pages placed one after another.
 */
package com.quavivik.ralnotor.emoticon.core.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.quavivik.ralnotor.emoticon.core.data.page.EmoticonPageEntity;
import com.quavivik.ralnotor.emoticon.core.data.page.EmoticonPageSetEntity;
import com.quavivik.ralnotor.emoticon.core.widget.NoPreloadViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The emoticon panel's paging rules. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PageSetAdapterTest {

    /**
     * line and row give the grid size, del gives the delete button position, and placeholder sets
     * the first-page flag.
     */
    private static EmoticonPageSetEntity<String> set(List<String> emoticons, int line, int row,
                                                     EmoticonPageEntity.DelBtnStatus del, boolean placeholder) {
        return new EmoticonPageSetEntity.EmoticonPageSetBuilder<String>()
                .setLine(line).setRow(row).setDelBtnStatus(del).setEmoticons(emoticons)
                .setFirstPageFlag(placeholder).buildPageSet();
    }

    /**
     * nCopies returns an immutable list, so it is wrapped in an ArrayList. That lets the pager
     * test grow and clear the set's list in place.
     */
    private static List<String> emoticons(int count) {
        return new ArrayList<>(Collections.nCopies(count, "e"));
    }

    private static int size(EmoticonPageSetEntity<String> set, int page) {
        return ((EmoticonPageEntity<?>) set.getPageEntityList().get(page)).getItems().size();
    }

    @Test
    public void aSetIsPagedAroundItsPlaceholderAndDeleteButton() {
        // 3 x 7 cells, one the delete button: 20 a page; the placeholder takes one on the first.
        EmoticonPageSetEntity<String> set = set(emoticons(45), 3, 7, EmoticonPageEntity.DelBtnStatus.LAST, true);
        // Page sizes for 45 emoticons: the first page holds 20 − 1 = 19 because of the
        // placeholder, the second 20, and the remaining 45 − 39 = 6 make a third page.
        assertEquals(3, set.getPageCount());
        assertEquals(19, size(set, 0));
        assertEquals(20, size(set, 1));
        assertEquals(6, size(set, 2));
        assertTrue(((EmoticonPageEntity<?>) set.getPageEntityList().get(0)).isFirstPage());
        assertFalse(((EmoticonPageEntity<?>) set.getPageEntityList().get(1)).isFirstPage());

        // Without a delete button or placeholder all 21 cells hold emoticons, so 42 emoticons fill
        // exactly two pages.
        EmoticonPageSetEntity<String> plain = set(emoticons(42), 3, 7, EmoticonPageEntity.DelBtnStatus.GONE, false);
        assertEquals(2, plain.getPageCount());
        assertEquals(21, size(plain, 1));

        EmoticonPageSetEntity<String> empty = set(emoticons(0), 3, 7, EmoticonPageEntity.DelBtnStatus.GONE, false);
        // An empty set still counts as one page, while getPageCount(true) reports 0 for it.
        assertEquals(1, empty.getPageCount());
        assertEquals(0, empty.getPageCount(true));
    }

    @Test
    public void theCurrentPageMovesWhenAnEarlierSetChangesItsPageCount() {
        // A real activity attaches the pager to a window, so setCurrentItem and layout behave as
        // they do on screen.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NoPreloadViewPager pager = new NoPreloadViewPager(activity);
        activity.setContentView(pager);
        List<String> first = emoticons(8);
        PageSetAdapter adapter = new PageSetAdapter();
        // A 2 × 4 grid with no delete button holds 8 a page. The first set of 8 is one page and
        // the second set of 16 is two, giving 3 pages. Item 2 is the second set's last page.
        adapter.addPageSet(set(first, 2, 4, EmoticonPageEntity.DelBtnStatus.GONE, false));
        adapter.addPageSet(set(emoticons(16), 2, 4, EmoticonPageEntity.DelBtnStatus.GONE, false));
        adapter.setViewPager(new WeakReference<>(pager));
        pager.setAdapter(adapter);
        pager.setCurrentItem(2, false);
        // Idling the main looper lets the pager finish applying the adapter and current item
        // before the set changes.
        shadowOf(Looper.getMainLooper()).idle();

        // The first set grows from one page to three: the page shown keeps its place.
        first.addAll(emoticons(10));
        adapter.updatePageSetSync(0, true);
        assertEquals(5, adapter.getCount());
        assertEquals(4, pager.getCurrentItem());

        // Shrinking it while on its own first page leaves the pager there.
        pager.setCurrentItem(0, false);
        // An empty set still counts as one page, so the total drops to 1 + 2 = 3. Since the pager
        // is on page 0, it stays there.
        first.clear();
        adapter.updatePageSetSync(0, true);
        assertEquals(3, adapter.getCount());
        assertEquals(0, pager.getCurrentItem());
    }
}
