package o;

import android.app.Activity;
import android.content.Intent;

import com.quavivik.ralnotor.activity.IntroActivityV2;

/**
 * Routes a start without a signed-in user: the intro on the first start (the start screen is
 * done, and the intro leads back into the start flow), sign-in after that.
 */
public final class LaunchRouter {
    private static final LaunchRouter INSTANCE = new LaunchRouter();

    public static LaunchRouter getInstance() {
        return INSTANCE;
    }

    public void start(Activity activity, boolean force, LaunchCallback.Listener listener) {
        if (!force && !AccountSession.getInstance().isIntroShown()) {
            activity.startActivity(new Intent(activity, IntroActivityV2.class));
            listener.onCancel(activity);
            return;
        }
        listener.onLogin(activity);
    }
}
