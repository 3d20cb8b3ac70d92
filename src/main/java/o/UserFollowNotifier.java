package o;

import java.util.Observable;

/**
 * Tells its observers that a user's relation to another changed (a UserFollowRelationNotify).
 */
public class UserFollowNotifier extends Observable {
    @Override
    public void notifyObservers(Object arg) {
        setChanged();
        super.notifyObservers(arg);
    }
}
