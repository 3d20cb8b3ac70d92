package common;

/**
 * The lesson header of a weike: how many lessons, and whether they show in reverse order.
 */
public class UnitExpandState {
    private int count;
    private boolean expanded;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void toggle(boolean expanded) {
        this.expanded = expanded;
    }
}
