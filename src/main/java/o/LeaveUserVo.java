package o;

/**
 * A user who left the live room.
 */
public class LeaveUserVo {
    private int userId;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
