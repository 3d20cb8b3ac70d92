/*
 * Builds a page's playable media. A SimpleVideoProxy loads the URL, its render view fills the
 * frame, and a centred text button sits on top. A click toggles playback according to whether the
 * proxy reports it is playing. The label turns to the pause text on the proxy's ready notification
 * and back to the play text in stop.
 */
package com.quavivik.ocs.playv5.ui.ele;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.playv5.media.SimpleVideoProxy;

/**
 * A page's audio or video: its picture (for a video) and a button that plays and pauses it.
 */
public class AudioVideoView extends FrameLayout implements View.OnClickListener {
    /** Told when the media starts playing. */
    public interface ReadyCallback {
        void onReady();
    }

    private final SimpleVideoProxy proxy;
    private final TextView button;

    public AudioVideoView(Context context, String url) {
        super(context);
        proxy = new SimpleVideoProxy(context);
        proxy.setDataSource(url);
        addView(proxy.getRenderView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        button = new TextView(context);
        button.setText(R.string.ocs_media_play);
        button.setTextColor(getResources().getColor(R.color.ocs_text_white));
        button.setBackgroundResource(R.drawable.ocs_widget_bg);
        button.setGravity(Gravity.CENTER);
        button.setOnClickListener(this);
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // The label changes on the proxy's ready notification rather than on the click, so it
        // reads pause only once playback has begun.
        proxy.setReadyCallback(new ReadyCallback() {
            @Override
            public void onReady() {
                button.setText(R.string.ocs_media_pause);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Pausing goes through stop so that the label is reset as well.
        if (proxy.isPlayingNow()) {
            stop();
        } else {
            proxy.start();
        }
    }


    /**
     * BasePageView.stop calls this for every media view on the page, so the label returns to the
     * play text even for media that was never started.
     */
    public void stop() {
        proxy.pause();
        button.setText(R.string.ocs_media_play);
    }

    /**
     * BasePageView.release calls stop before calling this.
     */
    public void release() {
        proxy.release();
    }
}
