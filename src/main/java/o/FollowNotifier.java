package o;

/**
 * Tells the pages that show follow counts that the signed-in user followed or unfollowed a user.
 */
public final class FollowNotifier {
    private static final FollowNotifier INSTANCE = new FollowNotifier();

    public static FollowNotifier getInstance() {
        return INSTANCE;
    }

    public void notifyFollowed(int userId) {
        ProxyFactory.getInstance().getUiNotifyProxy().getFollowCountNotify().notifyObservers(userId);
    }

    public void notifyUnfollowed(int userId) {
        ProxyFactory.getInstance().getUiNotifyProxy().getFollowCountNotify().notifyObservers(userId);
    }
}
