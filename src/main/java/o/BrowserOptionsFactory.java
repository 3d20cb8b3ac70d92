/*
 * Hands out a new X5 browser options builder on every call, from one shared factory instance.
 */
package o;

import android.content.Context;

import com.quavivik.browser.X5WebBrowserOptions;

/**
 * Makes the builders of the app's web page options.
 */
public final class BrowserOptionsFactory {
    private static final BrowserOptionsFactory INSTANCE = new BrowserOptionsFactory();

    public static BrowserOptionsFactory getInstance() {
        return INSTANCE;
    }

    public X5WebBrowserOptions.X5WebBrowserOptionsBuilder newOptionsBuilder(Context context) {
        return new X5WebBrowserOptions.X5WebBrowserOptionsBuilder();
    }
}
