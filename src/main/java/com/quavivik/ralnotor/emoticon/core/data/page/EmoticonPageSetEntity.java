/*
 * Holds a set of emoticon pages made by splitting one emoticon list into fixed-size pages, and can
 * rebuild them later with reload. The builder does the first split, and reload repeats the same
 * arithmetic into the page list shared with the builder. Each page gets the set's grid size,
 * delete button status, group type and view provider. The first page is flagged when a placeholder
 * is in use.
 */
package com.quavivik.ralnotor.emoticon.core.data.page;

import com.quavivik.ralnotor.emoticon.core.data.model.EmoticonGroupType;

import java.util.ArrayList;
import java.util.List;

import common.PageViewProvider;

public class EmoticonPageSetEntity<T> extends PageSetEntity<EmoticonPageEntity> {

    final int mLine;
    final int mRow;
    final EmoticonPageEntity.DelBtnStatus mDelBtnStatus;
    final List<T> mEmoticonList;

    /**
     * Keeps the builder's emoticon list object itself, so reload splits whatever that list holds
     * at the time.
     */
    public EmoticonPageSetEntity(EmoticonPageSetBuilder builder) {
        super(builder);

        mLine = builder.line;
        mRow = builder.row;
        mDelBtnStatus = builder.delBtnStatus;
        mEmoticonList = builder.emoticons;
    }

    /**
     * Rebuilds the pages from the current emoticon list.
     */
    public void reload() {
        // mPageEntityList is the builder's page list, so clearing it also clears the builder's.
        if (!mPageEntityList.isEmpty()) {
            mPageEntityList.clear();
        }
        mPageCount = 0;

        // An empty emoticon list leaves no pages, which getPageCount reports as one so the empty
        // view is shown.
        if (mEmoticonList.isEmpty()) {
            return;
        }

        List<T> pageEntityList = new ArrayList<T>();
        pageEntityList.addAll(mEmoticonList);

        // A null is put first as the placeholder slot. The slices start at index 1, so the null is
        // never handed to a page.
        if (this.builder.withPlaceholder) {
            pageEntityList.add(0, null);
        }
        int count = pageEntityList.size();
        int delBtnCount = mDelBtnStatus.isShow() ? 1 : 0;
        int numPerPage = getRow() * getLine() - delBtnCount;
        mPageCount = (int) Math.ceil(pageEntityList.size() / (double) numPerPage);

        int start = this.builder.withPlaceholder ? 1 : 0;
        int end = numPerPage > count ? count : numPerPage;

        for (int i = 0; i < mPageCount; i++) {
            EmoticonPageEntity pageEntity = new EmoticonPageEntity();
            pageEntity.setGroupType(this.builder.groupType);
            pageEntity.setLine(getLine());
            pageEntity.setRow(getRow());
            pageEntity.setDelBtnStatus(mDelBtnStatus);
            pageEntity.setFirstPage(this.builder.withPlaceholder && i == 0);
            // subList takes start inclusive and end exclusive, and setItems copies the slice.
            pageEntity.setItems(pageEntityList.subList(start, end));
            pageEntity.setPageViewProvider(((EmoticonPageSetBuilder) this.builder).payload);

            mPageEntityList.add(pageEntity);

            // Slice bounds of the next page.
            start = i * numPerPage + numPerPage;
            end = (i + 1) * numPerPage + numPerPage;
            if (end >= count) {
                end = count;
            }
        }
    }

    public int getLine() {
        return mLine;
    }

    public int getRow() {
        return mRow;
    }

    public EmoticonPageEntity.DelBtnStatus getDelBtnStatus() {
        return mDelBtnStatus;
    }

    public List<T> getEmoticonList() {
        return this.mEmoticonList;
    }

    /**
     * Its fields feed both the first split and later reloads. delBtnStatus defaults to GONE, so
     * unless setDelBtnStatus is called, every slot holds an emoticon.
     */
    public static class EmoticonPageSetBuilder<T> extends PageSetEntity.PageSetBuilder {
        protected int line;
        protected int row;
        protected EmoticonPageEntity.DelBtnStatus delBtnStatus = EmoticonPageEntity.DelBtnStatus.GONE;
        protected List<T> emoticons;
        protected PageViewProvider payload;

        /**
         * Splits the emoticons into pages and builds the set.
         */
        public EmoticonPageSetEntity<T> buildPageSet() {
            // Clears pages from an earlier build so a second call does not stack pages.
            if (!this.pageEntities.isEmpty()) {
                this.pageEntities.clear();
            }
            this.pageCount = 0;

            // With no emoticons, the set is built with no pages and shows its empty view.
            if (this.emoticons.isEmpty()) {
//                显示空布局
                return new EmoticonPageSetEntity<T>(this);
            }

            List<T> pageEntityList = new ArrayList<T>();
            pageEntityList.addAll(this.emoticons);

            if (this.withPlaceholder) {
//                加占位图
                pageEntityList.add(0, null);
            }
            int count = pageEntityList.size();
            int delBtnCount = this.delBtnStatus.isShow() ? 1 : 0;
            int numPerPage = this.row * this.line - delBtnCount;
            this.pageCount = (int) Math.ceil(pageEntityList.size() / (double) numPerPage);

            int start = this.withPlaceholder ? 1 : 0;
            int end = numPerPage > count ? count : numPerPage;

            for (int i = 0; i < this.pageCount; i++) {
                EmoticonPageEntity pageEntity = new EmoticonPageEntity();
                pageEntity.setLine(this.line);
                pageEntity.setRow(this.row);
                pageEntity.setGroupType(this.groupType);
                pageEntity.setFirstPage(this.withPlaceholder && i == 0);
                pageEntity.setDelBtnStatus(this.delBtnStatus);
                pageEntity.setItems(pageEntityList.subList(start, end));
                pageEntity.setPageViewProvider(this.payload);

                this.pageEntities.add(pageEntity);

                // Slice bounds of the next page.
                start = i * numPerPage + numPerPage;
                end = (i + 1) * numPerPage + numPerPage;
                if (end >= count) {
                    end = count;
                }
            }

            return new EmoticonPageSetEntity<T>(this);
        }

        /**
         * This and the overrides below delegate to this builder's own methods, which set the same
         * inherited fields and return this builder.
         */
        @Override
        public PageSetEntity build() {
            return buildPageSet();
        }

        @Override
        public PageSetEntity.PageSetBuilder setIconUri(String val) {
            return setIconUriValue(val);
        }

        @Override
        public PageSetEntity.PageSetBuilder setShowIndicator(boolean val) {
            return setIndicatorVisible(val);
        }

        @Override
        public PageSetEntity.PageSetBuilder setEmptyText(String val) {
            return setEmptyTextValue(val);
        }

        @Override
        public PageSetEntity.PageSetBuilder setIconUriFromInt(int val) {
            return setIconUriNumber(val);
        }

        @Override
        public PageSetEntity.PageSetBuilder setSetName(String val) {
            return setSetNameValue(val);
        }

        public EmoticonPageSetBuilder setLine(int line) {
            this.line = line;
            return this;
        }

        public EmoticonPageSetBuilder setRow(int row) {
            this.row = row;
            return this;
        }

        public EmoticonPageSetBuilder setDelBtnStatus(EmoticonPageEntity.DelBtnStatus delBtnStatus) {
            this.delBtnStatus = delBtnStatus;
            return this;
        }

        public EmoticonPageSetBuilder setEmoticons(List<T> emoticons) {
            this.emoticons = emoticons;
            return this;
        }

        public EmoticonPageSetBuilder setPayload(PageViewProvider payload) {
            this.payload = payload;
            return this;
        }

        public EmoticonPageSetBuilder setIndicatorVisible(boolean val) {
            this.showIndicator = val;
            return this;
        }

        public EmoticonPageSetBuilder setIconUriValue(String val) {
            this.iconUri = val;
            return this;
        }

        public EmoticonPageSetBuilder setIconUriNumber(int val) {
            this.iconUri = "" + val;
            return this;
        }

        public EmoticonPageSetBuilder setSetNameValue(String val) {
            this.setName = val;
            return this;
        }

        public EmoticonPageSetBuilder setEmptyTextValue(String emptyText) {
            this.emptyText = emptyText;
            return this;
        }

        /**
         * Turns on the leading placeholder and the first-page flag.
         */
        public EmoticonPageSetBuilder setFirstPageFlag(boolean withPlaceholder) {
            this.withPlaceholder = withPlaceholder;
            return this;
        }

        /**
         * Replaces the random uuid of the built set; the adapter matches sets by this uuid.
         */
        public EmoticonPageSetBuilder setUuid(String uuid) {
            this.customUuid = uuid;
            return this;
        }

        public EmoticonPageSetBuilder setGroupType(EmoticonGroupType groupType) {
            this.groupType = groupType;
            return this;
        }
    }
}
