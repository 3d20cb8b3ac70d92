package com.quavivik.ralnotor.model.business;

import java.io.Serializable;
import java.util.List;

/** A group category and its sub-categories (the ones a group is put in). */
public class GroupCategoryDetailVo implements Serializable {
    private int categoryId;
    private int biCategoryId;
    private String categoryName;
    private List<GroupCategoryDetailVo> categoryDetailVoList;

    public int getCategoryId() {
        return categoryId;
    }

    public int getBiCategoryId() {
        return biCategoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public List<GroupCategoryDetailVo> getCategoryDetailVoList() {
        return categoryDetailVoList;
    }
}
