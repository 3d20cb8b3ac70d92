/*
 * Callback for changes to the live room's mic and hand-up lists, giving the change type and both
 * updated lists.
 */
package o;

import com.quavivik.ralnotor.business.tgroup.object.TGroupMicAndHandUpItemVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupMicUpVo;
import java.util.List;

/**
 * Mic changes of the live room.
 */
public interface MicListener {
    void onMicAndHandUpListChanged(int type, List<TGroupMicAndHandUpItemVo> items, List<TGroupMicUpVo> micUps);
}
