package com.quavivik.ralnotor.business.content.vo;

import java.util.List;

/**
 * A page of a series' programs and the series' program count.
 */
public class GroupProgramListVo {
    private int videoCount;
    private List<GroupProgramListItemVo> items;

    public int getVideoCount() {
        return videoCount;
    }

    public List<GroupProgramListItemVo> getItems() {
        return items;
    }
}
