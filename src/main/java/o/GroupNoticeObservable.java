package o;

import java.util.Observable;

/**
 * Tells the notice screens of a notice that changed (a TGroupNoticeVo), e.g. once it was answered.
 */
public class GroupNoticeObservable extends Observable {
    @Override
    public void notifyObservers(Object arg) {
        setChanged();
        super.notifyObservers(arg);
    }
}
