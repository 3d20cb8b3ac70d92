package common;

import o.NotifyObservable;

/**
 * A live event of one type (20: an earthquake alert, 36: a tool's countdown ended): observers get
 * each event's data.
 */
public class LiveEvent2 extends NotifyObservable {
    private final int type;

    public LiveEvent2(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public int getEventType() {
        return type;
    }

    public int getMessageType() {
        return type;
    }
}
