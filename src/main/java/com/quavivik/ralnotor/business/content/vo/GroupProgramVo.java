package com.quavivik.ralnotor.business.content.vo;

import java.util.List;

/**
 * A page of a group's series and the group's series count.
 */
public class GroupProgramVo {
    private int total;
    private List<GroupProgramItemVo> data;

    public int getTotal() {
        return total;
    }

    public List<GroupProgramItemVo> getData() {
        return data;
    }
}
