package o;

/**
 * The gift events' values: a gift's type by name, a theme's type and why the gifts popped up by
 * their number.
 */
public final class GiftTextFormatter {
    private GiftTextFormatter() {
    }

    /** 1 link, 2 course, 3 topic page, 4 link opened after claiming. */
    public static String itemTypeName(int itemType) {
        switch (itemType) {
            case 1:
                return "link";
            case 2:
                return "course";
            case 3:
                return "topic";
            case 4:
                return "claim_link";
            default:
                return String.valueOf(itemType);
        }
    }

    public static String themeTypeName(int themeType) {
        return String.valueOf(themeType);
    }

    public static String popUpReasonName(int popUpReason) {
        return String.valueOf(popUpReason);
    }
}
