package o;

import android.content.Context;

/**
 * The content module's way in, offered through ServiceLocator2: opens a content (a course, a weike)
 * by its id.
 */
public interface WebFeatureService {
    void openContent(Context context, String contentId);
}
