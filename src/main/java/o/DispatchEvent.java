package o;

/**
 * An event handed to the screens listening for its key (EventDispatchService).
 */
public class DispatchEvent {
    private final String key;
    private final String value;

    public DispatchEvent(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
