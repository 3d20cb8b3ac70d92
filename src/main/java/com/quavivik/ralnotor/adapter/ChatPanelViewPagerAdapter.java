/*
 * Pages a ViewPager through a caller-supplied list of views, using each View itself as the page
 * object. setPageViews must be called before the pager asks for the count, because every method
 * reads the list directly.
 */
package com.quavivik.ralnotor.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class ChatPanelViewPagerAdapter extends PagerAdapter {
    public List<View> pageViews;

    public void setPageViews(List<View> pageViews) {
        this.pageViews = pageViews;
    }

    //是否为同一对象
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return (view == object);
    }

    //销毁item
    @Override
    public void destroyItem(View container, int position, Object object) {
        // Removes a page only while its position still falls within the current list.
        if (getCount() > 0) {
            if (position < getCount()) {
                ((ViewPager) container).removeView(pageViews.get(position));
            }
        }
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(pageViews.get(position));
        return pageViews.get(position);
    }

    //获取当前对象的数量
    @Override
    public int getCount() {
        return pageViews.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Keeps PagerAdapter's default answer of POSITION_UNCHANGED, so existing pages are not
        // recreated when the list is replaced.
        return super.getItemPosition(object);
    }
}
