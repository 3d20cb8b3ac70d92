package common;

/**
 * An event of the app's own journal: its name, the business id, a label and a value.
 */
public class TrackEvent {
    private final String name;
    private final String businessId;
    private final String label;
    private final String value;

    public TrackEvent(String name, String businessId, String label, String value) {
        this.name = name;
        this.businessId = businessId;
        this.label = label;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getBusinessId() {
        return businessId;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }
}
