/*
 * Keeps the registered visibility callbacks and hands each new visibility value to all of them.
 */
package o;

import com.quavivik.ralnotor.business.tgroup.object.TGroupVideoVisibleVo;
import java.util.ArrayList;
import java.util.List;

/**
 * Whether a video shows over the course.
 */
public final class TGroupProxy {
    /**
     * Guarded by this object's lock; add, remove and the copy in notify all take it.
     */
    private final List<Callback<TGroupVideoVisibleVo>> visibleCallbacks = new ArrayList<>();

    public synchronized void addVideoVisibleCallback(Callback<TGroupVideoVisibleVo> callback) {
        visibleCallbacks.add(callback);
    }

    public synchronized void removeVideoVisibleCallback(Callback<TGroupVideoVisibleVo> callback) {
        visibleCallbacks.remove(callback);
    }

    /** Tells the video views whether they show over the course. */
    public void notifyVideoVisible(TGroupVideoVisibleVo vo) {
        List<Callback<TGroupVideoVisibleVo>> all;
        // Copying under the lock and calling outside it lets a callback add or remove callbacks
        // without a ConcurrentModificationException.
        synchronized (this) {
            all = new ArrayList<>(visibleCallbacks);
        }
        for (Callback<TGroupVideoVisibleVo> c : all) {
            c.onResult(vo);
        }
    }
}
