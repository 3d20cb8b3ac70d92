/*
 * A plain mutable holder with no checks. Until set, both infos are null and selfLecturer is false.
 * The getters return the stored objects themselves, so every holder of this instance sees later
 * changes.
 */
package o;

import com.quavivik.ralnotor.business.logic.object.MediaInfo;
import com.ralnotor.module.group.ActivityInfo;

/**
 * The live's parameters handed to the room's fragments.
 */
public class LiveParams {
    private ActivityInfo activityInfo;
    private MediaInfo mediaInfo;
    private boolean selfLecturer;

    public ActivityInfo getActivityInfo() {
        return activityInfo;
    }

    public void setActivityInfo(ActivityInfo activityInfo) {
        this.activityInfo = activityInfo;
    }

    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    public void setMediaInfo(MediaInfo mediaInfo) {
        this.mediaInfo = mediaInfo;
    }

    public boolean isSelfLecturer() {
        return selfLecturer;
    }

    public void setSelfLecturer(boolean selfLecturer) {
        this.selfLecturer = selfLecturer;
    }
}
