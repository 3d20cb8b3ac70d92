package o;

/**
 * User events of the live room.
 */
public interface UserEventListener {
    void onUserLeft(LeaveUserVo user);
}
