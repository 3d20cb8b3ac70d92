package common;

/**
 * A row of a list of several kinds: its kind (type) and what it shows.
 */
public class ListItem {
    private final int type;
    private Object data;

    public ListItem(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
