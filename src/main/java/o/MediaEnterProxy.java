package o;

import com.quavivik.ralnotor.business.logic.object.MediaInfo;

/**
 * The media channel the user entered: its room and what the media told of it.
 */
public class MediaEnterProxy {
    private long roomId;
    private MediaInfo info;

    public synchronized void enterChannel(long roomId, MediaInfo info) {
        this.roomId = roomId;
        this.info = info;
    }

    public synchronized long getRoomId() {
        return roomId;
    }

    public synchronized MediaInfo getInfo() {
        return info;
    }
}
