package o;

/**
 * Blank room (height in pixels) kept while a series' units load.
 */
public class SpacerBean extends ExpandableGroupBean {
    private int height;
    private int listIndex;

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getListIndex() {
        return listIndex;
    }

    public void setListIndex(int listIndex) {
        this.listIndex = listIndex;
    }
}
