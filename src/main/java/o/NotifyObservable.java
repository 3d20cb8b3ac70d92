package o;

import java.util.Observable;

/**
 * Tells its observers each notification posted to it, on the poster's thread.
 */
public class NotifyObservable extends Observable {
    @Override
    public void notifyObservers(Object arg) {
        setChanged();
        super.notifyObservers(arg);
    }
}
