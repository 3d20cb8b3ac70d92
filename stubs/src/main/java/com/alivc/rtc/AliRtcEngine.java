/*
 * Stand-in for the AliRtc real-time audio/video SDK, which isn't rebuilt: it joins and leaves a
 * channel (the live room's) and keeps whether the local camera and mic are on, but has no media,
 * so no frame or sound ever arrives; with no engine there is no log to upload.
 */
package com.alivc.rtc;

import android.util.Log;

public class AliRtcEngine {
    private static AliRtcEngine instance;
    private String channel;
    private boolean localVideo;
    private boolean micMuted;
    private boolean backCamera;

    public static synchronized AliRtcEngine getInstance() {
        if (instance == null) {
            instance = new AliRtcEngine();
        }
        return instance;
    }

    public static void uploadLog() {
        Log.d("AliRtcEngine", "uploadLog: no engine log on this device");
    }

    /** Joins the channel as the user; 0 for success. */
    public synchronized int joinChannel(String channelId, String userId) {
        channel = channelId;
        return 0;
    }

    public synchronized void leaveChannel() {
        channel = null;
        localVideo = false;
    }

    public synchronized boolean isInCall() {
        return channel != null;
    }

    public synchronized String getChannel() {
        return channel;
    }

    public synchronized void enableLocalVideo(boolean enable) {
        localVideo = enable && channel != null;
    }

    public synchronized boolean isLocalVideoEnabled() {
        return localVideo;
    }

    /** Turns to the other camera; 0 for success. */
    public synchronized int switchCamera() {
        backCamera = !backCamera;
        return 0;
    }

    public synchronized void muteLocalMic(boolean mute) {
        micMuted = mute;
    }

    public synchronized boolean isLocalMicMuted() {
        return micMuted;
    }
}
