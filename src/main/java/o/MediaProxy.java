package o;

import com.quavivik.ralnotor.business.logic.object.MediaInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The live's media (the RTC engine): streams and their first frames.
 */
public final class MediaProxy {
    private final List<RtcEventListener> listeners = new ArrayList<>();
    private final Set<Integer> mutedGroups = new HashSet<>();
    private int selectedStream = -1;
    private final Map<Integer, MediaInfo> mediaInfos = new HashMap<>();
    private final common.LiveEvent2 liveEventObservable = new common.LiveEvent2(25);
    private final common.LiveEvent2 notifyObservable = new common.LiveEvent2(29);

    /** 25: the microphones' volumes (a SparseIntArray by user). */
    public common.LiveEvent2 getLiveEventObservable() {
        return liveEventObservable;
    }

    /** 29: the video windows' volumes (a SparseIntArray by user). */
    public common.LiveEvent2 getNotifyObservable() {
        return notifyObservable;
    }

    /** Stops the camera's preview. */
    public void stopPreview() {
        com.alivc.rtc.AliRtcEngine.getInstance().enableLocalVideo(false);
    }

    /** Hears the first frames of the live's videos (the RTC engine's stand-in gives none). */
    public synchronized void addEventListener(RtcEventListener listener) {
        listeners.add(listener);
    }

    public synchronized void removeEventListener(RtcEventListener listener) {
        listeners.remove(listener);
    }

    /** Plays the stream of the id in the quality given (1 the normal one). */
    public synchronized void selectStream(int streamId, int quality) {
        selectedStream = streamId;
    }

    /** Keeps the group's live muted when the user comes back to it. */
    public synchronized void saveMuteState(int groupId) {
        mutedGroups.add(groupId);
    }

    public synchronized boolean isMuteSaved(int groupId) {
        return mutedGroups.contains(groupId);
    }

    /** What the media told of the group's channel: the room hears it (its video state). */
    public void setMediaInfo(int groupId, MediaInfo info) {
        synchronized (this) {
            mediaInfos.put(groupId, info);
        }
        ProxyFactory.getInstance().getLiveProxy().getVideoStateObservable().notifyObservers(info);
    }

    public synchronized MediaInfo getMediaInfo(int groupId) {
        return mediaInfos.get(groupId);
    }

    /** A new media starts: no stream chosen yet. */
    public synchronized void reset() {
        selectedStream = -1;
    }

    /** The media ended: nothing is kept. */
    public synchronized void clear() {
        selectedStream = -1;
        mediaInfos.clear();
    }
}
