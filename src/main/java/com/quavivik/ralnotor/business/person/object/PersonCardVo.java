/*
 * Exposes a user's card mostly through getters; seller is the one field that also has a setter.
 * The relation and both follow counts are plain ints, and the relation uses the codes listed on
 * the class.
 */
package com.quavivik.ralnotor.business.person.object;

import com.quavivik.ralnotor.model.TeacherLabelVo;

/**
 * A user's card as another user sees it: names, follow counts, the relation (0 none, 1 following, 2 follower, 3 mutual), teacher labels and the seller flag.
 */
public class PersonCardVo {
    private int userId;
    private String userName;
    private String nickName;
    private String avatar;
    private String remark;
    private int relationStatus;
    /**
     * The same pair of counts as PersonFollowCountVo, under the same names.
     */
    private int meFollowedCount;
    private int followedMeCount;
    /**
     * Null until filled; getLabelList hands back this list itself, so changes to it change the
     * card.
     */
    private java.util.List<TeacherLabelVo> labelList;
    private boolean seller;

    public int getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getRemark() {
        return remark;
    }

    public int getRelationStatus() {
        return relationStatus;
    }

    public int getMeFollowedCount() {
        return meFollowedCount;
    }

    public int getFollowedMeCount() {
        return followedMeCount;
    }

    public java.util.List<TeacherLabelVo> getLabelList() {
        return labelList;
    }

    public boolean isSeller() {
        return seller;
    }

    public void setSeller(boolean seller) {
        this.seller = seller;
    }
}
