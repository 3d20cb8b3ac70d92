package o;

/**
 * Something on a group's board: its type (5 a file), group, content id and, for a video, its id.
 */
public class BoardChangeInfo {
    private int type;
    private long groupId;
    private String contentId;
    private String videoId;

    public BoardChangeInfo(int type, long groupId, String contentId, String videoId) {
        this.type = type;
        this.groupId = groupId;
        this.contentId = contentId;
        this.videoId = videoId;
    }

    public int getType() {
        return type;
    }

    public long getGroupId() {
        return groupId;
    }

    public String getContentId() {
        return contentId;
    }

    public String getVideoId() {
        return videoId;
    }
}
