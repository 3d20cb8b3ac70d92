package common;

import android.support.annotation.NonNull;
import android.view.View;

/**
 * A view a player draws its picture into, sized to the video and its aspect mode, telling its
 * callbacks when its surface comes and goes.
 */
public interface RenderView {
    View getView();

    void setVideoSize(int width, int height);

    void setVideoSampleAspectRatio(int num, int den);

    void setAspectRatio(int aspectRatio);

    void addRenderCallback(@NonNull Callback callback);

    void removeRenderCallback(@NonNull Callback callback);

    /** A render view's surface, which a player can be attached to. */
    interface SurfaceHandle {
        RenderView getRenderView();

        void setMediaPlayer(VideoPlayer player);
    }

    interface Callback {
        void onSurfaceCreated(@NonNull SurfaceHandle holder, int width, int height);

        void onSurfaceChanged(@NonNull SurfaceHandle holder, int format, int width, int height);

        void onSurfaceDestroyed(@NonNull SurfaceHandle holder);
    }
}
