package o;

/**
 * Told when the user joined a group at once.
 */
public final class JoinProxy {
    /** The user is in the group now: the pages that list the user's groups hear it. */
    public void onJoinedDirectly() {
        ProxyFactory.getInstance().getTGroupNotifyProxy().getGroupObservable().notifyObservers();
    }
}
