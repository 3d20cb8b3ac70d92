/*
 * Holds a group's editable profile for its edit page: name, avatar, categories, intro and summary,
 * banner, selling points and sale tags, plus the viewer's identity and the editable and auditing
 * flags. It has only getters, so each field keeps its Java default (0, null or false) unless
 * something outside the shown methods fills it.
 */
package com.quavivik.ralnotor.group.remote.vo;

import com.quavivik.ralnotor.model.business.group.GroupSaleTagVo;

import java.util.List;

/**
 * A group's editable info as its edit page loads it, with the user's identity in it (1 manager,
 * 2 owner) and whether it may be edited now or is being audited.
 */
public class GroupInfoVo {
    private int groupId;
    private String groupName;
    private String avatar;
    private int category;
    private int biCategoryId;
    private String intro;
    private String introSummary;
    private int isCharge;
    private int openType;
    private int userIdentity;
    private String bannerImage;
    /**
     * Uses the same Item type as SellPointVo's dots, so a selling point here also carries its
     * selected flag.
     */
    private List<SellPointVo.Item> sellPoints;
    private List<GroupSaleTagVo> tagList;
    /**
     * editable and auditing are separate flags, and nothing here ties one to the other.
     */
    private boolean editable;
    private boolean auditing;

    public int getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getCategory() {
        return category;
    }

    public int getBiCategoryId() {
        return biCategoryId;
    }

    public String getIntro() {
        return intro;
    }

    public String getIntroSummary() {
        return introSummary;
    }

    public int getIsCharge() {
        return isCharge;
    }

    public int getOpenType() {
        return openType;
    }

    public int getUserIdentity() {
        return userIdentity;
    }

    public String getBannerImage() {
        return bannerImage;
    }

    public List<SellPointVo.Item> getSellPoints() {
        return sellPoints;
    }

    public List<GroupSaleTagVo> getTagList() {
        return tagList;
    }

    public boolean isEditable() {
        return editable;
    }

    public boolean isAuditing() {
        return auditing;
    }
}
