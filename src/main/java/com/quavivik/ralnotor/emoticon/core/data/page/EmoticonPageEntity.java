/*
 * Describes one page of emoticons: the slice of items it shows, its grid size, how the delete
 * button appears, and whether it is the first page of a set with a placeholder. It builds its view
 * on demand, either through a provider or as a cached EmoticonPageView.
 */
package com.quavivik.ralnotor.emoticon.core.data.page;

import android.view.View;
import android.view.ViewGroup;

import com.quavivik.ralnotor.emoticon.core.data.model.EmoticonGroupType;
import com.quavivik.ralnotor.emoticon.core.widget.EmoticonPageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import common.PageEntity;

public class EmoticonPageEntity<T> extends PageEntity {

    public enum DelBtnStatus {
        GONE,
        FOLLOW,
        LAST;

        /**
         * Only GONE hides the button; FOLLOW and LAST both show it. The check compares the
         * constants' names.
         */
        public boolean isShow() {
            return !(GONE.toString().equals(toString()));
        }
    }

    private EmoticonGroupType groupType;
    /**
     * A synchronized list that setItems refills in place, so the object returned by getItems stays
     * the same.
     */
    private List<T> items = Collections.synchronizedList(new ArrayList<T>());
    private int line;
    private int row;
    private DelBtnStatus delBtnStatus;
    private boolean firstPage;

    @Override
    public View instantiateItem(ViewGroup viewGroup, int pageNo, PageEntity pageEntity) {
        return createPageView(viewGroup, pageNo, (EmoticonPageEntity) pageEntity);
    }

    public EmoticonGroupType getGroupType() {
        return groupType;
    }

    public void setGroupType(EmoticonGroupType groupType) {
        this.groupType = groupType;
    }

    public List<T> getItems() {
        return items;
    }

    /**
     * Copies the given elements, so a subList view passed in is not held after the call.
     */
    public void setItems(List<T> items) {
        this.items.clear();
        this.items.addAll(items);
    }

    public int getLine() {
        return line;
    }

    public void setLine(int line) {
        this.line = line;
    }

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public DelBtnStatus getDelBtnStatus() {
        return delBtnStatus;
    }

    public void setDelBtnStatus(DelBtnStatus delBtnStatus) {
        this.delBtnStatus = delBtnStatus;
    }

    public void setFirstPage(boolean firstPage) {
        this.firstPage = firstPage;
    }

    /** 是否要插占位表情*/
    public boolean isFirstPage() {
        return firstPage;
    }

    /**
     * Uses the page view provider if one is set, otherwise creates and caches an EmoticonPageView.
     */
    public View createPageView(ViewGroup parent, int position, EmoticonPageEntity pageEntity) {
        // A provider set on the page takes over view creation entirely. Otherwise the view is
        // built once, with row as its column count and the page's dark mode, and the same view is
        // returned on later calls.
        if (pageViewProvider != null) {
            return pageViewProvider.instantiateItem(parent, position, this);
        }
        if (getPageView() == null) {
            EmoticonPageView pageView = new EmoticonPageView(parent.getContext());
            pageView.setPreviewHelper(getGroupType());
            pageView.setNumColumns(row);
            pageView.setLightDarkMode(isDarkMode());
            setPageView(pageView);
        }
        return getPageView();
    }
}
