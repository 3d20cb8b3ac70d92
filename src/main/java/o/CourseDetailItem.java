package o;

/**
 * A row of a course's detail that carries content.
 */
public class CourseDetailItem extends CourseItem {
}
