package o;

/**
 * What a courseware page keeps while it is off screen: the step its elements were shown up to.
 */
public class PageData {
    public int step;
    public int time;
}
