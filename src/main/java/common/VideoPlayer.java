package common;

import android.view.Surface;
import android.view.SurfaceHolder;

/**
 * A player whose picture goes to a render view: a surface holder's or a texture's surface.
 */
public interface VideoPlayer {
    void setDisplay(SurfaceHolder holder);

    void setSurface(Surface surface);

    int getVideoWidth();

    int getVideoHeight();

    int getVideoSarNum();

    int getVideoSarDen();
}
