package o;

/**
 * The row of an empty catalogue.
 */
public class EmptyCatalogueItem extends CourseItem {
}
