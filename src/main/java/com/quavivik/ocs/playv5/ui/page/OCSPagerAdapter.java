/*
 * Supplies ViewPager pages as BasePageView instances cached by position in pageViews. It creates
 * per-page data in PanelCacheManager when a page is made and removes it when the page is
 * destroyed. Page info comes from AppConfig2 by position, and its 1-based page number selects a
 * 0-based cache index. The needsRefresh flag lets the current page be rebuilt without losing its
 * view: getItemPosition sets it, destroyItem then skips teardown, instantiateItem reuses the
 * cached view, and setPrimaryItem clears it. setPrimaryItem also moves selection, and the selected
 * page receives playback time through updateCurrentPageTime.
 */
package com.quavivik.ocs.playv5.ui.page;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.quavivik.ralnotor.whiteboard.extra.RecycleBitmapPool;
import com.quavivik.ocs.player.djinni.DynamicPanelElementInfo;
import com.quavivik.ocs.player.djinni.LayoutAttributes;
import com.quavivik.ocs.player.djinni.PageInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;
import java.util.Set;

import o.AppConfig2;
import o.CommandNotifier;
import o.GestureListener;
import o.PageConfig;
import o.PageData;
import o.PageViewRegistry;
import o.PanelCacheManager;
import o.ResourceCache;

public class OCSPagerAdapter extends PagerAdapter {

    private Context context;

    private int pageCount;

    private ArrayMap<Integer, BasePageView> pageViews;

    /**
     * Stays -1 until the pager sets a primary item, so no page counts as current before then.
     */
    private int currentPosition = -1;

    /**
     * True from getItemPosition reporting the current page as changed until the next
     * setPrimaryItem. While it is set, pages are kept and reused instead of released.
     */
    private boolean needsRefresh;

    private CommandNotifier pageLoader;

    private GestureListener gestureListener;

    private RecycleBitmapPool bitmapPool;

    public OCSPagerAdapter(Context context, int pageCount, CommandNotifier pageLoader, RecycleBitmapPool bitmapPool) {
        this.context = context;
        pageViews = new ArrayMap<Integer, BasePageView>();
        this.pageCount = pageCount;
        this.pageLoader = pageLoader;
        this.bitmapPool = bitmapPool;
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        BasePageView pageView = null;
        PageInfo info = AppConfig2.getInstance().getPageInfo(position);
        if (info != null) {
            // Example: page number 3 maps to cache index 2. Data is created only when missing, so
            // existing page data survives.
            int index = info.getPageNumber() - 1;
            if (PanelCacheManager.getInstance().getPageData(index) == null) {
                PanelCacheManager.getInstance().putPageData(index, new PageData());
            }
        }
        // Reuse is tried only during a refresh; otherwise a new view is built and replaces any
        // cached one at this position.
        if (needsRefresh) {
            pageView = pageViews.get(position);
        }
        if (pageView == null) {
            PageConfig pageConfig = new PageConfig();
            pageConfig.bitmapPool = bitmapPool;
            pageView = new BasePageView(context, info, pageLoader, pageConfig);
            pageView.setGestureListener(gestureListener);
        }
        if (container != null) {
            container.addView(pageView);
        }

        pageViews.put(position, pageView);
        // Registers the view on every call, including when the view is reused.
        PageViewRegistry.getInstance().register(pageView);
        return pageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object != null) {
            if (object instanceof BasePageView) {
                BasePageView pageView = (BasePageView) object;
                PageInfo info = AppConfig2.getInstance().getPageInfo(position);
                // During a refresh the view is only detached, so instantiateItem can add the same
                // instance back.
                if (!needsRefresh) {
                    pageViews.remove(position);
                    pageView.release();
                    if (info != null) {
                        PanelCacheManager.getInstance().removePageData(info.getPageNumber() - 1);
                        registerDynamicStates(info);
                    }
                    PageViewRegistry.getInstance().unregister(pageView);
                }
            }
            // Removes the view from the container whatever its type.
            container.removeView((View) object);
        }
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public int getItemPosition(Object object) {
        // Only the current page is reported as gone; the pager then destroys and recreates it, and
        // the flag makes that step reuse the cached view. Other pages get the base result.
        BasePageView pageView = pageViews.get(currentPosition);
        if (pageView != null) {
            if (pageView.equals(object)) {
                needsRefresh = true;
                return POSITION_NONE;
            }
        }
        return super.getItemPosition(object);

    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The pager calls this after each update, which ends any refresh.
        needsRefresh = false;
        if (currentPosition == position) {
            return;
        }
        BasePageView currentPageView = getPageView(currentPosition);
        if (currentPageView != null) {
            currentPageView.onDeselected();
        }
        currentPosition = position;
        // The new page is told it is selected unless it is the same view that was just deselected.
        if (currentPageView != object) {
            BasePageView pageView = (BasePageView) object;
            pageView.onSelected();
        }
    }

    public void updateCurrentPageTime(long time) {
        BasePageView pageView = getPageView(currentPosition);
        if (pageView != null) {
            // The long is narrowed to int, so times outside the int range wrap around.
            pageView.updateTime((int) time);
        }
    }

    public BasePageView getPageView(int position) {
        return pageViews.get(position);
    }

    public BasePageView getCurrentPageView() {
        return getPageView(currentPosition);
    }

    /**
     * Releases every cached page and empties the shared panel and resource caches, not just this
     * adapter's own state.
     */
    public void destroy() {
        if (pageViews != null) {
            Set<Integer> keys = pageViews.keySet();
            for (Integer pos : keys) {
                BasePageView basePageView = pageViews.get(pos);
                basePageView.release();
            }
            pageViews.clear();
        }
        PanelCacheManager.getInstance().clear();
        ResourceCache.getInstance().clear();
    }

    /**
     * For each layout attribute of kind dynamicPanel, looks up its panel info by the item of its
     * index path, which must be a valid index into the panel list, and resets one cache key per
     * state entry. Example: attId 5 with entry key open and value 2 gives the key -5open2.
     */
    public void registerDynamicStates(PageInfo info) {
        List<LayoutAttributes> layoutAttributesList = info.getElementAttributesListInfo();
        for (int i = 0; i < layoutAttributesList.size(); i++) {
            LayoutAttributes el = layoutAttributesList.get(i);
            if ("dynamicPanel".equals(el.getRepresentedElementKind())) {
                ArrayList<DynamicPanelElementInfo> panelInfos = info
                        .getDynamicPanelElementListInfo();
                if (panelInfos != null && panelInfos.size() > 0) {
                    HashMap<String, String> map = panelInfos.get(
                            el.getIndexpath().getItem()).getStateNameMap();
                    if (map != null && map.size() > 0) {
                        Set<Entry<String, String>> result = map.entrySet();
                        Iterator<Entry<String, String>> it = result.iterator();
                        while (it.hasNext()) {
                            Entry<String, String> entry = it.next();
                            StringBuffer sb = new StringBuffer();
                            sb.append("-").append(el.getAttId()).append(entry.getKey())
                                    .append(entry.getValue());
                            PanelCacheManager.getInstance().resetState(sb.toString());
                        }
                    }
                }
            }
        }
    }

    public void setGestureListener(GestureListener gestureListener) {
        this.gestureListener = gestureListener;
    }



}
