package o;

import java.util.Observable;

/**
 * Tells its observers that a count of unread messages changed (the count, an Integer).
 */
public class UnreadCountNotify extends Observable {
    @Override
    public void notifyObservers(Object arg) {
        setChanged();
        super.notifyObservers(arg);
    }
}
