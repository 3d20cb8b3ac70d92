/*
 * Page scripts call these methods on a thread that isn't the main one. Each method reposts its
 * call through a main-thread Handler before reaching the dialog's callback, so the callback runs
 * on the main thread in the order the page called.
 */
package common;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.quavivik.browser.view.X5HJWebView;
import com.quavivik.ocs.playv5.widget.OCSFeedBackDialog;

/**
 * What the feedback page's scripts call (as HJApp): close, send a message, dismiss the dialog;
 * handed to the dialog's callback on the main thread.
 */
public class FeedbackJsBridge {
    private final OCSFeedBackDialog.FeedBackCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public FeedbackJsBridge(X5HJWebView webView, OCSFeedBackDialog.FeedBackCallback callback) {
        this.callback = callback;
    }

    @JavascriptInterface
    public void close() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.close();
            }
        });
    }

    @JavascriptInterface
    public void onMessage(final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The message is passed on as the script sent it, and may be null.
                callback.onMessage(message);
            }
        });
    }

    @JavascriptInterface
    public void dismissDialog() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.dismissDialog();
            }
        });
    }
}
