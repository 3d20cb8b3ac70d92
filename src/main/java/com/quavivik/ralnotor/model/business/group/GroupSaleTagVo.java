package com.quavivik.ralnotor.model.business.group;

import java.io.Serializable;

/** A sales tag a group of a category may carry. */
public class GroupSaleTagVo implements Serializable {
    private int tagId;
    private String tagText;

    public int getTagId() {
        return tagId;
    }

    public String getTagText() {
        return tagText;
    }
}
