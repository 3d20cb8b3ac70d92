/*
 * Stand-in for the channel that pushes the widget service's notices of a live room to the phone
 * (not rebuilt): the teacher opening a web widget is posted to the stand-in server as the group's
 * event "onWidgetOpen" with the WidgetFullObject as its one argument
 * (post:42:onWidgetOpen:[{"widgetCommonInfo":{...}}]), closing it as "onWidgetClose" with the
 * WidgetCommonInfo; each is handed to the app's listener on the main thread.
 */
package stub.im;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;

import stub.server.StubServer;

public final class WidgetPush {
    public interface Listener {
        /** A widget opened (open true) or closed in the group: its JSON. */
        void onWidget(long groupId, boolean open, String json);
    }

    private static Listener listener;
    private static boolean listening;

    private WidgetPush() {
    }

    public static synchronized void listen(Listener l) {
        listener = l;
        if (!listening) {
            listening = true;
            StubServer.onPosted(WidgetPush::posted);
        }
    }

    private static void posted(JsonObject event) {
        String name = event.get("event").getAsString();
        if (!"onWidgetOpen".equals(name) && !"onWidgetClose".equals(name)) {
            return;
        }
        final long groupId = event.get("groupId").getAsLong();
        final String json = event.getAsJsonArray("args").get(0).toString();
        new Handler(Looper.getMainLooper()).post(() -> {
            Listener l;
            synchronized (WidgetPush.class) {
                l = listener;
            }
            if (l != null) {
                l.onWidget(groupId, "onWidgetOpen".equals(name), json);
            }
        });
    }
}
