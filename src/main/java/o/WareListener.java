/*
 * Callbacks reporting that a courseware of a given type opened or closed, with the media user item
 * it concerns.
 */
package o;

import com.quavivik.ralnotor.business.tgroup.object.TGroupMediaUserVo;
import com.quavivik.ralnotor.module.tgroup.ui.WareFragment;

/**
 * Courseware events of the live room.
 */
public interface WareListener {
    void mediaOpen(WareFragment.Type type, TGroupMediaUserVo vo);

    void mediaClose(WareFragment.Type type, TGroupMediaUserVo vo);
}
