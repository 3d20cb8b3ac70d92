package o;

/**
 * A row of a course's detail list.
 */
public class CourseItem {
}
