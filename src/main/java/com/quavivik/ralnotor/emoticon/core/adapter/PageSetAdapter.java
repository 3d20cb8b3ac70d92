/*
 * Feeds a pager from an ordered list of page sets, each contributing one or more pages. A pager
 * position is resolved by walking the sets and subtracting each set's page count. Data changes go
 * through notifyDataSetChanged, and getItemPosition returns POSITION_NONE, so every page is
 * rebuilt. Reloads of emoticon sets are requested by a strategy keyed by set index. They run at
 * once, 100 ms later through scheduleUpdate, or when the pager lays out a page near the first
 * set's end. The pager is held weakly so its current item can be read and restored across a
 * reload.
 */
package com.quavivik.ralnotor.emoticon.core.adapter;

import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.quavivik.ralnotor.emoticon.core.data.page.EmoticonPageSetEntity;
import com.quavivik.ralnotor.emoticon.core.data.page.PageSetEntity;
import com.quavivik.ralnotor.emoticon.core.utils.notify.EmoticonDataChangeUpdateStrategy;
import com.quavivik.ralnotor.emoticon.core.widget.EmoticonPageView;
import com.quavivik.ralnotor.emoticon.core.widget.NoPreloadViewPager;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import common.EmoticonSetUuids;
import common.PageEntity;

public class PageSetAdapter extends PagerAdapter {

    private static final boolean DEBUG = false;
    /**
     * Copy-on-write, so walking the list in getCount or getPageEntity while sets are added does
     * not throw ConcurrentModificationException.
     */
    private final CopyOnWriteArrayList<PageSetEntity> pageSets;
    /**
     * Pending update strategies, keyed by page set index.
     */
    private final HashMap<Integer, EmoticonDataChangeUpdateStrategy> updateStrategies;
    /**
     * Held weakly, so every read checks both the reference and its target for null, and a missing
     * pager reads as item 0.
     */
    private WeakReference<NoPreloadViewPager> pagerRef;
    private boolean darkMode;

    public PageSetAdapter() {
        pageSets = new CopyOnWriteArrayList<PageSetEntity>();
        updateStrategies = new HashMap<Integer, EmoticonDataChangeUpdateStrategy>();
    }

    public List<PageSetEntity> getPageSets() {
        return this.pageSets;
    }

    /**
     * Returns the pager position of the first page of the given set, or 0 if it is not found.
     */
    public int getPageSetStartPosition(PageSetEntity pageSet) {
        // Sums the page counts of the sets before the one whose uuid matches. Example: with sets
        // of 3, 2 and 4 pages, asking for the third gives 5. A set not in the list, or an empty
        // list, gives 0, the same as the first set.
        if (pageSet == null || TextUtils.isEmpty(pageSet.getUuid())) {
            return 0;
        }

        int startPosition = 0;
        for (int i = 0; i < pageSets.size(); i++) {
            // Reached the last set without a match.
            if (i == pageSets.size() - 1
                    && !pageSet.getUuid().equals(pageSets.get(i).getUuid())) {
                startPosition = 0;
                break;
            }

            if (pageSet.getUuid().equals(pageSets.get(i).getUuid())) {
                break;
            }

            startPosition += pageSets.get(i).getPageCount();
        }
        return startPosition;
    }

    public void addPageSetView(View view) {
        insertPageSetView(pageSets.size(), view);
    }

    /**
     * Wraps a single view as a one-page set with the indicator hidden. Unlike insertPageSet, it
     * does not call notifyDataSetChanged.
     */
    public void insertPageSetView(int position, View view) {
        PageSetEntity pageSet = new PageSetEntity.PageSetBuilder<PageEntity>()
                .addPageEntity(new PageEntity(view))
                .setShowIndicator(false)
                .build();
        pageSets.add(position, pageSet);
    }

    public void addPageSet(PageSetEntity pageSet) {
        insertPageSet(pageSets.size(), pageSet);
    }

    public void addAllPageSets(List<PageSetEntity> pageSets) {
        this.pageSets.addAll(pageSets);
        notifyDataSetChanged();
    }

    /**
     * A null set is ignored. The position follows List.add, so it must lie between 0 and the
     * current size.
     */
    public void insertPageSet(int position, PageSetEntity pageSet) {
        if (pageSet == null) {
            return;
        }
        this.pageSets.add(position, pageSet);
        notifyDataSetChanged();
    }

    public PageSetEntity getPageSet(int position) {
        return pageSets.get(position);
    }

    public void removePageSet(int position) {
        pageSets.remove(position);
        notifyDataSetChanged();
    }

    public void setViewPager(WeakReference<NoPreloadViewPager> pagerRef) {
        this.pagerRef = pagerRef;
    }

    /**
     * viewpager 布局子元素.
     */
    public void onPagerWillLayoutNewItem(final int position, final String action) {
        // Only the first set (index 0) is checked. Nothing happens unless a strategy is pending
        // for it. A LAZY_UPDATE_NEXT_OPEN strategy is also held back while the current item is at
        // or before that set's end. Exceptions are printed and swallowed so layout carries on.
        try {
            logDebug("pagerWillLayoutNewItem: " + position + " action: " + action);
            if (pageSets.isEmpty()) {
                return;
            }

            final PageSetEntity pageSet = pageSets.get(0);
            int startPosition = getPageSetStartPosition(pageSet);
            int endPosition = startPosition + pageSet.getPageCount();
            // The reload is considered only when the laid-out position is at most three past the
            // first set's end.
            if (position - 2 - 1 <= endPosition) {
                if (!(updateStrategies.containsKey(0))
                        || (getCurrentPagerItem() <= endPosition
                        && updateStrategies.get(0)
                        == EmoticonDataChangeUpdateStrategy.LAZY_UPDATE_NEXT_OPEN)) {
                    return;
                }
                scheduleUpdate(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void scheduleUpdate(final int position) {
        logDebug("========update: " + position);
        // The pending strategy is removed before posting, so a second call within the 100 ms delay
        // finds no key and posts nothing. new Handler() binds to the calling thread's Looper, so
        // this must run on a thread that has one.
        if (!(updateStrategies.containsKey(position))) {
            return;
        }
        logDebug("========update start : " + position);
        updateStrategies.remove(position);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // force is true because the pending strategy was already removed above.
                updatePageSetSync(position, true);
            }
        }, 100);
    }

    public void updatePageSetSync(int position, boolean force) {
        // A position equal to the size passes this check and ends in the else branch below; only a
        // larger one returns here.
        if (pageSets.size() == 0 || pageSets.size() < position) {
            logDebug("update: updatePageSetSync but mPageSetEntityList is Empty");
            return;
        }

        if (pageSets.size() > position) {
            // Without force, the set reloads only if a strategy is pending for it. Either way, the
            // pending entry is cleared.
            if (!force && !(updateStrategies.containsKey(position))) {
                return;
            }
            updateStrategies.remove(position);

            // Read before the reload so the item can be mapped to its new position afterwards.
            int currentItem = getCurrentPagerItem();

            // The set at this index must be an EmoticonPageSetEntity, since only that type can
            // reload.
            EmoticonPageSetEntity pageSet
                    = (EmoticonPageSetEntity) pageSets.get(position);
            int startPosition = getPageSetStartPosition(pageSet);
            final int pageCountOld = pageSet.getPageCount();
            pageSet.reload();
            final int pageCountNew = pageSet.getPageCount();
            notifyDataSetChanged();
            // Items before the set or inside it keep their position, limited to the set's new
            // last page. Any later item shifts
            // by the change in page count. Example: the set starts at 2 and goes from 3 to 5
            // pages, so item 6 becomes 8.
            if (pageCountNew != pageCountOld) {
                logDebug("update: page change currentItem: " + currentItem);
                // Example for this branch: the set starts at 2 and shrinks from 5 to 3 pages.
                // Current item 6 is inside it (below 7), so it is clamped to 2 + 3 - 1 = 4.
                if (currentItem < startPosition + pageCountOld) {
                    restoreLastItem(Math.max(0
                            , Math.min(currentItem, startPosition + pageCountNew - 1)));
                } else {
                    restoreLastItem(Math.max(0
                            , currentItem
                                    + (pageCountNew - pageCountOld)));
                }
            }
        } else {
            logDebug("update: updatePageSetSync but ArrayIndexOutOfBoundsException");
        }
    }

    /**
     * Any failure reading the pager is printed and treated as item 0.
     */
    private int getCurrentPagerItem() {
        try {
            return (pagerRef == null || pagerRef.get() == null)
                    ? 0 : pagerRef.get().getCurrentItem();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    private void restoreLastItem(final int position) {
        try {
            logDebug("restoreLastItem: " + position);
            if (pagerRef != null && pagerRef.get() != null) {
                pagerRef.get().setCurrentItem(position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The second set's strategy is stored and the set is reloaded at once with force. The first
     * set reloads at once only for FORCE_UPDATE; other strategies stay pending until
     * onPagerWillLayoutNewItem or scheduleUpdate acts on them. Any other uuid is ignored.
     */
    public void setUpdateStrategy(@NonNull String uuid
            , @NonNull EmoticonDataChangeUpdateStrategy strategy) {
        if (TextUtils.equals(uuid
                , EmoticonSetUuids.INSTANCE.getSecondSetUuid())) {
            updateStrategies.put(1, strategy);
            updatePageSetSync(1, true);
        } else if (TextUtils.equals(uuid, EmoticonSetUuids.INSTANCE.getFirstSetUuid())) {
            updateStrategies.put(0, strategy);
            if (strategy == EmoticonDataChangeUpdateStrategy.FORCE_UPDATE) {
                updatePageSetSync(0, true);
            }
        }
    }

    /**
     * Subtracts each set's page count until the position falls inside a set. Example: with sets of
     * 3 and 2 pages, position 4 lands on page 1 of the second set. An empty set counts as one page
     * and yields PageEntity.EMPTY; a position past the end yields null.
     */
    public PageEntity getPageEntity(int position) {
        for (PageSetEntity pageSet : pageSets) {
            if (pageSet.getPageCount() > position) {
                if (pageSet.getPageEntityList().size() == 0) {
                    return PageEntity.EMPTY;
                }
                return (PageEntity) pageSet.getPageEntityList().get(position);
            }

            position -= pageSet.getPageCount();
        }
        return null;
    }

    /**
     * Same walk as getPageEntity, returning the set instead of the page.
     */
    public PageSetEntity getPageSetByPosition(int position) {
        for (PageSetEntity pageSet : pageSets) {
            if (pageSet.getPageCount() > position) {
                return pageSet;
            }

            position -= pageSet.getPageCount();
        }
        return null;
    }

    @Override
    public int getCount() {
        // Empty sets count as one page each, so each still gets a slot for its empty view.
        int count = 0;
        for (PageSetEntity pageSet : pageSets) {
            count += pageSet.getPageCount();
        }
        return count;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }


    /**
     * Empty sets get the set's shared empty view, and other pages build or reuse their own view.
     * Any exception, including one from a null page entity, makes the method return null without
     * adding a view.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        logDebug("instantiateItem: " + position);
        View view;
        try {
            PageEntity pageEntity = getPageEntity(position);
            pageEntity.setDarkMode(darkMode);

            if (pageEntity == PageEntity.EMPTY) {
                logDebug("instantiateItem -- EMPTY_PageEntity : " + position);
                view = getPageSetByPosition(position)
                        .getEmptyView(container.getContext(), darkMode);
            } else {
                view = pageEntity.instantiateItem(container, position, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            view = null;
        }

        if (null == view) {
            logDebug("instantiateItem -- view null : " + position);
            return null;
        }

        view.setTag(position);
        // Page views are cached by their entities, so a view may still be attached to an old
        // parent. On IllegalStateException it is detached and the add is retried once, with
        // failures only printed.
        try {
            container.addView(view);
        } catch (IllegalStateException e) {
            try {
                ((ViewGroup) view.getParent()).removeView(view);
                container.removeView(view);
            } catch (Exception re) {
                re.printStackTrace();
            }
            try {
                container.addView(view);
            } catch (Exception iex) {
                iex.printStackTrace();
            }
        }
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        logDebug("destroyItem: " + position);
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and recreate every page on each
        // notifyDataSetChanged, which is how reloads and dark mode changes reach the screen.
        logDebug("getItemPosition: " + object);
        return POSITION_NONE;
    }

    /**
     * Stores the mode for pages created later and pushes it to every existing page entity and any
     * view already built. It also sets it on the empty views of empty sets, then rebuilds all
     * pages.
     */
    public void setDarkMode(boolean darkMode) {
        this.darkMode = darkMode;
        for (PageSetEntity pageSet : getPageSets()) {
            List pageEntities = pageSet.getPageEntityList();
            if (pageEntities == null) {
                continue;
            }
            if (pageEntities.isEmpty()) {
                pageSet.setEmptyDarkMode(darkMode);
                continue;
            }
            for (Object o : pageSet.getPageEntityList()) {
                if (o instanceof PageEntity) {
                    PageEntity pageEntity = (PageEntity) o;
                    pageEntity.setDarkMode(darkMode);
                    //如果存在view，直接设置
                    View view = pageEntity.getPageView();
                    if (view == null) {
                        continue;
                    }

                    if (view instanceof EmoticonPageView) {
                        ((EmoticonPageView) view).setLightDarkMode(darkMode);
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    // Logging is disabled.
    private void logDebug(String message) {
    }


}
