/*
 * The screen takes a pending request from OCSPlayerLauncher and closes at once when there is none.
 * It builds an OCSPlayerView and makes back and leaving full screen call finish. It wraps the
 * request's callback so that errors first show a toast, and it starts play only when the request
 * asks for it. The item plays its media path under its lesson name. onDestroy closes the player
 * and tells the launcher.
 */
package com.quavivik.ocs.playv5;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.quavivik.ocs.OCSPlayerCallback;
import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.ocs.playv5.core.OCSPlayerErrors;
import com.quavivik.ocs.playv5.widget.OCSPlayerView;
import com.quavivik.ocs.player.wrapper.cc.CcControlView;

import o.OCSPlayerLauncher;

/**
 * The courseware player's own screen: plays the item the launcher hands it (e.g. a downloaded
 * lesson's file) from where the user left off, full screen when asked; back closes it.
 */
public class OCSPlayerActivity extends FragmentActivity {
    private OCSPlayerView playerView;
    private OCSPlayerLauncher.Request request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        request = OCSPlayerLauncher.getInstance().take();
        if (request == null) {
            finish();
            return;
        }
        // Full screen fixes landscape but lets the sensor choose which way round.
        if (request.fullScreen) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        playerView = new OCSPlayerView(this);
        playerView.setBackgroundColor(Color.BLACK);
        setContentView(playerView);
        playerView.setup(request.uiConfig, new CcControlView.FullScreenListener() {
            @Override
            public void enterFullScreen() {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }

            @Override
            public void exitFullScreen() {
                // Leaving full screen closes the screen rather than returning to portrait.
                finish();
            }
        });
        playerView.getControlView().setOnBackClickListener(v -> finish());
        // Only onError, onComplete, onPause and onClose are passed on to this callback. The
        // others, such as onPlay and onProgressChanged, stop at the wrapper's empty defaults.
        final OCSPlayerCallback callback = request.callback;
        playerView.setCallback(new OCSPlayerCallback() {
            @Override
            public void onError(OCSItemEntity entity, OCSPlayerErrors error) {
                // An expired signature shows the config's authentication failure text, and any
                // other error shows its own message.
                Toast.makeText(OCSPlayerActivity.this, error == OCSPlayerErrors.SIGN_EXPIRED
                        ? request.config.getAuthenticationFailureString() : error.getMessage(), Toast.LENGTH_SHORT).show();
                callback.onError(entity, error);
            }

            @Override
            public void onComplete(OCSItemEntity entity, int position) {
                callback.onComplete(entity, position);
            }

            @Override
            public void onPause(OCSItemEntity entity, int position, int length) {
                callback.onPause(entity, position, length);
            }

            @Override
            public void onClose(OCSItemEntity entity, int errorCode, int position, int progress, int length) {
                callback.onClose(entity, errorCode, position, progress, length);
            }
        });
        OCSItemEntity item = request.item;
        // The video address is replaced with the media path. If mMediaPath is null, the address
        // becomes null and isCourseware then decides by coursewareUrl alone.
        item.setVideoUrl(item.mMediaPath);
        item.setTitle(item.mLessonName);
        if (request.autoPlay) {
            // Playback starts at the saved position, in milliseconds.
            playerView.play(item, item.mPlayPosition);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unless background play is on, leaving the screen reports a manual pause. The request
        // check covers a screen that finished at once because no request was waiting.
        if (request != null && request.pauseListener != null && !request.config.isEnableBackgroundPlay()) {
            request.pauseListener.onManualPause(true);
        }
    }

    @Override
    protected void onDestroy() {
        if (playerView != null) {
            playerView.close();
        }
        // The launcher hears of the close even when no request was found.
        OCSPlayerLauncher.getInstance().onClosed();
        super.onDestroy();
    }
}
