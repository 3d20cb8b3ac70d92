package o;

import java.util.Observable;

/**
 * Tells its observers the id (a Long) of a group the user has left.
 */
public class GroupLeaveObservable extends Observable {
    @Override
    public void notifyObservers(Object groupId) {
        setChanged();
        super.notifyObservers(groupId);
    }
}
