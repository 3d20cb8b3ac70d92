/*
 * Pairs a group's id with its changed live info, of which only the live's string id is held; both
 * are read through getters only.
 */
package com.quavivik.ralnotor.model.business;

/**
 * A group's live info changed.
 */
public class GroupLiveInfoChangedVo {
    private long groupId;
    private GroupLiveInfoVo groupLiveInfoVo;

    public long getGroupId() {
        return groupId;
    }

    public GroupLiveInfoVo getGroupLiveInfoVo() {
        return groupLiveInfoVo;
    }

    /** The live's content. */
    public static class GroupLiveInfoVo {
        private String id;

        public String getId() {
            return id;
        }
    }
}
