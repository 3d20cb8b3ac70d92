/*
 * Stand-in for the IM channel that pushes a group chat's new messages to the phone (not rebuilt):
 * a message that the teacher's phone sends is posted to the stand-in server as the group's event
 * "message" with the MessageVo as its one argument (post:42:message:[{...}]); it is kept in the
 * server's chat ("live" "messages", with the next serverMsgId) and pushed to the app's listener
 * on the main thread.
 */
package stub.im;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;

import stub.server.StubServer;

public final class GroupChatPush {
    public interface Listener {
        /** A message of a group chat (its JSON). */
        void onMessage(String json);
    }

    private static Listener listener;
    private static boolean listening;

    private GroupChatPush() {
    }

    public static synchronized void listen(Listener l) {
        listener = l;
        if (!listening) {
            listening = true;
            StubServer.onPosted(GroupChatPush::posted);
        }
    }

    private static void posted(JsonObject event) {
        if (!"message".equals(event.get("event").getAsString()) || StubServer.running() == null) {
            return;
        }
        final JsonObject message = event.getAsJsonArray("args").get(0).getAsJsonObject();
        StubServer.running().keepMessage(event.get("groupId").getAsString(), message);
        new Handler(Looper.getMainLooper()).post(() -> {
            Listener l;
            synchronized (GroupChatPush.class) {
                l = listener;
            }
            if (l != null) {
                l.onMessage(message.toString());
            }
        });
    }
}
