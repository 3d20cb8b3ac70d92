package o;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

/**
 * The bridge object of the app's plain web pages: a page shows or hides the screen's header and
 * draws under the status bar, through FullScreenManager on the main thread.
 */
public class DefaultJsBridge {
    private final Handler main = new Handler(Looper.getMainLooper());

    @JavascriptInterface
    public void setHeaderVisible(final boolean visible) {
        main.post(() -> FullScreenManager.getInstance().notifyHeaderVisibilityChanged(visible));
    }

    @JavascriptInterface
    public void setImmersive(final boolean immersive) {
        main.post(() -> FullScreenManager.getInstance().notifyImmersiveChanged(immersive));
    }
}
