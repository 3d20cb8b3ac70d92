package o;

/**
 * A group listed with a course: its id and name.
 */
public class GroupItem {
    private long groupId;
    private String groupName;

    public long getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }
}
