/*
 * The player operations the courseware's elements call, left to subclasses: playback control,
 * source, position and duration queries, state checks, and the surface the video is drawn on.
 */
package common;

import android.view.SurfaceView;

/**
 * A media player as the courseware's elements drive it.
 */
public abstract class BaseVideoProxy {
    public abstract void start();

    public abstract void pause();

    public abstract void release();

    public abstract void seekTo(int time);

    public abstract void setDataSource(String dataSource);

    public abstract int getCurrentPosition();

    public abstract int getDuration();

    public abstract boolean isStartWhenReady();

    public abstract boolean isPlayingNow();

    public abstract SurfaceView getSurfaceView();
}
