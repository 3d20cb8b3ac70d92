/*
 * Base for a group of pages shown together, built from a PageSetBuilder whose fields it copies at
 * construction. It shares the builder's page list rather than copying it. An empty set is reported
 * as one page so a lazily made empty view can fill that slot. The uuid identifies the set and is
 * random unless the builder supplies one.
 */
package com.quavivik.ralnotor.emoticon.core.data.page;

import android.content.Context;
import android.view.View;

import com.quavivik.ralnotor.emoticon.core.data.model.EmoticonGroupType;
import com.quavivik.ralnotor.emoticon.core.widget.EmoticonPageView;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import common.PageEntity;

public class PageSetEntity<T extends PageEntity> implements Serializable {
    /**
     * Same list object as the builder's pageEntities.
     */
    protected final List<T> mPageEntityList;
    /** 图片路径. */
    protected final String mIconUri;
    protected final String mSetName;
    protected final boolean mIsShowIndicator;
    /** 空页面文案. */
    protected final String mEmptyText;

    protected PageSetBuilder builder;
    protected int mPageCount;
    /** View shown when the set has no pages. */
    protected EmoticonPageView mView;
    /**
     * A new random value per instance, unless customUuid replaces it in the constructor.
     */
    protected String uuid = UUID.randomUUID().toString();

    public PageSetEntity(PageSetBuilder builder) {
        this.builder = builder;
        mPageCount = this.builder.pageCount;
        mIsShowIndicator = this.builder.showIndicator;
        mPageEntityList = this.builder.pageEntities;
        mIconUri = this.builder.iconUri;
        mSetName = this.builder.setName;
        mEmptyText = this.builder.emptyText;
        if (this.builder.customUuid != null) {
            uuid = this.builder.customUuid;
        }
    }

    public String getIconUri() {
        return mIconUri;
    }

    public int getPageCount() {
        return getPageCount(false);
    }

    /**
     * @param realPage true for the real page count, false to count an empty set as one page
     */
    public int getPageCount(boolean realPage) {
        // A null or empty list gives 0 for the real count and 1 otherwise.
        int count = mPageEntityList == null ? 0 : mPageEntityList.size();
        if (realPage) {
            return count;
        }
        return Math.max(1, count);
    }

    public View getEmptyView(Context context) {
        return getEmptyView(context, false);
    }

    /**
     * Built once and cached. darkMode applies only at creation; later changes go through
     * setEmptyDarkMode.
     */
    public View getEmptyView(Context context, boolean darkMode) {
        if (null == mView) {
            mView = new EmoticonPageView(context);
            mView.setLightDarkMode(darkMode);
            mView.showEmpty(mEmptyText);
        }
        return mView;
    }

    /**
     * Does nothing before the empty view exists.
     */
    public void setEmptyDarkMode(boolean darkmode){
        if(mView != null){
            if(mView instanceof EmoticonPageView){
                ((EmoticonPageView)mView).setLightDarkMode(darkmode);
            }
        } else {
            return;
        }
    }

    public List<T> getPageEntityList() {
        return mPageEntityList;
    }

    public String getUuid() {
        return uuid;
    }

    public boolean isShowIndicator() {
        // Shown only when enabled and the set has two or more pages. An empty set counts as one
        // page, so it never shows.
        return mIsShowIndicator && getPageCount() > 1;
    }

    public static class PageSetBuilder<T extends PageEntity> {
        protected int pageCount;

        protected boolean showIndicator = true;
        protected String emptyText;
        /** Whether a placeholder is inserted before the first item. */
        protected boolean withPlaceholder;
        /**
         * Defaults to a copy-on-write list. setPageEntities swaps in the caller's list, which the
         * built set then uses directly.
         */
        protected List<T> pageEntities = new CopyOnWriteArrayList<T>();
        protected String iconUri;
        protected String setName;
        protected String customUuid;
        protected EmoticonGroupType groupType;

        public PageSetBuilder setPageCount(int val) {
            this.pageCount = val;
            return this;
        }

        public PageSetBuilder setShowIndicator(boolean val) {
            this.showIndicator = val;
            return this;
        }

        public PageSetBuilder setPageEntities(LinkedList<T> val) {
            this.pageEntities = val;
            return this;
        }

        public PageSetBuilder addPageEntity(T val) {
            this.pageEntities.add(val);
            return this;
        }

        public PageSetBuilder setIconUri(String val) {
            this.iconUri = val;
            return this;
        }


        public PageSetBuilder setIconUriFromInt(int val) {
            // Stores the number as its decimal string.
            this.iconUri = "" + val;
            return this;
        }

        public PageSetBuilder setSetName(String val) {
            this.setName = val;
            return this;
        }

        public PageSetBuilder setEmptyText(String val) {
            this.emptyText = val;
            return this;
        }

        public PageSetEntity<T> build() {
            return new PageSetEntity<T>(this);
        }
    }
}
