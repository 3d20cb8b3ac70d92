package o;

/**
 * The row of the course detail's tabs (detail, ratings, catalogue).
 */
public class AnchorItem extends CourseItem {
}
