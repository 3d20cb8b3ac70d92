package o;

import android.content.Context;

/**
 * The content module's way in, offered through ServiceLocator2: opens a content (a course) or a
 * weike by its id, and the discover pages' links.
 */
public interface WebFeatureService {
    void openContent(Context context, String contentId);

    /** Opens a weike's detail (the weike list's rows). */
    default void openWeike(Context context, String weikeId) {
        openContent(context, weikeId);
    }

    /** Opens a link: a web page, or a page of the app. */
    default void openUrl(Context context, String url) {
        AppResourceManager.getInstance().openUrl(context, null, url);
    }

    /** Opens the lives on now and coming (from an empty live list). */
    default void open(Context context) {
        openUrl(context, SchemeProvider.getSchemePrefix() + "app/livetrailer");
    }
}
