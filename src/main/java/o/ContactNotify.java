package o;

import java.util.Observable;

/**
 * Tells its observers that the signed-in user's contacts changed.
 */
public class ContactNotify extends Observable {
    @Override
    public void notifyObservers(Object arg) {
        setChanged();
        super.notifyObservers(arg);
    }
}
