package controller;

import android.view.View;

import com.quavivik.hjplayer.sdk.widget.media.AbsMediaController;

/**
 * A video view's control bar: shown over its anchor, driving the player it is given.
 */
public interface IMediaController {
    void hide();

    boolean isShowing();

    void setAnchorView(View view);

    void setMediaPlayer(AbsMediaController.MediaPlayerControl control);

    void show(int timeout);

    void show();

    void onAnchorChanged(View anchor);
}
