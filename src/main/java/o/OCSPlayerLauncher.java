/*
 * One shared launcher stores the latest play request and then starts the player screen from the
 * app context. take hands that request over once and clears it. autoPlay and fullScreen are copied
 * into the request when play runs, so they must be set before calling it. Calling play again
 * before take replaces the earlier request.
 */
package o;

import android.content.Context;
import android.content.Intent;

import com.quavivik.ocs.OCSPlayerCallback;
import com.quavivik.ocs.OCSPlayerUIConfig;
import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.ocs.playv5.OCSPlayerActivity;
import com.quavivik.ocs.playv5.media.OCSPlayerConfig;
import com.quavivik.ralnotor.content.download.listener.OCSCCManualPauseListener;

/**
 * Opens the courseware player's screen for an item (e.g. a downloaded lesson), with its callback,
 * controls' dressing and settings; the screen takes them when it opens.
 */
public final class OCSPlayerLauncher {
    private static final OCSPlayerLauncher INSTANCE = new OCSPlayerLauncher();
    private boolean autoPlay;
    private boolean fullScreen;
    private Request pending;

    public static OCSPlayerLauncher getInstance() {
        return INSTANCE;
    }

    public OCSPlayerLauncher setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    public OCSPlayerLauncher setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        return this;
    }

    public void play(OCSItemEntity item, OCSPlayerCallback callback, OCSPlayerUIConfig uiConfig, OCSPlayerConfig config,
                     Object extra, OCSCCManualPauseListener pauseListener) {
        Request request = new Request();
        request.item = item;
        request.callback = callback;
        request.uiConfig = uiConfig;
        request.config = config;
        request.pauseListener = pauseListener;
        request.autoPlay = autoPlay;
        request.fullScreen = fullScreen;
        // The lock is shared with take, so a request is read either whole or not at all.
        synchronized (this) {
            pending = request;
        }
        Context context = ContextHolder.getContext();
        // The new-task flag lets the screen start from a context that is not an activity, which
        // Android otherwise refuses.
        context.startActivity(new Intent(context, OCSPlayerActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** The item to play, handed to the screen once. */
    public synchronized Request take() {
        // After one take, pending is null, so a second take returns null until the next play.
        Request request = pending;
        pending = null;
        return request;
    }

    /** The player closed: nothing downloaded plays any more. */
    public void onClosed() {
        OCSDownloadContext.getInstance().setPlaying(false);
    }

    /**
     * Holds one play call's arguments together with the launcher's two switches as they were at
     * that moment.
     */
    public static final class Request {
        public OCSItemEntity item;
        public OCSPlayerCallback callback;
        public OCSPlayerUIConfig uiConfig;
        public OCSPlayerConfig config;
        public OCSCCManualPauseListener pauseListener;
        public boolean autoPlay;
        public boolean fullScreen;
    }
}
