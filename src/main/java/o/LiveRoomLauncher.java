package o;

import android.content.Context;

/**
 * Gets the live rooms ready for a signed-in user who opened a course, so a course that goes live
 * opens its room at once: the user's groups are synced.
 */
public final class LiveRoomLauncher {
    private LiveRoomLauncher() {
    }

    public static void launch(Context context) {
        SyncManager.getInstance().sync();
    }
}
