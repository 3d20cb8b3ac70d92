package o;

import core.RatingEventData;

/**
 * The live's state the room keeps: the lecturer's time left.
 */
public final class LiveStateProxy {
    private int remainingTime = -1;
    private boolean permissionRequested;

    /** The lecturer's live time left, in seconds. */
    public void setRemainingTime(int seconds) {
        remainingTime = seconds;
    }

    public int getRemainingTime() {
        return remainingTime;
    }

    public void onPermissionRequestFinished() {
        permissionRequested = true;
    }

    public boolean isPermissionRequested() {
        return permissionRequested;
    }

    /** A rating event of the page (e.g. "live"): the rating observers hear its data. */
    public void postEvent(String page, RatingEventData data) {
        ProxyFactory.getInstance().getNotifyCenter().getRatingEventObservable().notifyObservers(data);
    }
}
