package com.quavivik.ralnotor.model.content;

import java.util.List;

/**
 * A unit of a series: its id and its programs' ids, with their numbers where the server gives them.
 */
public class ContentUnitListVo {
    private int unitId;
    private List<Long> contentIdList;
    private List<Integer> contentIndex;

    public int getUnitId() {
        return unitId;
    }

    public void setUnitId(int unitId) {
        this.unitId = unitId;
    }

    public List<Long> getContentIdList() {
        return contentIdList;
    }

    public void setContentIdList(List<Long> contentIdList) {
        this.contentIdList = contentIdList;
    }

    public List<Integer> getContentIndex() {
        return contentIndex;
    }
}
