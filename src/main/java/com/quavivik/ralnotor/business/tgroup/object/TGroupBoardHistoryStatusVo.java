/*
 * Holds a whiteboard history's state for one group: the history video id and whether the board is
 * open.
 */
package com.quavivik.ralnotor.business.tgroup.object;

/**
 * The whiteboard history's state.
 */
public class TGroupBoardHistoryStatusVo {
    /**
     * A String, unlike the long group ids of the other notices, so comparing it with them needs a
     * conversion.
     */
    private String groupId;
    private String historyVideoId;
    private boolean boardOpen;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getHistoryVideoId() {
        return historyVideoId;
    }

    public void setHistoryVideoId(String historyVideoId) {
        this.historyVideoId = historyVideoId;
    }

    public boolean isBoardOpen() {
        return boardOpen;
    }

    public void setBoardOpen(boolean boardOpen) {
        this.boardOpen = boardOpen;
    }
}
