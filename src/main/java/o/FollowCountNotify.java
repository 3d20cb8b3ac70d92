package o;

import java.util.Observable;

/**
 * Tells its observers that a user's follow counts changed (the user id, an Integer).
 */
public class FollowCountNotify extends Observable {
    @Override
    public void notifyObservers(Object arg) {
        setChanged();
        super.notifyObservers(arg);
    }
}
