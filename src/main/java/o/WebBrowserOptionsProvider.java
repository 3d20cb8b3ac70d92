package o;

import android.content.Context;

import com.quavivik.browser.X5WebBrowserOptions;

/**
 * Builds the options a web page is opened with (the same builder as BrowserOptionsFactory's), and
 * the action bar's look.
 */
public final class WebBrowserOptionsProvider {
    private static final WebBrowserOptionsProvider INSTANCE = new WebBrowserOptionsProvider();

    public static WebBrowserOptionsProvider getInstance() {
        return INSTANCE;
    }

    /** The action bar's look: the app's name as its title until the page has one. */
    public static final class ActionBarOptions {
        public final String title;

        ActionBarOptions(String title) {
            this.title = title;
        }
    }

    public X5WebBrowserOptions.X5WebBrowserOptionsBuilder createBuilder(Context context) {
        return BrowserOptionsFactory.getInstance().newOptionsBuilder(context);
    }

    public ActionBarOptions getActionBarOptions(Context context) {
        return new ActionBarOptions(context.getApplicationInfo().loadLabel(context.getPackageManager()).toString());
    }
}
