package o;

import com.quavivik.ralnotor.business.logic.object.MediaInfo;

/**
 * The steps of a live's media (GroupEnterState tells them): set up, channel entered or left,
 * ended, and its later events.
 */
public interface MediaCallback {
    void onMediaInit(long groupId, boolean isMediaInit, long roomId, boolean isReconnect);

    void onMediaEnterChannel(long groupId, boolean isEnter, MediaInfo info, Boolean isSuccess, Long roomId);

    void onMediaEnterSuccess(long groupId);

    void onMediaLeaveChannel(long groupId);

    void onMediaDestroy(long groupId);

    void onMediaEventNotify(long groupId, MediaInfo info, Boolean isSuccess, Long roomId);
}
