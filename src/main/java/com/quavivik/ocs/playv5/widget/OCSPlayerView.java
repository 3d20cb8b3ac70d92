/*
 * Plays one item at a time in a frame that stacks a video view and, for courseware items, a page
 * layer right above it. play() chooses the path: a plain item sets its video URL at once, while a
 * courseware item first loads a JSON document, parses it with Gson into AppConfig2's shared
 * courseware info, shows the pages and starts the recording only when AppConfig2 reports stepping.
 * Once the video is prepared, a one-second main-thread tick drives page following and progress
 * reports, and turns changes in the player's state into onPlay and onPause calls. Completion,
 * errors, close and detaching all stop the tick. The AppConfig2 and PageNavigator singletons are
 * filled while courseware is shown and cleared again by releaseCourseware.
 */
package com.quavivik.ocs.playv5.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.quavivik.hjplayer.sdk.widget.media.HJVideoView;
import com.quavivik.ocs.OCSPlayerCallback;
import com.quavivik.ocs.OCSPlayerUIConfig;
import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.entity.OCSCoursewareInfo;
import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.ocs.player.wrapper.cc.CcControlView;
import com.quavivik.ocs.playv5.core.OCSPlayerErrors;
import com.quavivik.ocs.playv5.ui.page.OCSPlayerCourseware;

import common.PageNavigator;
import common.UrlDataLoader;
import common.UserSession;
import o.AppConfig2;
import o.CommandNotifier;
import o.GestureListener;
import o.ScreenMetrics;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * The courseware player's view: the video of an item under its controls. It tells its callback
 * when the item is prepared, plays, pauses, progresses (each second), completes or fails. A
 * courseware item shows its pages (OCSPlayerCourseware) over its recording, turned as the recording
 * goes on (for a signed-in user); a page turned by the user moves the recording to it.
 */
public class OCSPlayerView extends FrameLayout {
    /**
     * Tick period in milliseconds, so progress and page following update about once a second, not
     * on every frame.
     */
    private static final int TICK_MS = 1000;
    private final HJVideoView videoView;
    private final CcControlView controlView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OCSItemEntity item;
    private OCSPlayerCallback callback;
    /**
     * Last play state told to the callback; the tick compares it with the player's state so onPlay
     * and onPause fire only on a change, not every second.
     */
    private boolean playing;
    /**
     * Non-null only between showCourseware and releaseCourseware; the tick follows the recording
     * only while it is set.
     */
    private OCSPlayerCourseware courseware;
    /**
     * Kept so that releaseCourseware can cancel a load still in flight.
     */
    private UrlDataLoader coursewareLoader;

    /**
     * Reposts itself at the end of each run, so the chain stops only through
     * handler.removeCallbacks(tick).
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Read once so that all three checks below see the same state within one tick.
            boolean nowPlaying = videoView.isPlaying();
            if (nowPlaying && courseware != null) {
                followRecording(videoView.getCurrentPosition());
            }
            if (nowPlaying && callback != null && item != null) {
                callback.onProgressChanged(item, videoView.getCurrentPosition(), videoView.getDuration());
            }
            // Example: the user pauses while playing is true; the next tick sees nowPlaying false
            // and sends onPause once, and later ticks stay silent until playback resumes and
            // onPlay fires. isPrepared keeps a player that isn't prepared yet from counting as
            // paused.
            if (playing && !nowPlaying && videoView.isPrepared() && callback != null && item != null) {
                playing = false;
                callback.onPause(item, videoView.getCurrentPosition(), videoView.getDuration());
            } else if (!playing && nowPlaying && callback != null && item != null) {
                playing = true;
                callback.onPlay(item, videoView.getCurrentPosition());
            }
            handler.postDelayed(this, TICK_MS);
        }
    };

    public OCSPlayerView(Context context) {
        this(context, null);
    }

    /**
     * The video view goes in at index 0. The controls are created here but only wired up in setup.
     */
    public OCSPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new HJVideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        controlView = new CcControlView(context);
        // Business data goes to the callback with null as its second argument, right after
        // onInitialized.
        videoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                if (callback != null && item != null) {
                    callback.onInitialized(item);
                    if (item.getBusinessData() != null) {
                        callback.onBusinessData(item.getBusinessData(), null);
                    }
                }
                // Removing before posting keeps a second prepare from running two tick chains,
                // which would double every progress report.
                handler.removeCallbacks(tick);
                handler.post(tick);
                controlView.show();
            }
        });
        videoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                // Resetting the flag means that the next playback starts with a fresh onPlay.
                playing = false;
                handler.removeCallbacks(tick);
                if (callback != null && item != null) {
                    callback.onComplete(item, videoView.getDuration());
                }
            }
        });
        videoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                playing = false;
                handler.removeCallbacks(tick);
                if (callback != null && item != null) {
                    callback.onError(item, OCSPlayerErrors.MEDIA_ERROR);
                }
                // Returning true reports the error as handled by this listener.
                return true;
            }
        });
    }

    /** Sets up the controls with the owner's dressing; call once before playing. */
    public void setup(OCSPlayerUIConfig uiConfig, CcControlView.FullScreenListener fullScreenListener) {
        // Connects the controls to the video view and anchors them to this frame; uiConfig fills
        // the top-right area and decides whether Next shows.
        controlView.setOnFullScreenAction(fullScreenListener);
        controlView.setMediaPlayer(videoView);
        controlView.setAnchorView(this);
        uiConfig.onTopRightLayoutConfig(getContext(), controlView.getTopRightLayout());
        controlView.setNextVisible(uiConfig.showNextButton());
    }

    public void setCallback(OCSPlayerCallback callback) {
        this.callback = callback;
    }

    public CcControlView getControlView() {
        return controlView;
    }

    public HJVideoView getVideoView() {
        return videoView;
    }

    public OCSItemEntity getItem() {
        return item;
    }

    /** Plays an item from the given position (ms). */
    public void play(OCSItemEntity item, int position) {
        // Releasing first cancels the old item's loader and removes its pages before the new item
        // is stored; playing is cleared so the first tick sends onPlay.
        releaseCourseware();
        this.item = item;
        playing = false;
        controlView.setTitle(item.getTitle());
        // Courseware items return here, and their video is started later in onDataLoaded.
        if (item.isCourseware()) {
            loadCourseware(item, position);
            return;
        }
        // A plain item with a null or empty URL reports COURSEWARE_ERROR and plays nothing.
        if (item.getVideoUrl() == null || item.getVideoUrl().isEmpty()) {
            if (callback != null) {
                callback.onError(item, OCSPlayerErrors.COURSEWARE_ERROR);
            }
            return;
        }
        videoView.setVideoPath(item.getVideoUrl(), position);
    }

    /** Loads the courseware (the engine reads its document), shows its pages and plays its recording. */
    private void loadCourseware(final OCSItemEntity item, final int position) {
        coursewareLoader = new UrlDataLoader(item.getCoursewareUrl(), false) {
            @Override
            public void onDataLoaded(Object data) {
                super.onDataLoaded(data);
                // Compared by reference: if play() switched to another item before this load
                // finished, the stale result is dropped.
                if (item != OCSPlayerView.this.item) {
                    return;
                }
                if (data == null) {
                    if (callback != null) {
                        callback.onError(item, OCSPlayerErrors.COURSEWARE_ERROR);
                    }
                    return;
                }
                // The loaded data is cast to a String of JSON.
                OCSCoursewareInfo info = new Gson().fromJson((String) data, OCSCoursewareInfo.class);
                // Stored globally, because followRecording reads the page count and page times
                // from AppConfig2.
                AppConfig2.getInstance().setCoursewareInfo(info);
                showCourseware();
                // When not stepping, the pages are shown but no recording is started.
                if (AppConfig2.getInstance().isStepping()) {
                    videoView.setVideoPath(info.mediaUrl, position);
                }
            }
        };
        coursewareLoader.load();
    }

    private void showCourseware() {
        courseware = new OCSPlayerCourseware(getContext());
        courseware.setId(R.id.ocs_courseware);
        courseware.setNotifyCommand(new CommandNotifier() {
            @Override
            public void sendCommand(int command, Object args, Object extra) {
                // 1012: the page turned to starts at the given time of the recording.
                if (command == 1012 && args instanceof int[] && AppConfig2.getInstance().isStepping()) {
                    // The first element of args is the time in the recording to seek to.
                    videoView.seekTo(((int[]) args)[0]);
                }
            }
        });
        courseware.setGestureListener(new GestureListener() {
            @Override
            public void onSingleTap() {
                controlView.show();
            }
        });
        courseware.setupAdapter();
        // Index 1 places the pages directly above the video view at index 0.
        addView(courseware, 1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Page requests from elsewhere turn the pager with animation; the null check covers a
        // request that arrives after release.
        PageNavigator.getInstance().setListener(new PageNavigator.Listener() {
            @Override
            public void onGoToPage(int page) {
                if (courseware != null) {
                    courseware.setCurrentItem(page, true);
                }
            }
        });
    }

    /** The page the recording is in turns up, and its whiteboard follows the recording. */
    private void followRecording(int position) {
        // Start times are inclusive and end times exclusive, the last matching page wins, and with
        // no match the current page is kept. Example: pages [0,5000) and [5000,12000) at position
        // 7000 give page 1; at 15000 no page matches and the page stays.
        int page = courseware.getCurrentItem();
        for (int i = 0; i < AppConfig2.getInstance().getPageCount(); i++) {
            if (position >= AppConfig2.getInstance().getOcsPageInfo(i).startTime
                    && position < AppConfig2.getInstance().getOcsPageInfo(i).endTime) {
                page = i;
            }
        }
        // Only a signed-in user's pager turns on its own, but onStepChanged runs on every playing
        // tick regardless.
        if (page != courseware.getCurrentItem() && UserSession.getInstance().isLoggedIn()) {
            courseware.setCurrentItem(page, false);
        }
        courseware.onStepChanged(position, page);
    }

    public OCSPlayerCourseware getCourseware() {
        return courseware;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The new size is published to ScreenMetrics before the pages refresh, so they lay out to
        // it.
        ScreenMetrics.getInstance().setSize(w, h);
        if (courseware != null) {
            courseware.refresh();
        }
    }

    /** Cancels a courseware still loading and lets go of the one shown. */
    private void releaseCourseware() {
        if (coursewareLoader != null) {
            coursewareLoader.cancel(true);
            coursewareLoader = null;
        }
        if (courseware != null) {
            // The navigator listener is cleared before release, and the shared courseware info is
            // cleared last, so nothing keeps reaching the old pages.
            PageNavigator.getInstance().setListener(null);
            courseware.release();
            removeView(courseware);
            courseware = null;
            AppConfig2.getInstance().setCoursewareInfo(null);
        }
    }

    /** Stops and lets go of the item, telling the callback where it was left. */
    public void close() {
        // The tick is stopped first so that no progress report follows onClose; the position is
        // read before videoView.release.
        handler.removeCallbacks(tick);
        releaseCourseware();
        if (item != null && callback != null) {
            int position = videoView.getCurrentPosition();
            // The current position is passed in both position arguments.
            callback.onClose(item, 0, position, position, videoView.getDuration());
        }
        videoView.release();
        playing = false;
        // With the item cleared, the guarded listener callbacks report nothing until the next
        // play.
        item = null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A finger lifted while the controls are hidden shows them; the result of super still lets
        // children receive the touch.
        if (ev.getAction() == MotionEvent.ACTION_UP && !controlView.isShowing()) {
            controlView.show();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only the tick is stopped here; a later prepare starts it again.
        handler.removeCallbacks(tick);
    }
}
