/*
 * Immutable description of a group. The constructor copies its eight values without checks and
 * each getter returns one of them, so any meaning of the int codes is applied by the code that
 * reads them.
 */
package com.ralnotor.module.group;

/** 群基础信息: modality 2 is a live-and-learn group, type 4 an activity group, openType 0 public, 1 private, 2 paid. */
public final class GroupInfo {
    final long groupId;
    final String name;
    final String avatar;
    final int type;
    final int modality;
    final int openType;
    /**
     * An int rather than a boolean; nothing here limits it to 0 or 1.
     */
    final int isCharge;
    /**
     * Kept whole as an int; no bits are named or tested in this class, so readers must mask it
     * themselves.
     */
    final int extraBitmask;

    public GroupInfo(long groupId, String name, String avatar, int type, int modality, int openType, int isCharge, int extraBitmask) {
        this.groupId = groupId;
        this.name = name;
        this.avatar = avatar;
        this.type = type;
        this.modality = modality;
        this.openType = openType;
        this.isCharge = isCharge;
        this.extraBitmask = extraBitmask;
    }

    public long getGroupId() {
        return groupId;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getType() {
        return type;
    }

    public int getModality() {
        return modality;
    }

    public int getOpenType() {
        return openType;
    }

    public int getIsCharge() {
        return isCharge;
    }

    public int getExtraBitmask() {
        return extraBitmask;
    }

    @Override
    public String toString() {
        return "GroupInfo{groupId=" + groupId + ",name=" + name + ",avatar=" + avatar + ",type=" + type + ",modality=" + modality + ",openType=" + openType + ",isCharge=" + isCharge + ",extraBitmask=" + extraBitmask + "}";
    }
}
