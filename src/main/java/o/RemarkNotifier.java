package o;

import java.util.Observable;

/**
 * Tells its observers that the remark of a user changed (the user id, an Integer).
 */
public class RemarkNotifier extends Observable {
    @Override
    public void notifyObservers(Object arg) {
        setChanged();
        super.notifyObservers(arg);
    }
}
