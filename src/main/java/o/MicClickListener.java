package o;

/**
 * A click on the mic button of the input bar.
 */
public interface MicClickListener {
    void onMicSelected(int position);

    void onUserRemoved(long userID);

    void onUserInvited(long userID);
}
