package o;

import com.quavivik.ralnotor.business.logic.object.TGroupWBAuthorizedInfo;

/**
 * The whiteboard's authorizations.
 */
public final class WhiteboardProxy {
    /** The user's whiteboard authorization in the group. */
    public void queryAuthorizedInfo(int groupId, ResultCallback<TGroupWBAuthorizedInfo> callback) {
        ServiceCalls.run(LiveRoomApi.create().getWhiteboardAuthorized(groupId, AccountSdk.getInstance().getUserId()), callback);
    }
}
