package o;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.quavivik.ralnotor.discover.DiscoverHomeActivity;
import com.quavivik.ralnotor.discover.core.ancient.ChannelActivity;
import com.quavivik.ralnotor.discover.core.ancient.ChannelContentOfficeActivity;
import com.quavivik.ralnotor.discover.core.trend.CategoriesActivity;
import com.quavivik.ralnotor.discover.core.trend.LiveTrailerActivity;
import com.quavivik.ralnotor.discover.core.trend.RankListActivity;
import com.quavivik.ralnotor.discover.core.weike.WeikeListActivity;
import com.quavivik.ralnotor.module.discover.ui.ContentGiftDialogActivity;
import com.quavivik.ralnotor.module.discover.ui.ContentGiftListActivity;

import java.util.HashMap;
import java.util.Map;

import common.IntentParams;

/**
 * Reads the app's links: scheme://app/&lt;target&gt;/... where the path names the page to open.
 */
public final class SchemeProvider {
    /** The screens, other than the home page's tabs, that links open by their target. */
    private static final Map<String, Class<? extends Activity>> PAGES = new HashMap<>();

    static {
        PAGES.put("categories", CategoriesActivity.class);
        PAGES.put("weikelist", WeikeListActivity.class);
        PAGES.put("ranklist", RankListActivity.class);
        PAGES.put("contentgift", ContentGiftDialogActivity.class);
        PAGES.put("contentgiftlist", ContentGiftListActivity.class);
        PAGES.put("discoverhome", DiscoverHomeActivity.class);
        PAGES.put("channel", ChannelActivity.class);
        PAGES.put("channeloffice", ChannelContentOfficeActivity.class);
        PAGES.put("livetrailer", LiveTrailerActivity.class);
    }

    private SchemeProvider() {
    }

    public static String getSchemePrefix() {
        return AppSchemeConfig.schemePrefix;
    }

    /** The link's path, e.g. "/discover/" for ralnotor://app/discover/. */
    public static String parsePath(Uri uri) {
        return uri == null ? null : uri.getPath();
    }

    /** The page the link opens: its path without slashes; empty for the home page. */
    public static String getTarget(Uri uri) {
        String path = parsePath(uri);
        return TextUtils.isEmpty(path) ? "" : path.replace("/", "");
    }

    /** The screen the link's target names, with the link's query as its params; null for none. */
    public static Intent getPageIntent(Context context, Uri uri) {
        Class<? extends Activity> page = PAGES.get(getTarget(uri));
        if (page == null) {
            return null;
        }
        return new Intent(context, page).putExtra(IntentParams.KEY, uri.getEncodedQuery());
    }
}
