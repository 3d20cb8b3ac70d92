package shared;

import android.support.annotation.Nullable;
import com.ralnotor.module.group.ActivityInfo;

/**
 * The answer of switching a group's live active.
 */
public interface SwitchActiveCallback {
    void onSwitchActive(long groupId, int status, @Nullable String msg);

    void onActivityInfo(long groupId, int status, @Nullable ActivityInfo info);
}
