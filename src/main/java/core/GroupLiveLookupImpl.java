package core;

import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.module.tgroup.live.GroupComponentActivity;
import com.quavivik.ralnotor.module.tgroup.live.widget.GroupComponentMenu;

import java.util.ArrayList;
import java.util.List;

import o.GroupLiveLookup;
import o.GroupLiveService;
import o.GroupLiveUpdater;
import o.LiveLookupApi;
import o.LiveReporter;

/**
 * The live room's lookup (registered as GroupLiveLookup by the group module): keeps the room
 * screens open, tells them of their group's changes, and shows the group's name, the live's topic
 * and the member count on the room's top bar.
 */
public class GroupLiveLookupImpl implements GroupLiveLookup, LiveLookupApi, GroupLiveService, GroupLiveUpdater,
        LiveReporter {
    private final List<GroupComponentActivity> rooms = new ArrayList<>();

    @Override
    public synchronized void register(GroupComponentActivity activity) {
        rooms.add(activity);
    }

    @Override
    public synchronized void unregister(GroupComponentActivity activity) {
        rooms.remove(activity);
    }

    /** The open rooms of the group: another group's room keeps its own bar and menu. */
    private synchronized List<GroupComponentActivity> rooms(long groupId) {
        List<GroupComponentActivity> ofGroup = new ArrayList<>();
        for (GroupComponentActivity room : rooms) {
            if (room.getSubjectId() == groupId) {
                ofGroup.add(room);
            }
        }
        return ofGroup;
    }

    /** The course page turned (the room has no own landscape handling). */
    @Override
    public void onLandscape() {
    }

    @Override
    public void onPortrait() {
    }

    @Override
    public void onGroupPowerChanged(long groupId) {
        for (GroupComponentActivity room : rooms(groupId)) {
            room.onMembershipChanged(groupId);
        }
    }

    @Override
    public void onGroupStatusChanged(long groupId) {
        for (GroupComponentActivity room : rooms(groupId)) {
            room.onGroupChanged(groupId);
        }
    }

    @Override
    public void refreshGroup(long groupId) {
        for (GroupComponentActivity room : rooms(groupId)) {
            room.refreshMenu(groupId);
            room.updateMenuState();
        }
    }

    @Override
    public void notifyGroupEnter(long groupId) {
        onGroupPowerChanged(groupId);
    }

    @Override
    public void notifyGroupLeave(long groupId) {
        onGroupPowerChanged(groupId);
    }

    @Override
    public void notifyLiveStart(long groupId, String groupName, String topic, int memberCount) {
        reportGroupInfo(groupId, groupName, topic, memberCount);
    }

    /** The group's name, live topic and members on the room's bar. */
    @Override
    public void reportGroupInfo(long groupId, String groupName, String topic, int memberCount) {
        for (GroupComponentActivity room : rooms(groupId)) {
            GroupComponentMenu menu = room.findViewById(R.id.group_component_menu);
            if (menu != null) {
                menu.updateTitles(groupName, topic, memberCount);
            }
        }
    }

    /** The live of the group went on air or off: the rooms' bars follow. */
    public void onLiveStateChanged(long groupId, boolean started) {
        for (GroupComponentActivity room : rooms(groupId)) {
            room.onGroupChanged(groupId);
        }
    }
}
