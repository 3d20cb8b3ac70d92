package o;

/**
 * A chapter of a course's catalogue: its name, whether it is open, whether it holds the program
 * being played.
 */
public class CatalogueItem extends CourseItem {
    private String name;
    private boolean expanded;
    private boolean highlighted;

    public CatalogueItem(String name, boolean expanded, boolean highlighted) {
        this.name = name;
        this.expanded = expanded;
        this.highlighted = highlighted;
    }

    public String getName() {
        return name;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public boolean isHighlighted() {
        return highlighted;
    }
}
