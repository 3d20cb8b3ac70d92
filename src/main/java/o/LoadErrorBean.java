package o;

/**
 * The row shown when the group or its courses couldn't be loaded.
 */
public class LoadErrorBean extends ExpandableGroupBean {
    private int pageType;

    public int getPageType() {
        return pageType;
    }
}
