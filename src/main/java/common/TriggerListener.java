package common;

import android.view.View;

/**
 * Hears a courseware element show or hide, to set off the effects that follow it.
 */
public interface TriggerListener {
    void onVisibleChanged(View view, boolean visible);
}
