/*
 * Forwards playback commands to whichever player PlaybackController reports as current. The player
 * is looked up again on every call, so commands follow a change of player and do nothing while
 * there is none. setSpeed only records the value for getSpeed.
 */
package com.quavivik.ocs.playv5.media;

import android.content.Context;

import com.quavivik.hjplayer.sdk.widget.media.AbsMediaController;

import o.PlaybackController;

/**
 * The player service's hold on the course playing: it starts, pauses, stops, seeks and sets the
 * speed of the current player.
 */
public class OCSPlayerProxy {
    private final Context context;
    private float speed = 1f;

    public OCSPlayerProxy(Context context) {
        this.context = context;
    }

    private AbsMediaController.MediaPlayerControl player() {
        return PlaybackController.getInstance().getCurrentPlayer();
    }

    public void start() {
        if (player() != null) {
            player().start();
        }
    }

    public void pause() {
        if (player() != null) {
            player().pause();
        }
    }

    /** Stops: the player pauses at its start. */
    public void stop() {
        if (player() != null) {
            player().pause();
            player().seekTo(0);
        }
    }

    public void reset() {
        if (player() != null) {
            player().seekTo(0);
        }
    }

    /**
     * Reads the player once, so the seek and the start or pause after it reach the same instance.
     * The playing flag picks the state after the jump: seekTo(5000, false) leaves the player
     * paused at position 5000.
     */
    public void seekTo(int position, boolean playing) {
        AbsMediaController.MediaPlayerControl player = player();
        if (player != null) {
            player.seekTo(position);
            if (playing) {
                player.start();
            } else {
                player.pause();
            }
        }
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public float getSpeed() {
        return speed;
    }

    /**
     * Only pauses the current player; nothing is released here.
     */
    public void destroy() {
        pause();
    }
}
