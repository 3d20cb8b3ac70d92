package com.quavivik.ralnotor.business.content.vo;

import java.util.List;

/**
 * The programs of a series that a unit query asked for.
 */
public class QueryContentUnitListDataVo {
    private long seriesId;
    private List<ContentListItemVo> contentList;

    public long getSeriesId() {
        return seriesId;
    }

    public List<ContentListItemVo> getContentList() {
        return contentList;
    }
}
