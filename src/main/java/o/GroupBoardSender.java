/*
 * Builds a parameter map of type, group id and content id, adds one call-specific field, posts it
 * through SpaceApi, and passes the server's true or false answer to the callback. Notices go
 * through sendMessage with their text; adding to and removing from the board both use setBoard,
 * differing only in the top flag.
 */
package o;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

import com.quavivik.ralnotor.http.model.BooleanResponseData;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The group's special messages through the server (SpaceApi); the callback hears on the main
 * thread whether the server took it.
 */
public final class GroupBoardSender implements GroupMessageSender {
    @Override
    public void sendNotice(Activity activity, int type, long groupId, String contentId, String text, Function1<Boolean, Unit> callback) {
        Map<String, Object> params = params(type, groupId, contentId);
        params.put("text", text);
        send(activity, ApiFactory.create(SpaceApi.class).sendMessage(params), callback);
    }

    @Override
    public void addToBoard(Activity activity, int type, long groupId, String contentId, String title, Function1<Boolean, Unit> callback) {
        Map<String, Object> params = params(type, groupId, contentId);
        params.put("title", title);
        // top true pins the content to the board; removeFromBoard sends the same request with
        // false.
        params.put("top", true);
        send(activity, ApiFactory.create(SpaceApi.class).setBoard(params), callback);
    }

    @Override
    public void removeFromBoard(Activity activity, int type, long groupId, String contentId, String title, Function1<Boolean, Unit> callback) {
        Map<String, Object> params = params(type, groupId, contentId);
        params.put("title", title);
        params.put("top", false);
        send(activity, ApiFactory.create(SpaceApi.class).setBoard(params), callback);
    }

    /**
     * Returns a new mutable map each call so the callers can add their own fields.
     */
    private static Map<String, Object> params(int type, long groupId, String contentId) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", type);
        params.put("groupId", groupId);
        params.put("contentId", contentId);
        return params;
    }

    private static void send(Activity activity, Observable<com.quavivik.ralnotor.http.model.BaseResponseSingleData<BooleanResponseData>> call,
                             Function1<Boolean, Unit> callback) {
        // Success hands the server's result flag to the callback; any error is mapped to false, so
        // the callback hears exactly one boolean either way.
        io.reactivex.disposables.Disposable d = RequestTransformer.transform(call).subscribe(result -> callback.invoke(result.getResult()),
                ErrorCallback.of((code, msg) -> {
                    callback.invoke(false);
                    return Unit.INSTANCE;
                }));
        // Only a FragmentActivity ties the subscription to its lifecycle through
        // AutoDisposeHelper; for any other activity nothing here disposes it.
        if (activity instanceof FragmentActivity) {
            AutoDisposeHelper.autoDispose(d, (FragmentActivity) activity);
        }
    }
}
