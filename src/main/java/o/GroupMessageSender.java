package o;

import android.app.Activity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Sends the group's special chat messages: a pinned notice, and content put on or taken off the
 * group's board (type 2 a notice, 5 a file). The callback hears whether it was sent.
 */
public interface GroupMessageSender {
    void sendNotice(Activity activity, int type, long groupId, String contentId, String text, Function1<Boolean, Unit> callback);

    void addToBoard(Activity activity, int type, long groupId, String contentId, String title, Function1<Boolean, Unit> callback);

    void removeFromBoard(Activity activity, int type, long groupId, String contentId, String title, Function1<Boolean, Unit> callback);

    default void topArticle(Activity activity, int type, long groupId, String contentId, String title, Function1<Boolean, Unit> callback) {
        addToBoard(activity, type, groupId, contentId, title, callback);
    }

    default void sendTopArticle(Activity activity, int type, long groupId, String contentId, String title, Function1<Boolean, Unit> callback) {
        addToBoard(activity, type, groupId, contentId, title, callback);
    }

    default void cancelTopArticle(Activity activity, int type, long groupId, String contentId, String title, Function1<Boolean, Unit> callback) {
        removeFromBoard(activity, type, groupId, contentId, title, callback);
    }
}
