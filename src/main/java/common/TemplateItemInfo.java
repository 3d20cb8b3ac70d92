package common;

/**
 * An item of an invitation card template that the user fills: its id and hint.
 */
public class TemplateItemInfo {
    private int itemId;
    private String hint;

    public int getItemId() {
        return itemId;
    }

    public String getHint() {
        return hint;
    }
}
