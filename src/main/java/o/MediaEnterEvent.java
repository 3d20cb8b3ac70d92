package o;

import com.quavivik.ralnotor.business.logic.object.MediaInfo;

/**
 * A group's media that didn't enter its channel, with what the media told.
 */
public class MediaEnterEvent {
    private long groupId;
    private MediaInfo mediaInfo;

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    public void setMediaInfo(MediaInfo mediaInfo) {
        this.mediaInfo = mediaInfo;
    }
}
