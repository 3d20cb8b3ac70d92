package o;

import java.util.Observable;

/**
 * Tells its observers the id (a Long) of a group the user has joined.
 */
public class GroupEventObservable extends Observable {
    @Override
    public void notifyObservers(Object groupId) {
        setChanged();
        super.notifyObservers(groupId);
    }
}
