/*
 * Holds a user id and whether that user's mic is open, exposed only through getters.
 */
package o;

/**
 * A user's mic state.
 */
public class MicStateVo {
    private int userId;
    private boolean open;

    public int getUserId() {
        return userId;
    }

    public boolean isOpen() {
        return open;
    }
}
