package o;

import com.quavivik.ralnotor.group.ui.content.model.GroupContentLiveStatus;

/**
 * A live start or stop the content page missed while another page was on top.
 */
public class LiveStatusModel {
    private boolean changed;
    private GroupContentLiveStatus liveStatus;

    public boolean isChanged() {
        return changed;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    public GroupContentLiveStatus getLiveStatus() {
        return liveStatus;
    }

    public void setLiveStatus(GroupContentLiveStatus liveStatus) {
        this.liveStatus = liveStatus;
    }
}
