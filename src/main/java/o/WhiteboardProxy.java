package o;

import com.quavivik.ralnotor.business.logic.object.TGroupWBAuthorizedInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * The whiteboard's authorizations, and what the authorized user draws.
 */
public final class WhiteboardProxy {
    /** The user's whiteboard authorization in the group. */
    public void queryAuthorizedInfo(int groupId, ResultCallback<TGroupWBAuthorizedInfo> callback) {
        ServiceCalls.run(LiveRoomApi.create().getWhiteboardAuthorized(groupId, AccountSdk.getInstance().getUserId()), callback);
    }

    /** Sends an element the user drew (WBGeometry.toElement) to the group's whiteboard. */
    public void sendElement(long groupId, String element, ResultCallback<Object> callback) {
        Map<String, Object> body = new HashMap<>();
        body.put("groupId", groupId);
        body.put("userId", AccountSdk.getInstance().getUserId());
        body.put("element", element);
        ServiceCalls.run(LiveRoomApi.create().addWhiteboardItem(body), callback);
    }
}
