package o;

import android.content.Context;

import com.umeng.commonsdk.UMConfigure;

/**
 * Sets up the outside SDKs once consent is given, in the main process.
 */
public final class SdkInitializer {
    private boolean initialized;

    public static SdkInitializer getInstance() {
        return ContextHolder.scoped(SdkInitializer.class, SdkInitializer::new);
    }

    public synchronized void init(Context context) {
        if (initialized) {
            return;
        }
        initialized = true;
        UMConfigure.setLogEnabled(false);
        Logger3.d("SdkInitializer", "sdk init, channel " + AppInitializer.getInstance().getChannel());
    }
}
