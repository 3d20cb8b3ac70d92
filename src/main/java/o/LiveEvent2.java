package o;

/**
 * The app's events for its pages, each with a type, as the group and download pages check it
 * (getType and getEventType are one): either of one kind (its event type), or posted with the
 * type of each event: 3 user info, 6 board change, 7 reservation, 8 study progress, 9 connection,
 * 10 content refresh, 23 back from the permission page.
 */
public class LiveEvent2 extends LiveEventObservable {
    private int type;

    public LiveEvent2() {
        this(0);
    }

    public LiveEvent2(int eventType) {
        super(eventType);
        this.type = eventType;
    }

    public int getType() {
        return type;
    }

    @Override
    public int getEventType() {
        return type;
    }

    public synchronized void post(int type, Object data) {
        this.type = type;
        notifyObservers(data);
    }
}
