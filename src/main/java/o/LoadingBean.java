package o;

/**
 * The row shown while the courses load.
 */
public class LoadingBean extends ExpandableGroupBean {
}
