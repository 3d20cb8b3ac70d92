package o;

/**
 * A notification of one kind (its event type), e.g. that a rating was created or a download
 * changed.
 */
public class LiveEventObservable extends NotifyObservable {
    public static final int TYPE_DOWNLOAD_STATE = 3;
    public static final int TYPE_DOWNLOAD_REFRESH = 10;
    public static final int TYPE_RELOAD = 13;
    public static final int TYPE_DISMISS_EVALUATE = 16;
    public static final int TYPE_RATING_CREATED = 17;
    public static final int TYPE_EVALUATE_DIALOG_CLOSED = 18;
    public static final int TYPE_EVALUATE_PROMPT = 19;

    private final int eventType;

    public LiveEventObservable(int eventType) {
        this.eventType = eventType;
    }

    public int getEventType() {
        return eventType;
    }
}
