package o;

import com.quavivik.ralnotor.module.tgroup.object.TGroupInviteVideoVo;

/**
 * Invites reaching the live room.
 */
public interface InviteListener {
    void onInviteVideo(TGroupInviteVideoVo result);
}
