/*
 * Holds one page of a group list as Gson reads it. The SerializedName keys total, items and
 * morePage fill the fields, and a key absent from the JSON leaves its field at null, 0 or false.
 */
package com.quavivik.ralnotor.course.common.remote.model.vo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import o.GroupItem;

public class GroupListVo implements Serializable {

    @SerializedName("total")
    private int total;

    @SerializedName("items")
    private List<GroupItem> items;

    @SerializedName("morePage")
    private boolean morePage;

    public List<GroupItem> getItems() {
        return items;
    }

    public void setItems(List<GroupItem> items) {
        this.items = items;
    }

    public boolean isMorePage() {
        return morePage;
    }

    public void setMorePage(boolean morePage) {
        this.morePage = morePage;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

}
