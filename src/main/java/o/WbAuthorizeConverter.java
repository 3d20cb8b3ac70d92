package o;

import com.quavivik.ralnotor.business.logic.object.TGroupWBAuthorizeNotify;
import com.quavivik.ralnotor.business.tgroup.live.model.ContentInfo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupMicAndHandUpItemVo;
import com.quavivik.ralnotor.model.business.group.TGroupUserVo;

/**
 * Turns a whiteboard authorization into a mic item.
 */
public final class WbAuthorizeConverter {
    private WbAuthorizeConverter() {
    }

    /** The user's row for the mic list: the user with whiteboard rights. */
    public static TGroupMicAndHandUpItemVo convert(TGroupWBAuthorizeNotify notify) {
        TGroupUserVo user = new TGroupUserVo();
        user.setUid(notify.getUserID());
        TGroupMicAndHandUpItemVo item = new TGroupMicAndHandUpItemVo();
        item.setUserVo(user);
        item.setContentInfoType(ContentInfo.Type.white_board);
        return item;
    }
}
