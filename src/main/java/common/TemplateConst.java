package common;

/**
 * The values a template item's alignment and styles take.
 */
public final class TemplateConst {
    private TemplateConst() {
    }

    public static String alignLeft() {
        return "left";
    }

    public static String alignCenter() {
        return "center";
    }

    public static String alignRight() {
        return "right";
    }

    public static String normalStyle() {
        return "normal";
    }

    public static String strikeThroughStyle() {
        return "strikeThrough";
    }

    public static String boldStyle() {
        return "bold";
    }
}
