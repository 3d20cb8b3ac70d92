package o;

/**
 * The app's events for its pages, each with a type: 3 user info, 6 board change, 7 reservation,
 * 8 study progress, 9 connection, 10 content refresh, 23 back from the permission page.
 */
public class LiveEvent2 extends NotifyObservable {
    private int type;

    public int getType() {
        return type;
    }

    public synchronized void post(int type, Object data) {
        this.type = type;
        notifyObservers(data);
    }
}
