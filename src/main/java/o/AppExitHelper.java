/*
 * Routes out of a start screen: a signed-in user goes straight to MainActivity, anyone else to
 * LoadingActivity with the same extras and data URI.
 */
package o;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.quavivik.ralnotor.LoadingActivity;
import com.quavivik.ralnotor.module.main.ui.MainActivity;

/**
 * Leaves the start screens: into home, or back to the start flow when nobody is signed in.
 */
public final class AppExitHelper {
    private AppExitHelper() {
    }

    public static void openHome(Activity activity, Bundle extras, Uri dataUri) {
        activity.startActivity(MainActivity.createIntent(activity, -1, extras, dataUri));
    }

    public static void start(Activity activity, Bundle extras, Uri dataUri) {
        if (AccountSdk.getInstance().isLoggedIn()) {
            openHome(activity, extras, dataUri);
            return;
        }
        Intent intent = new Intent(activity, LoadingActivity.class);
        // Null extras are skipped, while the data URI is set as given even when null.
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.setData(dataUri);
        activity.startActivity(intent);
    }
}
