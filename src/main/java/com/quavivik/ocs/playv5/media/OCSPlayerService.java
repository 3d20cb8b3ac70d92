/*
 * Receives start intents whose "TYPE" extra is the player action string, and acts on the "VALUE"
 * extra to control playback or to turn pages. Every such command first calls ensurePlayer, which
 * re-reads the current item from AppConfig2 and reuses or creates the proxy stored in
 * PlaybackController, so this service and other users of PlaybackController act on the same proxy.
 * Playback commands run only when a proxy exists. Page commands use AppConfig2's page index and
 * count, and stop playing media before moving. onDestroy releases the shared proxy and records
 * through LayoutUtils whether the destroy was manual.
 */
package com.quavivik.ocs.playv5.media;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.quavivik.ocs.player.entity.OCSItemEntity;

import o.AppConfig2;
import common.AppContextHolder;
import o.LayoutUtils;
import o.Logger3;
import common.PageNavigator;
import common.PageTracker;
import o.PanelCacheManager;
import o.PlaybackController;
import o.StringUtils;
import common.UserSession;

/**
 * 播放服务，外部与播放交互的接口
 */
public class OCSPlayerService extends Service {
    private final static String TAG = OCSPlayerService.class.getSimpleName();

    /**
     * Current item, first read in onCreate and re-read by ensurePlayer on every command;
     * PLAY_START requires it to be non-null.
     */
    private OCSItemEntity itemEntity;
    /**
     * Local copy of the proxy held by PlaybackController, overwritten by ensurePlayer on every
     * command so it matches the controller's proxy at that moment.
     */
    private OCSPlayerProxy playerProxy;

    @Override
    public void onCreate() {
        super.onCreate();
        itemEntity = AppConfig2.getInstance().getCurrentItem();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String type = intent.getStringExtra("TYPE");
            if (!StringUtils.isEmpty(type)) {
                if("com.quavivik.ocs.player.lib.ACTION_PLAYER".equals(type)){
                    String value = intent.getStringExtra("VALUE");
                    Logger3.d(TAG, value);
                    // Runs before the dispatch even for page commands or unrecognised values, so
                    // any command can create a proxy as a side effect when a current item exists.
                    ensurePlayer();
                    if ("PLAY_START".equals(value)) {
                        // The item is checked as well as the proxy because ensurePlayer returns
                        // the controller's proxy even when no current item is set.
                        if (itemEntity != null && playerProxy != null) {
                            playerProxy.start();
                            PanelCacheManager.getInstance().setCurrentPanel(null);
                        }
                    } else if ("PLAY_STOP".equals(value)) {
                        if (playerProxy != null) {
                            playerProxy.stop();
                        }
                    } else if ("PLAY_DESTROY".equals(value)) {
                        if (playerProxy != null) {
                            playerProxy.destroy();
                            // The proxy is dropped both here and in the controller, so the next
                            // command's ensurePlayer builds a fresh one; the controller is cleared
                            // even when no proxy existed, and stopSelf then leads to onDestroy,
                            // which finds nothing left to destroy.
                            playerProxy = null;
                        }
                        PlaybackController.getInstance().setPlayerProxy(null);
                        stopSelf();
                    } else if ("PLAY_PAUSE".equals(value)) {
                        if (playerProxy != null) {
                            playerProxy.pause();
                        }
                    } else if ("PLAY_RESET".equals(value)) {
                        if (playerProxy != null) {
                            playerProxy.reset();
                        }
                    } else if ("PLAY_SEEK".equals(value)) {
                        if (playerProxy != null) {
                            Bundle bundle = intent.getBundleExtra("EXTRA_KEY");
                            // A missing bundle skips the seek; otherwise position defaults to 0
                            // and the playing flag to true, with the flag's key matched exactly as
                            // spelled.
                            if (bundle != null) {
                                int position = bundle.getInt("EXTRA_PLAYING_POSITION", 0);
                                boolean isPlaying = bundle.getBoolean("EXTRA_IS_PLAING", true);
                                playerProxy.seekTo(position, isPlaying);
                            }
                        }
                    } else if ("PLAY_SPEED".equals(value)) {
                        if (playerProxy != null) {
                            // Read as a float under the same "EXTRA_KEY" that PLAY_SEEK reads as a
                            // Bundle, defaulting to 1 when absent.
                            float speed = intent.getFloatExtra("EXTRA_KEY", 1);
                            playerProxy.setSpeed(speed);
                        }
                    } else if ("PAGE_FORWARD".equals(value)) {
                        int current = AppConfig2.getInstance().getCurrentPageIndex();
                        // Moves only when not on the last page: with 5 pages (indices 0 to 4),
                        // index 3 goes to 4 and index 4 does nothing; a logged-out session gets
                        // the limit hint instead of the move.
                        if(current < AppConfig2.getInstance().getPageCount() - 1) {
                            if (UserSession.getInstance().isLoggedIn()) {
                                if(AppConfig2.getInstance().isMediaPlaying()){
                                    PlaybackController.getInstance().stopPlayback();
                                }
                                PageNavigator.getInstance().goToPage(current + 1);
                            } else {
                                PageTracker.getInstance().showLimitHint();
                            }
                        }
                    } else if ("PAGE_BACKWARD".equals(value)) {
                        int current = AppConfig2.getInstance().getCurrentPageIndex();
                        // Unlike forward, moving back needs no login, only an index above 0.
                        if(current > 0) {
                            if(AppConfig2.getInstance().isMediaPlaying()){
                                PlaybackController.getInstance().stopPlayback();
                            }
                            PageNavigator.getInstance().goToPage(current - 1);
                        }
                    }
                }
            }
        }
        // Not sticky, so the system does not recreate the service with a null intent after killing
        // it.
        return Service.START_NOT_STICKY;
    }

    /**
     * Reuses the controller's proxy when one is set; a new proxy is built on the application
     * context and registered only when none exists and a current item is present, so playerProxy
     * can stay null.
     */
    private void ensurePlayer() {
        itemEntity = AppConfig2.getInstance().getCurrentItem();
        playerProxy = PlaybackController.getInstance().getPlayerProxy();
        if (playerProxy == null && itemEntity != null) {
            Context context = AppContextHolder.getInstance().getAppContext();
            playerProxy = new OCSPlayerProxy(context);
            PlaybackController.getInstance().setPlayerProxy(playerProxy);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is refused; clients reach the service only through start intents.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Destroys the controller's proxy rather than the local field, so a proxy registered
        // elsewhere is released too.
        if(PlaybackController.getInstance().getPlayerProxy() != null) {
            PlaybackController.getInstance().getPlayerProxy().destroy();
            PlaybackController.getInstance().setPlayerProxy(null);
        }

        // A manual destroy clears both the kept and released flags; a system destroy only sets the
        // released flag and leaves the kept flag as it was.
        if(LayoutUtils.isManualDestroy()) {
            Logger3.e("OCSPlayer", "手动销毁 service");
            LayoutUtils.setConfigKept(false);
            LayoutUtils.setConfigReleased(false);
        } else {
            Logger3.e("OCSPlayer", "系统销毁，但是 player config 并没有真正销毁");
            LayoutUtils.setConfigReleased(true);
        }
    }
}
