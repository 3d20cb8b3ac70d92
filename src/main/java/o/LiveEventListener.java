/*
 * Callbacks by which the room is told of video users being added or removed, remotely or locally,
 * and of the whole list of users whose video remains.
 */
package o;

import com.quavivik.ralnotor.business.tgroup.object.TGroupMediaUserVo;
import java.util.List;

/**
 * Live events reaching the room.
 */
public interface LiveEventListener {
    void onVideoAdd(TGroupMediaUserVo vo);

    void onVideoLocalAdd(TGroupMediaUserVo vo);

    void onVideoLocalDelete(TGroupMediaUserVo vo);

    void onVideoDelete(TGroupMediaUserVo vo);

    void onVideoRemainUsers(List<TGroupMediaUserVo> list);
}
