package o;

/**
 * A notification of one kind, as the group and download pages check it (getType is its event type).
 */
public class LiveEvent2 extends LiveEventObservable {
    public LiveEvent2(int eventType) {
        super(eventType);
    }

    public int getType() {
        return getEventType();
    }
}
