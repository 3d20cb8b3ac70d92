package o;

/**
 * Decides whether the user may write in the message input, and asks for the permissions voice
 * input needs.
 */
public interface SendAuthorityListener {
    boolean checkAuthority();

    void requestAudioPermission(PermissionListener listener);
}
