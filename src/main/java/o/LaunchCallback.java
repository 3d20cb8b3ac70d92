package o;

import android.content.Context;

/**
 * What the launch router tells the start screen.
 */
public final class LaunchCallback {
    private LaunchCallback() {
    }

    public interface Listener {
        void onLogin(Context context);

        void onCancel(Context context);
    }
}
