package com.quavivik.ocs;

import android.widget.RelativeLayout;

import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.ocs.playv5.core.OCSPlayerErrors;

/**
 * What the courseware player tells its owner about an item's playback. Positions and lengths are
 * in milliseconds: onProgressChanged(item, position, length).
 */
public abstract class OCSPlayerCallback {

    /** The item is prepared and about to play. */
    public void onInitialized(OCSItemEntity entity) {
    }

    public void onPlay(OCSItemEntity entity, int position) {
    }

    public void onPause(OCSItemEntity entity, int position, int length) {
    }

    public void onComplete(OCSItemEntity entity, int position) {
    }

    public void onProgressChanged(OCSItemEntity entity, int position, int length) {
    }

    public void onError(OCSItemEntity entity, int what, String message) {
    }

    public void onError(OCSItemEntity entity, OCSPlayerErrors error) {
    }

    /** The item's signature expired; returns the new one, or null to stop. */
    public String onRefreshUserSign(OCSItemEntity entity) {
        return null;
    }

    public void onClose(OCSItemEntity entity, int errorCode, int position, int progress, int length) {
    }

    /** The item's business settings (e.g. its copyright protection, as JSON) for the given layer. */
    public void onBusinessData(String data, RelativeLayout view) {
    }
}
