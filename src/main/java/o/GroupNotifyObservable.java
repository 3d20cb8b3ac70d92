package o;

import java.util.Observable;

/** Tells the group pages that a group (its id) changed for the user, e.g. the user joined it. */
public class GroupNotifyObservable extends Observable {
    @Override
    public void notifyObservers(Object groupId) {
        setChanged();
        super.notifyObservers(groupId);
    }
}
